/*
 * Maps HeadUrl objects to and from the five-column HEAD_URL table through the greenDAO AbstractDao
 * base class, keyed by the Long id. Schema creation, binding and reading share one layout: ordinal
 * n is column n in createTable, parameter n + 1 in bindValues, and cursor column offset + n when
 * reading. After an insert, updateKeyAfterInsert stores the new row id back into the entity.
 */
package cn.com.midelia.databases;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "HEAD_URL".
*/
public class HeadUrlDao extends AbstractDao<HeadUrl, Long> {

    public static final String TABLENAME = "HEAD_URL";

    /**
     * Properties of entity HeadUrl.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the only key. DataId is a Long like the key, while DataType is an Integer.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DataId = new Property(1, Long.class, "dataId", false, "DATA_ID");
        public final static Property DataType = new Property(2, Integer.class, "dataType", false, "DATA_TYPE");
        public final static Property Account = new Property(3, String.class, "account", false, "ACCOUNT");
        public final static Property Url = new Property(4, String.class, "url", false, "URL");
    };


    public HeadUrlDao(DaoConfig config) {
        super(config);
    }
    
    public HeadUrlDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY makes _id an alias of the SQLite row id, and the remaining columns
        // accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "'HEAD_URL' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'DATA_ID' INTEGER," + // 1: dataId
                "'DATA_TYPE' INTEGER," + // 2: dataType
                "'ACCOUNT' TEXT," + // 3: account
                "'URL' TEXT);"); // 4: url
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS, dropping a table that is not present fails.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'HEAD_URL'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, HeadUrl entity) {
        // Clearing first means a null field leaves its parameter NULL, instead of keeping the
        // value bound for the previous entity on a reused statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long dataId = entity.getDataId();
        if (dataId != null) {
            // dataId is already a long, so it is bound without widening. dataType below is an
            // Integer that is widened for bindLong.
            stmt.bindLong(2, dataId);
        }
 
        Integer dataType = entity.getDataType();
        if (dataType != null) {
            stmt.bindLong(3, dataType);
        }
 
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(4, account);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(5, url);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads just the key column. A NULL column yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public HeadUrl readEntity(Cursor cursor, int offset) {
        // Reads five consecutive columns from offset, each checked with isNull so an SQL NULL
        // becomes null. With offset 0, id comes from column 0 and url from column 4.
        HeadUrl entity = new HeadUrl( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // dataId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // dataType
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // account
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // url
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, HeadUrl entity, int offset) {
        // Overwrites every field of the given instance, setting null wherever the column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDataId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setDataType(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setAccount(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(HeadUrl entity, long rowId) {
        // Writes the row id that SQLite assigned into the entity, so later updates and deletes can
        // find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(HeadUrl entity) {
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
        // Always returns true, so HeadUrl instances are treated as mutable.
        return true;
    }
    
}
