/*
 * Maps Enterprise objects to rows of the ENTERPRISE SQLite table for greenDAO's AbstractDao, which
 * runs the generic insert, query, update and delete work and calls back into the overrides here.
 * bindValues turns an entity into statement parameters, readEntity and readKey turn a cursor row
 * back into objects, and updateKeyAfterInsert and getKey keep the Long id in step with the _id
 * column. The column order in createTable, the Property ordinals, the 1-based bind indexes and the
 * cursor offsets must all agree, so moving or adding a column means changing all four together.
 */
package cn.com.midelia.databases;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "ENTERPRISE".
*/
public class EnterpriseDao extends AbstractDao<Enterprise, Long> {

    public static final String TABLENAME = "ENTERPRISE";

    /**
     * Properties of entity Enterprise.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal equals the column's position in createTable and is one less than its bind
         * index in bindValues; only Id has the primary-key flag set.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, Integer.class, "userId", false, "USER_ID");
        public final static Property DataId = new Property(2, Long.class, "dataId", false, "DATA_ID");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
        public final static Property Timeout = new Property(4, Long.class, "timeout", false, "TIMEOUT");
    };


    public EnterpriseDao(DaoConfig config) {
        super(config);
    }
    
    public EnterpriseDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the call does nothing on a database that already has the table;
        // with false, SQLite reports an error instead.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'ENTERPRISE' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'USER_ID' INTEGER," + // 1: userId
                "'DATA_ID' INTEGER," + // 2: dataId
                "'CONTENT' TEXT," + // 3: content
                "'TIMEOUT' INTEGER);"); // 4: timeout
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ENTERPRISE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Enterprise entity) {
        // Clearing first means a field skipped below for being null goes in as NULL rather than
        // keeping a value bound by an earlier call on the same statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, so SQLite picks the next rowid for the INTEGER
        // PRIMARY KEY column.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(2, userId);
        }
 
        Long dataId = entity.getDataId();
        if (dataId != null) {
            stmt.bindLong(3, dataId);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
 
        Long timeout = entity.getTimeout();
        if (timeout != null) {
            stmt.bindLong(5, timeout);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Enterprise readEntity(Cursor cursor, int offset) {
        // offset is the cursor index of this table's first column, so with offset 3 the id comes
        // from column 3 and timeout from column 7. Each column is checked with isNull first, so a
        // NULL becomes a null field rather than a number.
        Enterprise entity = new Enterprise( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // dataId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // content
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4) // timeout
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Enterprise entity, int offset) {
        // Overwrites every field of an existing object, id included, so a NULL column clears the
        // value the field held before.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setDataId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTimeout(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Enterprise entity, long rowId) {
        // rowId is the row id SQLite reports for the insert, which for an INTEGER PRIMARY KEY
        // table equals _id; storing it makes getKey return it afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Enterprise entity) {
        // Returns null both for a null entity and for one whose id was neither set nor assigned by
        // an insert.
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
