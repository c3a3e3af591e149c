/*
 * Maps SystemMessage objects to and from the SYSTEM_MESSAGE SQLite table for greenDAO's
 * AbstractDao. createTable and dropTable manage the schema. bindValues fills statement parameters
 * when the base class writes, readEntity and readKey turn cursor rows back into objects, and
 * updateKeyAfterInsert stores the new rowid in the entity. Column n is Property ordinal n,
 * statement parameter n+1 and cursor position offset+n, so all four places must change together
 * when a column is added or moved.
 */
package cn.com.midelia.databases;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "SYSTEM_MESSAGE".
*/
public class SystemMessageDao extends AbstractDao<SystemMessage, Long> {

    public static final String TABLENAME = "SYSTEM_MESSAGE";

    /**
     * Properties of entity SystemMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The primary-key flag on ordinal 0 maps id to the '_id' column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, Integer.class, "userId", false, "USER_ID");
        public final static Property MessageId = new Property(2, Integer.class, "messageId", false, "MESSAGE_ID");
        public final static Property MessageType = new Property(3, Integer.class, "messageType", false, "MESSAGE_TYPE");
        public final static Property Url = new Property(4, String.class, "url", false, "URL");
        public final static Property Title = new Property(5, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(6, String.class, "content", false, "CONTENT");
        /**
         * A Boolean property held in an INTEGER column as 1 or 0.
         */
        public final static Property IsSys = new Property(7, Boolean.class, "isSys", false, "IS_SYS");
        public final static Property ReceiveType = new Property(8, Integer.class, "receiveType", false, "RECEIVE_TYPE");
        /**
         * A Date property held in an INTEGER column as epoch milliseconds; DATE is only the column
         * name here.
         */
        public final static Property Date = new Property(9, java.util.Date.class, "date", false, "DATE");
    };


    public SystemMessageDao(DaoConfig config) {
        super(config);
    }
    
    public SystemMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // IF NOT EXISTS is added when ifNotExists is true, so the call can be repeated safely on a
        // database that already has the table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'SYSTEM_MESSAGE' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'USER_ID' INTEGER," + // 1: userId
                "'MESSAGE_ID' INTEGER," + // 2: messageId
                "'MESSAGE_TYPE' INTEGER," + // 3: messageType
                "'URL' TEXT," + // 4: url
                "'TITLE' TEXT," + // 5: title
                "'CONTENT' TEXT," + // 6: content
                "'IS_SYS' INTEGER," + // 7: isSys
                "'RECEIVE_TYPE' INTEGER," + // 8: receiveType
                "'DATE' INTEGER);"); // 9: date
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SYSTEM_MESSAGE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, SystemMessage entity) {
        // Earlier bindings are cleared because this statement may be reused, and null fields below
        // are skipped on purpose to leave their parameters NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 NULL so that SQLite picks a new rowid on insert.
            stmt.bindLong(1, id);
        }
 
        Integer userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(2, userId);
        }
 
        Integer messageId = entity.getMessageId();
        if (messageId != null) {
            stmt.bindLong(3, messageId);
        }
 
        Integer messageType = entity.getMessageType();
        if (messageType != null) {
            stmt.bindLong(4, messageType);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(5, url);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(6, title);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(7, content);
        }
 
        Boolean isSys = entity.getIsSys();
        if (isSys != null) {
            // Example: isSys true binds 1 in parameter 8, false binds 0, and null binds nothing.
            stmt.bindLong(8, isSys ? 1l: 0l);
        }
 
        Integer receiveType = entity.getReceiveType();
        if (receiveType != null) {
            stmt.bindLong(9, receiveType);
        }
 
        java.util.Date date = entity.getDate();
        if (date != null) {
            // getTime turns the Date into epoch milliseconds; a Date two seconds after the epoch
            // binds as 2000.
            stmt.bindLong(10, date.getTime());
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read at offset+0, the same position readEntity uses for id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SystemMessage readEntity(Cursor cursor, int offset) {
        // isNull is checked before each getter so that NULL columns become Java nulls; the isSys
        // and date columns are converted back to Boolean and Date.
        SystemMessage entity = new SystemMessage( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // messageId
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // messageType
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // url
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // title
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // content
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // isSys
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // receiveType
            cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)) // date
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SystemMessage entity, int offset) {
        // Overwrites every field of an existing entity, nulls included, so values from an earlier
        // row cannot linger.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setMessageId(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setMessageType(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTitle(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setContent(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // Any non-zero value reads as true: a stored 1 yields true and 0 yields false.
        entity.setIsSys(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setReceiveType(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        // A stored 2000 yields a Date two seconds after the epoch, the same instant that was
        // written.
        entity.setDate(cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(SystemMessage entity, long rowId) {
        // Storing the rowid in the entity lets later updates and deletes by key find the row just
        // inserted.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SystemMessage entity) {
        // A null entity and a not-yet-inserted one both yield a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
