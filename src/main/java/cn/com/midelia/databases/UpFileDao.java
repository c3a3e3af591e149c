/*
 * Maps UpFile objects to rows of the UP_FILE SQLite table for greenDAO, which calls these hooks
 * from its generic load, insert, update and query code. Properties fixes each field's column name
 * and ordinal. createTable lays out the columns in that same order, bindValues writes each field
 * to statement slot ordinal plus one, and both readEntity forms read cursor column offset plus
 * ordinal. A row only round-trips while these orders agree, so adding or moving a column means
 * changing Properties, the CREATE statement, bindValues and both readers together. Dates are kept
 * as epoch milliseconds in an INTEGER column.
 */
package cn.com.midelia.databases;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

/** 
 * DAO for table "UP_FILE".
*/
public class UpFileDao extends AbstractDao<UpFile, Long> {

    /**
     * greenDAO builds its SQL from this name, so it must match the quoted name in createTable and
     * dropTable.
     */
    public static final String TABLENAME = "UP_FILE";

    /**
     * Properties of entity UpFile.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 marks the primary key column _id. Each Property's first argument is the column
         * index the readers add to the cursor offset, so it must equal that column's position in
         * the CREATE statement.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, Integer.class, "userId", false, "USER_ID");
        public final static Property FileName = new Property(2, String.class, "fileName", false, "FILE_NAME");
        public final static Property FileUrl = new Property(3, String.class, "fileUrl", false, "FILE_URL");
        public final static Property FileMd5 = new Property(4, String.class, "fileMd5", false, "FILE_MD5");
        public final static Property FileDir = new Property(5, String.class, "fileDir", false, "FILE_DIR");
        public final static Property FileSize = new Property(6, Long.class, "fileSize", false, "FILE_SIZE");
        public final static Property UpSize = new Property(7, Long.class, "upSize", false, "UP_SIZE");
        public final static Property UpType = new Property(8, Integer.class, "upType", false, "UP_TYPE");
        public final static Property OtherId = new Property(9, Integer.class, "otherId", false, "OTHER_ID");
        public final static Property OtherName = new Property(10, String.class, "otherName", false, "OTHER_NAME");
        public final static Property OtherType = new Property(11, Integer.class, "otherType", false, "OTHER_TYPE");
        /**
         * Declared as Date but stored in an INTEGER column as milliseconds, converted by
         * bindValues on the way in and by readEntity on the way out.
         */
        public final static Property SendDate = new Property(12, java.util.Date.class, "sendDate", false, "SEND_DATE");
        public final static Property SendName = new Property(13, String.class, "sendName", false, "SEND_NAME");
        public final static Property FileCome = new Property(14, Integer.class, "fileCome", false, "FILE_COME");
        public final static Property UpStatus = new Property(15, Integer.class, "upStatus", false, "UP_STATUS");
    };


    public UpFileDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * This form ties the DAO to an owning DaoSession; the form above takes the table configuration
     * alone.
     */
    public UpFileDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the SQL becomes CREATE TABLE IF NOT EXISTS 'UP_FILE' (...), so
        // running it against an existing table does nothing instead of raising an SQLite error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // SQLite treats an INTEGER PRIMARY KEY column as the rowid. An insert with a null id
        // therefore gets a fresh number, which updateKeyAfterInsert then copies back into the
        // entity.
        db.execSQL("CREATE TABLE " + constraint + "'UP_FILE' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'USER_ID' INTEGER," + // 1: userId
                "'FILE_NAME' TEXT," + // 2: fileName
                "'FILE_URL' TEXT," + // 3: fileUrl
                "'FILE_MD5' TEXT," + // 4: fileMd5
                "'FILE_DIR' TEXT," + // 5: fileDir
                "'FILE_SIZE' INTEGER," + // 6: fileSize
                "'UP_SIZE' INTEGER," + // 7: upSize
                "'UP_TYPE' INTEGER," + // 8: upType
                "'OTHER_ID' INTEGER," + // 9: otherId
                "'OTHER_NAME' TEXT," + // 10: otherName
                "'OTHER_TYPE' INTEGER," + // 11: otherType
                "'SEND_DATE' INTEGER," + // 12: sendDate
                "'SEND_NAME' TEXT," + // 13: sendName
                "'FILE_COME' INTEGER," + // 14: fileCome
                "'UP_STATUS' INTEGER);"); // 15: upStatus
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, SQLite raises an error when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'UP_FILE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, UpFile entity) {
        // The statement is reused from one entity to the next. Clearing it first means any slot
        // left unbound below is NULL, not the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves slot 1 NULL, so SQLite assigns the rowid on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer userId = entity.getUserId();
        if (userId != null) {
            // Integer fields are widened to long for bindLong and stored in the same INTEGER
            // column type as the Long fields.
            stmt.bindLong(2, userId);
        }
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(3, fileName);
        }
 
        String fileUrl = entity.getFileUrl();
        if (fileUrl != null) {
            stmt.bindString(4, fileUrl);
        }
 
        String fileMd5 = entity.getFileMd5();
        if (fileMd5 != null) {
            stmt.bindString(5, fileMd5);
        }
 
        String fileDir = entity.getFileDir();
        if (fileDir != null) {
            stmt.bindString(6, fileDir);
        }
 
        Long fileSize = entity.getFileSize();
        if (fileSize != null) {
            stmt.bindLong(7, fileSize);
        }
 
        Long upSize = entity.getUpSize();
        if (upSize != null) {
            stmt.bindLong(8, upSize);
        }
 
        Integer upType = entity.getUpType();
        if (upType != null) {
            stmt.bindLong(9, upType);
        }
 
        Integer otherId = entity.getOtherId();
        if (otherId != null) {
            stmt.bindLong(10, otherId);
        }
 
        String otherName = entity.getOtherName();
        if (otherName != null) {
            stmt.bindString(11, otherName);
        }
 
        Integer otherType = entity.getOtherType();
        if (otherType != null) {
            stmt.bindLong(12, otherType);
        }
 
        java.util.Date sendDate = entity.getSendDate();
        if (sendDate != null) {
            // Stored as getTime() milliseconds. For example, a Date of 1500 ms binds 1500, and
            // readEntity rebuilds it as new Date(1500).
            stmt.bindLong(13, sendDate.getTime());
        }
 
        String sendName = entity.getSendName();
        if (sendName != null) {
            stmt.bindString(14, sendName);
        }
 
        Integer fileCome = entity.getFileCome();
        if (fileCome != null) {
            stmt.bindLong(15, fileCome);
        }
 
        Integer upStatus = entity.getUpStatus();
        if (upStatus != null) {
            // Slot 16 is ordinal 15 plus one, because statement parameters count from 1 while
            // cursor columns are read from offset plus 0.
            stmt.bindLong(16, upStatus);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column. offset is nonzero when this entity's columns follow another
        // table's columns in a joined row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UpFile readEntity(Cursor cursor, int offset) {
        // Each column is tested with isNull first because getInt or getLong on a NULL column
        // returns 0, which would turn an unset value into a real zero.
        UpFile entity = new UpFile( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // fileName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // fileUrl
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // fileMd5
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // fileDir
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // fileSize
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // upSize
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // upType
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // otherId
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // otherName
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // otherType
            cursor.isNull(offset + 12) ? null : new java.util.Date(cursor.getLong(offset + 12)), // sendDate
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // sendName
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // fileCome
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15) // upStatus
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UpFile entity, int offset) {
        // Fills an object the caller already holds instead of allocating a new one. Every field is
        // overwritten, including with null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setFileName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFileUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFileMd5(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFileDir(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFileSize(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setUpSize(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setUpType(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setOtherId(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setOtherName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setOtherType(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setSendDate(cursor.isNull(offset + 12) ? null : new java.util.Date(cursor.getLong(offset + 12)));
        entity.setSendName(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setFileCome(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setUpStatus(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(UpFile entity, long rowId) {
        // Receives SQLite's new rowid after an insert. Writing it into the entity lets later
        // update or delete calls find the same row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UpFile entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // True tells greenDAO that UpFile objects may be changed in place, which the setter-based
        // readEntity and updateKeyAfterInsert rely on.
        return true;
    }
    
}
