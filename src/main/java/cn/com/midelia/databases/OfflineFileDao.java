/*
 * Maps OfflineFile objects to and from the OFFLINE_FILE SQLite table for greenDAO's AbstractDao.
 * createTable and dropTable manage the schema. The base class calls bindValues when writing and
 * readEntity or readKey when loading, and after an insert it calls updateKeyAfterInsert with the
 * new rowid. Eleven columns keep one order everywhere: column n is Property ordinal n, statement
 * parameter n+1 and cursor position offset+n. Dates and booleans have no native SQLite type here
 * and are both kept in INTEGER columns.
 */
package cn.com.midelia.databases;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "OFFLINE_FILE".
*/
public class OfflineFileDao extends AbstractDao<OfflineFile, Long> {

    public static final String TABLENAME = "OFFLINE_FILE";

    /**
     * Properties of entity OfflineFile.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag ties this property to the '_id' column that readKey
         * reads.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, Integer.class, "userId", false, "USER_ID");
        public final static Property SendId = new Property(2, Integer.class, "sendId", false, "SEND_ID");
        public final static Property SendName = new Property(3, String.class, "sendName", false, "SEND_NAME");
        public final static Property FileName = new Property(4, String.class, "fileName", false, "FILE_NAME");
        /**
         * Typed as Date but stored in an INTEGER column as epoch milliseconds.
         */
        public final static Property SendDate = new Property(5, java.util.Date.class, "sendDate", false, "SEND_DATE");
        public final static Property FileType = new Property(6, Integer.class, "fileType", false, "FILE_TYPE");
        public final static Property FileSize = new Property(7, Long.class, "fileSize", false, "FILE_SIZE");
        public final static Property DownFileName = new Property(8, String.class, "downFileName", false, "DOWN_FILE_NAME");
        public final static Property DownFileUrl = new Property(9, String.class, "downFileUrl", false, "DOWN_FILE_URL");
        public final static Property IsDown = new Property(10, Boolean.class, "isDown", false, "IS_DOWN");
    };


    public OfflineFileDao(DaoConfig config) {
        super(config);
    }
    
    public OfflineFileDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // ifNotExists true adds IF NOT EXISTS, so repeating the call on an existing database does
        // not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'OFFLINE_FILE' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'USER_ID' INTEGER," + // 1: userId
                "'SEND_ID' INTEGER," + // 2: sendId
                "'SEND_NAME' TEXT," + // 3: sendName
                "'FILE_NAME' TEXT," + // 4: fileName
                "'SEND_DATE' INTEGER," + // 5: sendDate
                "'FILE_TYPE' INTEGER," + // 6: fileType
                "'FILE_SIZE' INTEGER," + // 7: fileSize
                "'DOWN_FILE_NAME' TEXT," + // 8: downFileName
                "'DOWN_FILE_URL' TEXT," + // 9: downFileUrl
                "'IS_DOWN' INTEGER);"); // 10: isDown
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'OFFLINE_FILE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, OfflineFile entity) {
        // Bindings from a previous entity are cleared first, because every null field below is
        // skipped and must remain SQL NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // When id is null, parameter 1 stays NULL and SQLite assigns a new rowid to the
            // INTEGER PRIMARY KEY column.
            stmt.bindLong(1, id);
        }
 
        Integer userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(2, userId);
        }
 
        Integer sendId = entity.getSendId();
        if (sendId != null) {
            stmt.bindLong(3, sendId);
        }
 
        String sendName = entity.getSendName();
        if (sendName != null) {
            stmt.bindString(4, sendName);
        }
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(5, fileName);
        }
 
        java.util.Date sendDate = entity.getSendDate();
        if (sendDate != null) {
            // Example: a Date one second after the epoch binds as 1000 in parameter 6.
            stmt.bindLong(6, sendDate.getTime());
        }
 
        Integer fileType = entity.getFileType();
        if (fileType != null) {
            stmt.bindLong(7, fileType);
        }
 
        Long fileSize = entity.getFileSize();
        if (fileSize != null) {
            stmt.bindLong(8, fileSize);
        }
 
        String downFileName = entity.getDownFileName();
        if (downFileName != null) {
            stmt.bindString(9, downFileName);
        }
 
        String downFileUrl = entity.getDownFileUrl();
        if (downFileUrl != null) {
            stmt.bindString(10, downFileUrl);
        }
 
        Boolean isDown = entity.getIsDown();
        if (isDown != null) {
            // true binds 1 and false binds 0 in parameter 11; a null flag leaves it NULL.
            stmt.bindLong(11, isDown ? 1l: 0l);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at offset+0, the position readEntity uses for id, so a cursor whose entity
        // columns start further along is read correctly.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public OfflineFile readEntity(Cursor cursor, int offset) {
        // Every column is checked with isNull before its getter, so SQL NULL maps to Java null;
        // the date column is turned back into a Date and the flag column into a Boolean.
        OfflineFile entity = new OfflineFile( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // sendId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // sendName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // fileName
            cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)), // sendDate
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // fileType
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // fileSize
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // downFileName
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // downFileUrl
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0 // isDown
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, OfflineFile entity, int offset) {
        // Refills an existing entity in place and overwrites every field, nulls included, so
        // nothing from the row it held before is left behind.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setSendId(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setSendName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFileName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // A stored 1000 comes back as the same instant that was bound, one second after the epoch.
        entity.setSendDate(cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)));
        entity.setFileType(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setFileSize(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setDownFileName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setDownFileUrl(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        // Any non-zero stored value reads as true, so 1 gives true and 0 gives false.
        entity.setIsDown(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(OfflineFile entity, long rowId) {
        // Writing the rowid back keeps the entity's key in step with the row just inserted.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(OfflineFile entity) {
        // Returns null both for a null entity and for one that has not been inserted yet.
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
