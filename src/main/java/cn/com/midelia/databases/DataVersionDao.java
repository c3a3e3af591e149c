/*
 * Maps DataVersion objects to rows of the SQLite table DATA_VERSION for greenDAO's AbstractDao,
 * which uses these hooks for inserts, updates and loads. Column position ties the pieces together:
 * ordinal n in Properties is column n in createTable, bind index n plus 1 in bindValues, and
 * cursor column offset plus n in readEntity.
 */
package cn.com.midelia.databases;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "DATA_VERSION".
*/
public class DataVersionDao extends AbstractDao<DataVersion, Long> {

    public static final String TABLENAME = "DATA_VERSION";

    /**
     * Properties of entity DataVersion.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Id is the only primary-key property and maps to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, Integer.class, "userId", false, "USER_ID");
        public final static Property DataId = new Property(2, Integer.class, "dataId", false, "DATA_ID");
        public final static Property DataContent = new Property(3, String.class, "dataContent", false, "DATA_CONTENT");
        public final static Property DataVersion = new Property(4, Integer.class, "dataVersion", false, "DATA_VERSION");
    };


    public DataVersionDao(DaoConfig config) {
        super(config);
    }
    
    public DataVersionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Passing true emits IF NOT EXISTS, so the statement succeeds even when the table already
        // exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'DATA_VERSION' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'USER_ID' INTEGER," + // 1: userId
                "'DATA_ID' INTEGER," + // 2: dataId
                "'DATA_CONTENT' TEXT," + // 3: dataContent
                "'DATA_VERSION' INTEGER);"); // 4: dataVersion
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Passing true adds IF EXISTS, so dropping a missing table is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DATA_VERSION'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DataVersion entity) {
        // Fields that are null are skipped below, so clearing first makes them bind as NULL rather
        // than keep values from an earlier use of this statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // If the id is null, parameter 1 stays NULL and SQLite assigns the row id for the
            // INTEGER PRIMARY KEY column.
            stmt.bindLong(1, id);
        }
 
        Integer userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(2, userId);
        }
 
        Integer dataId = entity.getDataId();
        if (dataId != null) {
            stmt.bindLong(3, dataId);
        }
 
        String dataContent = entity.getDataContent();
        if (dataContent != null) {
            stmt.bindString(4, dataContent);
        }
 
        Integer dataVersion = entity.getDataVersion();
        if (dataVersion != null) {
            // DATA_VERSION is ordinal 4, so it is bound at index 5, the last parameter.
            stmt.bindLong(5, dataVersion);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset; a NULL there gives null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DataVersion readEntity(Cursor cursor, int offset) {
        // Creates a new DataVersion from the five columns starting at offset. With offset 0 the
        // columns are 0 to 4; with offset 2 they are 2 to 6.
        DataVersion entity = new DataVersion( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // dataId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // dataContent
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4) // dataVersion
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DataVersion entity, int offset) {
        // Updates the given instance in place; every field is set, and a NULL column sets it to
        // null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setDataId(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setDataContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDataVersion(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DataVersion entity, long rowId) {
        // Writes the SQLite row id from the insert into the entity and returns it as the key, so
        // later updates reach that row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DataVersion entity) {
        // Both a null entity and an entity that has not been inserted give null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets AbstractDao's update methods accept DataVersion entities.
        return true;
    }
    
}
