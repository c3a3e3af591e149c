/*
 * greenDAO mapper between AskMessage objects and the ASK_MESSAGE table. Properties lists each
 * column's index, field name and SQL name. createTable and dropTable manage the schema, bindValues
 * writes an entity into a statement, and the two readEntity methods build or refill an entity from
 * a cursor row. All of these share one column order, from _id at 0 to DATE at 10. Statement
 * parameters use that index plus one, and the Long key is the _id column, set after insert.
 */
package cn.com.midelia.databases;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "ASK_MESSAGE".
*/
public class AskMessageDao extends AbstractDao<AskMessage, Long> {

    /**
     * The table name used in the SQL that createTable and dropTable build.
     */
    public static final String TABLENAME = "ASK_MESSAGE";

    /**
     * Properties of entity AskMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Index 0 is the only primary key property and maps to the _id column; the other indexes
         * are the cursor offsets used below.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, Integer.class, "userId", false, "USER_ID");
        public final static Property OtherId = new Property(2, Integer.class, "otherId", false, "OTHER_ID");
        public final static Property LoginName = new Property(3, String.class, "loginName", false, "LOGIN_NAME");
        public final static Property DisplayName = new Property(4, String.class, "displayName", false, "DISPLAY_NAME");
        public final static Property Content = new Property(5, String.class, "content", false, "CONTENT");
        public final static Property GroupId = new Property(6, Integer.class, "groupId", false, "GROUP_ID");
        public final static Property AskType = new Property(7, Integer.class, "askType", false, "ASK_TYPE");
        public final static Property GroupName = new Property(8, String.class, "groupName", false, "GROUP_NAME");
        public final static Property GroupNumber = new Property(9, String.class, "groupNumber", false, "GROUP_NUMBER");
        /**
         * A Date property backed by an INTEGER column of epoch milliseconds.
         */
        public final static Property Date = new Property(10, java.util.Date.class, "date", false, "DATE");
    };


    /**
     * Builds the DAO from the config alone; the two-argument form also passes a DaoSession to
     * AbstractDao.
     */
    public AskMessageDao(DaoConfig config) {
        super(config);
    }
    
    public AskMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, running the statement against an existing table does nothing
        // instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, so SQLite assigns it when an insert leaves it NULL. DATE is
        // declared INTEGER because dates are stored as milliseconds.
        db.execSQL("CREATE TABLE " + constraint + "'ASK_MESSAGE' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'USER_ID' INTEGER," + // 1: userId
                "'OTHER_ID' INTEGER," + // 2: otherId
                "'LOGIN_NAME' TEXT," + // 3: loginName
                "'DISPLAY_NAME' TEXT," + // 4: displayName
                "'CONTENT' TEXT," + // 5: content
                "'GROUP_ID' INTEGER," + // 6: groupId
                "'ASK_TYPE' INTEGER," + // 7: askType
                "'GROUP_NAME' TEXT," + // 8: groupName
                "'GROUP_NUMBER' TEXT," + // 9: groupNumber
                "'DATE' INTEGER);"); // 10: date
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ASK_MESSAGE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, AskMessage entity) {
        // Clearing first matters because a statement can be reused. A null field is skipped below,
        // and without the clear it would keep the previous entity's value instead of becoming
        // NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id stays unbound, so the insert stores NULL in _id and SQLite assigns the key.
        if (id != null) {
            // The parameter index is the column index plus one, so the id column at 0 binds at 1
            // and date at 10 binds at 11.
            stmt.bindLong(1, id);
        }
 
        Integer userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(2, userId);
        }
 
        Integer otherId = entity.getOtherId();
        if (otherId != null) {
            stmt.bindLong(3, otherId);
        }
 
        String loginName = entity.getLoginName();
        if (loginName != null) {
            stmt.bindString(4, loginName);
        }
 
        String displayName = entity.getDisplayName();
        if (displayName != null) {
            stmt.bindString(5, displayName);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(6, content);
        }
 
        Integer groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindLong(7, groupId);
        }
 
        Integer askType = entity.getAskType();
        if (askType != null) {
            stmt.bindLong(8, askType);
        }
 
        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(9, groupName);
        }
 
        String groupNumber = entity.getGroupNumber();
        if (groupNumber != null) {
            stmt.bindString(10, groupNumber);
        }
 
        java.util.Date date = entity.getDate();
        if (date != null) {
            // Only the millisecond value is stored, so time zone information is not kept.
            stmt.bindLong(11, date.getTime());
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, 0 for a plain query on
        // this table.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public AskMessage readEntity(Cursor cursor, int offset) {
        // Each value is read at offset plus its Properties index, and a NULL column gives a null
        // field. DATE is turned back into a new Date from its milliseconds.
        AskMessage entity = new AskMessage( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // otherId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // loginName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // displayName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // content
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // groupId
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // askType
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // groupName
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // groupNumber
            cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)) // date
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AskMessage entity, int offset) {
        // Refills an existing object using the same mapping. Every field is set, so a column that
        // is NULL resets its field to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setOtherId(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setLoginName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDisplayName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setContent(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setGroupId(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setAskType(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setGroupName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setGroupNumber(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        // A new Date is built on each read, so the entity never shares a Date object with an
        // earlier read.
        entity.setDate(cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(AskMessage entity, long rowId) {
        // After an insert, writes SQLite's row id into the entity, so an entity inserted with a
        // null id now carries its key, which is also returned.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(AskMessage entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that AskMessage objects can be changed in place, which
        // the setter-based readEntity does.
        return true;
    }
    
}
