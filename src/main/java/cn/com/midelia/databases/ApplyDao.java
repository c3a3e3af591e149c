/*
 * greenDAO mapper between Apply objects and the APPLY table. Properties gives each column its
 * index, field name and SQL name. createTable and dropTable manage the schema, bindValues writes
 * an entity into a statement, and the two readEntity methods build or refill an entity from a
 * cursor row. All of these share one column order, from _id at 0 to DOWNLOAD_URL at 10. Statement
 * parameters use that index plus one, and the Long key is the _id column, filled in after insert.
 */
package cn.com.midelia.databases;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "APPLY".
*/
public class ApplyDao extends AbstractDao<Apply, Long> {

    /**
     * The table name used in the SQL that createTable and dropTable build.
     */
    public static final String TABLENAME = "APPLY";

    /**
     * Properties of entity Apply.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column index that the cursor offsets below add to. Id is the
         * only property marked as primary key, and it maps to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, Integer.class, "userId", false, "USER_ID");
        public final static Property ApplyId = new Property(2, Integer.class, "applyId", false, "APPLY_ID");
        public final static Property ApplyName = new Property(3, String.class, "applyName", false, "APPLY_NAME");
        public final static Property ApplyType = new Property(4, Integer.class, "applyType", false, "APPLY_TYPE");
        public final static Property ApplyLogo = new Property(5, String.class, "applyLogo", false, "APPLY_LOGO");
        public final static Property ApplyUrl = new Property(6, String.class, "applyUrl", false, "APPLY_URL");
        public final static Property ApplyLoginMode = new Property(7, Integer.class, "applyLoginMode", false, "APPLY_LOGIN_MODE");
        public final static Property RequestAttached = new Property(8, String.class, "requestAttached", false, "REQUEST_ATTACHED");
        /**
         * A Boolean property backed by an INTEGER column that holds 1 or 0.
         */
        public final static Property IsCollect = new Property(9, Boolean.class, "isCollect", false, "IS_COLLECT");
        public final static Property DownloadUrl = new Property(10, String.class, "downloadUrl", false, "DOWNLOAD_URL");
    };


    /**
     * Builds the DAO from the config alone; the two-argument form also passes a DaoSession to
     * AbstractDao.
     */
    public ApplyDao(DaoConfig config) {
        super(config);
    }
    
    public ApplyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the SQL reads CREATE TABLE IF NOT EXISTS 'APPLY' (...), so
        // running it against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, so SQLite uses it as the row id and assigns one when an
        // insert leaves it NULL. The other columns have no constraints and accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "'APPLY' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'USER_ID' INTEGER," + // 1: userId
                "'APPLY_ID' INTEGER," + // 2: applyId
                "'APPLY_NAME' TEXT," + // 3: applyName
                "'APPLY_TYPE' INTEGER," + // 4: applyType
                "'APPLY_LOGO' TEXT," + // 5: applyLogo
                "'APPLY_URL' TEXT," + // 6: applyUrl
                "'APPLY_LOGIN_MODE' INTEGER," + // 7: applyLoginMode
                "'REQUEST_ATTACHED' TEXT," + // 8: requestAttached
                "'IS_COLLECT' INTEGER," + // 9: isCollect
                "'DOWNLOAD_URL' TEXT);"); // 10: downloadUrl
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'APPLY'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Apply entity) {
        // Clearing first matters because a statement can be reused. A field that is null now is
        // skipped below, and without the clear it would keep the previous entity's value instead
        // of becoming NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id stays unbound, so the insert stores NULL in _id and SQLite assigns the key.
        if (id != null) {
            // The parameter index is the column index plus one, so the id column at 0 binds at 1
            // and downloadUrl at 10 binds at 11.
            stmt.bindLong(1, id);
        }
 
        Integer userId = entity.getUserId();
        if (userId != null) {
            // The Integer widens to long for bindLong; the INTEGER column holds it as is.
            stmt.bindLong(2, userId);
        }
 
        Integer applyId = entity.getApplyId();
        if (applyId != null) {
            stmt.bindLong(3, applyId);
        }
 
        String applyName = entity.getApplyName();
        if (applyName != null) {
            stmt.bindString(4, applyName);
        }
 
        Integer applyType = entity.getApplyType();
        if (applyType != null) {
            stmt.bindLong(5, applyType);
        }
 
        String applyLogo = entity.getApplyLogo();
        if (applyLogo != null) {
            stmt.bindString(6, applyLogo);
        }
 
        String applyUrl = entity.getApplyUrl();
        if (applyUrl != null) {
            stmt.bindString(7, applyUrl);
        }
 
        Integer applyLoginMode = entity.getApplyLoginMode();
        if (applyLoginMode != null) {
            stmt.bindLong(8, applyLoginMode);
        }
 
        String requestAttached = entity.getRequestAttached();
        if (requestAttached != null) {
            stmt.bindString(9, requestAttached);
        }
 
        Boolean isCollect = entity.getIsCollect();
        if (isCollect != null) {
            // true binds 1 and false binds 0.
            stmt.bindLong(10, isCollect ? 1l: 0l);
        }
 
        String downloadUrl = entity.getDownloadUrl();
        if (downloadUrl != null) {
            stmt.bindString(11, downloadUrl);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, 0 for a plain query on
        // this table, so the key is read from column offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Apply readEntity(Cursor cursor, int offset) {
        // Each value is read at offset plus its Properties index, and a NULL column gives a null
        // field rather than 0 or "". For isCollect, the stored 1 becomes true and 0 becomes false.
        Apply entity = new Apply( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // applyId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // applyName
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // applyType
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // applyLogo
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // applyUrl
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // applyLoginMode
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // requestAttached
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // isCollect
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // downloadUrl
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Apply entity, int offset) {
        // Uses the same mapping as the other readEntity but refills an existing object. Every
        // field is set, so a field whose column is NULL is reset to null rather than keeping its
        // old value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setApplyId(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setApplyName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setApplyType(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setApplyLogo(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setApplyUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setApplyLoginMode(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setRequestAttached(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        // Reads the 1 or 0 stored by bindValues; any nonzero value gives true.
        entity.setIsCollect(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setDownloadUrl(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Apply entity, long rowId) {
        // After an insert, writes SQLite's row id into the entity, so an entity inserted with a
        // null id now carries its new key, and the same value is returned as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Apply entity) {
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
        // Returning true tells AbstractDao that Apply objects can be changed in place, which the
        // setter-based readEntity does.
        return true;
    }
    
}
