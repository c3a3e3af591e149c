/*
 * Maps DownFile objects to rows of the SQLite table DOWN_FILE for greenDAO's AbstractDao, which
 * calls these hooks to bind inserts and updates and to turn query cursors back into entities. All
 * nineteen columns follow one fixed order: Properties ordinals 0 to 18, the createTable column
 * list, bind indexes 1 to 19 in bindValues and cursor offsets 0 to 18 in both readEntity methods,
 * so a new or moved column must be changed in all four places. sendDate is the only field that is
 * converted, to and from milliseconds since the epoch.
 */
package cn.com.midelia.databases;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "DOWN_FILE".
*/
public class DownFileDao extends AbstractDao<DownFile, Long> {

    public static final String TABLENAME = "DOWN_FILE";

    /**
     * Properties of entity DownFile.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property lists the ordinal, Java type, field name, primary-key flag and column
         * name. Id is the only key and uses the column _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, Integer.class, "userId", false, "USER_ID");
        public final static Property DownFileSize = new Property(2, Long.class, "downFileSize", false, "DOWN_FILE_SIZE");
        public final static Property DownFileUrl = new Property(3, String.class, "downFileUrl", false, "DOWN_FILE_URL");
        public final static Property DownFileName = new Property(4, String.class, "downFileName", false, "DOWN_FILE_NAME");
        public final static Property DownFileType = new Property(5, String.class, "downFileType", false, "DOWN_FILE_TYPE");
        public final static Property DownSize = new Property(6, Long.class, "downSize", false, "DOWN_SIZE");
        public final static Property FileMd5 = new Property(7, String.class, "fileMd5", false, "FILE_MD5");
        public final static Property DownStatus = new Property(8, Integer.class, "downStatus", false, "DOWN_STATUS");
        public final static Property DownProgress = new Property(9, Integer.class, "downProgress", false, "DOWN_PROGRESS");
        public final static Property DownType = new Property(10, Integer.class, "downType", false, "DOWN_TYPE");
        public final static Property DownDirPath = new Property(11, String.class, "downDirPath", false, "DOWN_DIR_PATH");
        public final static Property SaveFileUrl = new Property(12, String.class, "saveFileUrl", false, "SAVE_FILE_URL");
        public final static Property SaveFileName = new Property(13, String.class, "saveFileName", false, "SAVE_FILE_NAME");
        public final static Property SendId = new Property(14, Integer.class, "sendId", false, "SEND_ID");
        public final static Property SendName = new Property(15, String.class, "sendName", false, "SEND_NAME");
        /**
         * Declared as Date but kept in an INTEGER column, so the stored values are epoch
         * milliseconds.
         */
        public final static Property SendDate = new Property(16, java.util.Date.class, "sendDate", false, "SEND_DATE");
        public final static Property ShareUserName = new Property(17, String.class, "shareUserName", false, "SHARE_USER_NAME");
        public final static Property ShareFileCome = new Property(18, Integer.class, "shareFileCome", false, "SHARE_FILE_COME");
    };


    /**
     * This constructor takes only the config; the second also accepts a DaoSession, and both hand
     * their arguments to the base class.
     */
    public DownFileDao(DaoConfig config) {
        super(config);
    }
    
    public DownFileDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With true, IF NOT EXISTS is added, so creating an existing table does nothing; with
        // false, it is an SQLite error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // SEND_DATE is INTEGER rather than a text date, because bindValues writes Date.getTime()
        // there.
        db.execSQL("CREATE TABLE " + constraint + "'DOWN_FILE' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'USER_ID' INTEGER," + // 1: userId
                "'DOWN_FILE_SIZE' INTEGER," + // 2: downFileSize
                "'DOWN_FILE_URL' TEXT," + // 3: downFileUrl
                "'DOWN_FILE_NAME' TEXT," + // 4: downFileName
                "'DOWN_FILE_TYPE' TEXT," + // 5: downFileType
                "'DOWN_SIZE' INTEGER," + // 6: downSize
                "'FILE_MD5' TEXT," + // 7: fileMd5
                "'DOWN_STATUS' INTEGER," + // 8: downStatus
                "'DOWN_PROGRESS' INTEGER," + // 9: downProgress
                "'DOWN_TYPE' INTEGER," + // 10: downType
                "'DOWN_DIR_PATH' TEXT," + // 11: downDirPath
                "'SAVE_FILE_URL' TEXT," + // 12: saveFileUrl
                "'SAVE_FILE_NAME' TEXT," + // 13: saveFileName
                "'SEND_ID' INTEGER," + // 14: sendId
                "'SEND_NAME' TEXT," + // 15: sendName
                "'SEND_DATE' INTEGER," + // 16: sendDate
                "'SHARE_USER_NAME' TEXT," + // 17: shareUserName
                "'SHARE_FILE_COME' INTEGER);"); // 18: shareFileCome
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent raises an SQLite error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DOWN_FILE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DownFile entity) {
        // Null fields are skipped below, so clearing first makes them bind as NULL instead of
        // keeping a value from an earlier use of the same statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // The parameter index is the ordinal plus one, so id is 1 and shareFileCome, ordinal
            // 18, is 19. A null id leaves _id NULL, letting SQLite choose the row id on insert.
            stmt.bindLong(1, id);
        }
 
        Integer userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(2, userId);
        }
 
        Long downFileSize = entity.getDownFileSize();
        if (downFileSize != null) {
            // Long fields use bindLong directly, and the Integer fields below are widened to long
            // by the same call.
            stmt.bindLong(3, downFileSize);
        }
 
        String downFileUrl = entity.getDownFileUrl();
        if (downFileUrl != null) {
            stmt.bindString(4, downFileUrl);
        }
 
        String downFileName = entity.getDownFileName();
        if (downFileName != null) {
            stmt.bindString(5, downFileName);
        }
 
        String downFileType = entity.getDownFileType();
        if (downFileType != null) {
            stmt.bindString(6, downFileType);
        }
 
        Long downSize = entity.getDownSize();
        if (downSize != null) {
            stmt.bindLong(7, downSize);
        }
 
        String fileMd5 = entity.getFileMd5();
        if (fileMd5 != null) {
            stmt.bindString(8, fileMd5);
        }
 
        Integer downStatus = entity.getDownStatus();
        if (downStatus != null) {
            stmt.bindLong(9, downStatus);
        }
 
        Integer downProgress = entity.getDownProgress();
        if (downProgress != null) {
            // downProgress is bound as given. No range is checked here, so any int the entity
            // holds is stored.
            stmt.bindLong(10, downProgress);
        }
 
        Integer downType = entity.getDownType();
        if (downType != null) {
            stmt.bindLong(11, downType);
        }
 
        String downDirPath = entity.getDownDirPath();
        if (downDirPath != null) {
            stmt.bindString(12, downDirPath);
        }
 
        String saveFileUrl = entity.getSaveFileUrl();
        if (saveFileUrl != null) {
            stmt.bindString(13, saveFileUrl);
        }
 
        String saveFileName = entity.getSaveFileName();
        if (saveFileName != null) {
            stmt.bindString(14, saveFileName);
        }
 
        Integer sendId = entity.getSendId();
        if (sendId != null) {
            stmt.bindLong(15, sendId);
        }
 
        String sendName = entity.getSendName();
        if (sendName != null) {
            stmt.bindString(16, sendName);
        }
 
        java.util.Date sendDate = entity.getSendDate();
        if (sendDate != null) {
            // The Date becomes its millisecond count since the epoch. A Date 1500 ms after the
            // epoch is stored as 1500, and readEntity reads it back as new Date(1500).
            stmt.bindLong(17, sendDate.getTime());
        }
 
        String shareUserName = entity.getShareUserName();
        if (shareUserName != null) {
            stmt.bindString(18, shareUserName);
        }
 
        Integer shareFileCome = entity.getShareFileCome();
        if (shareFileCome != null) {
            stmt.bindLong(19, shareFileCome);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id at offset; a NULL there gives null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DownFile readEntity(Cursor cursor, int offset) {
        // Builds a new DownFile by passing the nineteen columns from offset to offset plus 18 to
        // the constructor in ordinal order. With offset 5, id comes from column 5 and
        // shareFileCome from column 23. NULL columns become null, and SEND_DATE is wrapped in a
        // new Date.
        DownFile entity = new DownFile( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // downFileSize
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // downFileUrl
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // downFileName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // downFileType
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // downSize
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // fileMd5
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // downStatus
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // downProgress
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // downType
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // downDirPath
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // saveFileUrl
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // saveFileName
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // sendId
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // sendName
            cursor.isNull(offset + 16) ? null : new java.util.Date(cursor.getLong(offset + 16)), // sendDate
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // shareUserName
            cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18) // shareFileCome
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DownFile entity, int offset) {
        // Refreshes an existing instance in place. Every field is set, so a NULL column clears any
        // value the entity held before.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        // DOWN_FILE_SIZE and DOWN_SIZE are both read with getLong, so values beyond the int range
        // survive.
        entity.setDownFileSize(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setDownFileUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDownFileName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDownFileType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDownSize(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setFileMd5(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // Integer columns are read with getInt and kept as stored, with no mapping to named states
        // here.
        entity.setDownStatus(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setDownProgress(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setDownType(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setDownDirPath(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setSaveFileUrl(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setSaveFileName(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setSendId(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setSendName(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        // Each call makes a fresh Date from the stored milliseconds, so the refreshed entity gets
        // its own Date object.
        entity.setSendDate(cursor.isNull(offset + 16) ? null : new java.util.Date(cursor.getLong(offset + 16)));
        entity.setShareUserName(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setShareFileCome(cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DownFile entity, long rowId) {
        // Writes the row id SQLite returned for the insert into the entity's id and returns it as
        // the key, so later updates and getKey refer to that row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DownFile entity) {
        // A null entity, or one whose id has not been set by an insert, gives a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class's update methods accept DownFile entities.
        return true;
    }
    
}
