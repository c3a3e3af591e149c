/*
 * Maps HistoryMessage objects to and from the six-column HISTORY_MESSAGE table through the
 * greenDAO AbstractDao base class, keyed by the Long id. createTable and dropTable manage the
 * schema, bindValues writes an entity's fields as statement parameters, and readKey and the two
 * readEntity methods rebuild keys and entities from cursor rows. Ordinal n is column n in
 * createTable, parameter n + 1 when binding, and column offset + n when reading, so these have to
 * change together. updateKeyAfterInsert stores the new row id back into the entity after an
 * insert.
 */
package cn.com.midelia.databases;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "HISTORY_MESSAGE".
*/
public class HistoryMessageDao extends AbstractDao<HistoryMessage, Long> {

    public static final String TABLENAME = "HISTORY_MESSAGE";

    /**
     * Properties of entity HistoryMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the only key. The String and Long columns that follow are read with
         * getString and getLong respectively.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, Integer.class, "userId", false, "USER_ID");
        public final static Property LastClientId = new Property(2, String.class, "lastClientId", false, "LAST_CLIENT_ID");
        public final static Property LastServerId = new Property(3, Long.class, "lastServerId", false, "LAST_SERVER_ID");
        /**
         * The column is LAST_GROUPCLIENT_ID, with no underscore between GROUP and CLIENT, unlike
         * LAST_GROUP_SERVER_ID. Queries have to use this spelling.
         */
        public final static Property LastGroupclientId = new Property(4, String.class, "lastGroupclientId", false, "LAST_GROUPCLIENT_ID");
        public final static Property LastGroupServerId = new Property(5, Long.class, "lastGroupServerId", false, "LAST_GROUP_SERVER_ID");
    };


    public HistoryMessageDao(DaoConfig config) {
        super(config);
    }
    
    public HistoryMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The IF NOT EXISTS clause makes repeated creation on an existing table do nothing instead
        // of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id as INTEGER PRIMARY KEY is the SQLite row id alias, so inserting with a null id gets
        // an assigned key.
        db.execSQL("CREATE TABLE " + constraint + "'HISTORY_MESSAGE' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'USER_ID' INTEGER," + // 1: userId
                "'LAST_CLIENT_ID' TEXT," + // 2: lastClientId
                "'LAST_SERVER_ID' INTEGER," + // 3: lastServerId
                "'LAST_GROUPCLIENT_ID' TEXT," + // 4: lastGroupclientId
                "'LAST_GROUP_SERVER_ID' INTEGER);"); // 5: lastGroupServerId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, a missing table makes this statement fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'HISTORY_MESSAGE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, HistoryMessage entity) {
        // Clearing the bindings first makes every null field skipped below bind as NULL, even on a
        // statement reused from an earlier entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Parameter indexes are 1-based, so the key at ordinal 0 goes to index 1.
            stmt.bindLong(1, id);
        }
 
        Integer userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(2, userId);
        }
 
        String lastClientId = entity.getLastClientId();
        if (lastClientId != null) {
            // The client ids are bound as text at indexes 3 and 5, and the server ids as longs at
            // indexes 4 and 6.
            stmt.bindString(3, lastClientId);
        }
 
        Long lastServerId = entity.getLastServerId();
        if (lastServerId != null) {
            stmt.bindLong(4, lastServerId);
        }
 
        String lastGroupclientId = entity.getLastGroupclientId();
        if (lastGroupclientId != null) {
            stmt.bindString(5, lastGroupclientId);
        }
 
        Long lastGroupServerId = entity.getLastGroupServerId();
        if (lastGroupServerId != null) {
            stmt.bindLong(6, lastGroupServerId);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column, returning null when it is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public HistoryMessage readEntity(Cursor cursor, int offset) {
        // Builds a new entity from six columns starting at offset, turning each SQL NULL into
        // null. With offset 2, for example, id comes from column 2 and lastGroupServerId from
        // column 7.
        HistoryMessage entity = new HistoryMessage( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // lastClientId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // lastServerId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // lastGroupclientId
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // lastGroupServerId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, HistoryMessage entity, int offset) {
        // Overwrites every field of the existing instance from the cursor, nulling fields whose
        // columns are NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setLastClientId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLastServerId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setLastGroupclientId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLastGroupServerId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(HistoryMessage entity, long rowId) {
        // Stores the row id that SQLite assigned on insert as the entity's key and returns it.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(HistoryMessage entity) {
        // Returns null for a null entity and for one whose id has not been set.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Always returns true, so HistoryMessage instances are treated as mutable.
        return true;
    }
    
}
