/*
 * Maps Circle objects to rows of the SQLite table CIRCLE for greenDAO's AbstractDao, which calls
 * these hooks when it inserts, updates or loads entities. Column position is the shared contract:
 * the Properties ordinals, the column order in createTable, the bind indexes in bindValues
 * (ordinal plus one) and the cursor offsets in readEntity must all agree, so adding or moving a
 * column means changing all four.
 */
package cn.com.midelia.databases;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "CIRCLE".
*/
public class CircleDao extends AbstractDao<Circle, Long> {

    public static final String TABLENAME = "CIRCLE";

    /**
     * Properties of entity Circle.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property gives the ordinal, Java type, field name, primary-key flag and column
         * name. Id is the only key and maps to _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, Integer.class, "userId", false, "USER_ID");
        public final static Property CircleId = new Property(2, Integer.class, "circleId", false, "CIRCLE_ID");
        public final static Property Users = new Property(3, String.class, "users", false, "USERS");
        public final static Property IsOpen = new Property(4, Boolean.class, "isOpen", false, "IS_OPEN");
        public final static Property Version = new Property(5, Long.class, "version", false, "VERSION");
    };


    public CircleDao(DaoConfig config) {
        super(config);
    }
    
    public CircleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, calling this on a database that already has the table does
        // nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'CIRCLE' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'USER_ID' INTEGER," + // 1: userId
                "'CIRCLE_ID' INTEGER," + // 2: circleId
                "'USERS' TEXT," + // 3: users
                "'IS_OPEN' INTEGER," + // 4: isOpen
                "'VERSION' INTEGER);"); // 5: version
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CIRCLE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Circle entity) {
        // Nulls are skipped below, so clearing first makes them bind as SQL NULL rather than keep
        // a value left from an earlier use of the same statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 as NULL, so SQLite picks the row id for the INTEGER
            // PRIMARY KEY column on insert.
            stmt.bindLong(1, id);
        }
 
        Integer userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(2, userId);
        }
 
        Integer circleId = entity.getCircleId();
        if (circleId != null) {
            stmt.bindLong(3, circleId);
        }
 
        String users = entity.getUsers();
        if (users != null) {
            stmt.bindString(4, users);
        }
 
        Boolean isOpen = entity.getIsOpen();
        if (isOpen != null) {
            // The IS_OPEN column is INTEGER, so true is written as 1 and false as 0.
            stmt.bindLong(5, isOpen ? 1l: 0l);
        }
 
        Long version = entity.getVersion();
        if (version != null) {
            stmt.bindLong(6, version);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Cursor columns are offset plus ordinal: with offset 3 the key comes from column 3, and
        // USER_ID would be column 4.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Circle readEntity(Cursor cursor, int offset) {
        // Builds a new Circle from six consecutive columns starting at offset, and each NULL
        // column becomes null. IS_OPEN turns a stored 2 or 1 into true and 0 into false.
        Circle entity = new Circle( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // circleId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // users
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // isOpen
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // version
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Circle entity, int offset) {
        // Overwrites every field of the given instance in place, setting a field to null wherever
        // its column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setCircleId(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setUsers(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIsOpen(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setVersion(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Circle entity, long rowId) {
        // Copies the row id SQLite assigned into the entity so that later updates and getKey use
        // it, and returns the same value as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Circle entity) {
        // Returns null both for a null entity and for one not yet inserted, whose id is still
        // null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class's update calls accept Circle entities.
        return true;
    }
    
}
