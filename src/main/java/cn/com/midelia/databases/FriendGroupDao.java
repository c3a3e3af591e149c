/*
 * Maps FriendGroup objects to rows of the FRIEND_GROUP SQLite table for greenDAO's AbstractDao,
 * which calls these overrides while it runs inserts, queries, updates and deletes. bindValues puts
 * the eight fields into statement parameters 1 to 8, both readEntity forms read columns offset+0
 * to offset+7 back, and updateKeyAfterInsert and getKey keep the id matched to _id. The Property
 * ordinals, the createTable column order, the bind indexes and the cursor offsets must stay
 * aligned.
 */
package cn.com.midelia.databases;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "FRIEND_GROUP".
*/
public class FriendGroupDao extends AbstractDao<FriendGroup, Long> {

    public static final String TABLENAME = "FRIEND_GROUP";

    /**
     * Properties of entity FriendGroup.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the only primary key; each ordinal is the column's position in createTable
         * and one less than its bind index.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, Integer.class, "userId", false, "USER_ID");
        public final static Property GroupId = new Property(2, Integer.class, "groupId", false, "GROUP_ID");
        public final static Property GroupName = new Property(3, String.class, "groupName", false, "GROUP_NAME");
        public final static Property AllCount = new Property(4, Integer.class, "allCount", false, "ALL_COUNT");
        public final static Property OlineCount = new Property(5, Integer.class, "olineCount", false, "OLINE_COUNT");
        public final static Property Position = new Property(6, Long.class, "position", false, "POSITION");
        public final static Property Users = new Property(7, String.class, "users", false, "USERS");
    };


    public FriendGroupDao(DaoConfig config) {
        super(config);
    }
    
    public FriendGroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Passing true makes the call a no-op when FRIEND_GROUP already exists; passing false
        // makes SQLite report an error then.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'FRIEND_GROUP' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'USER_ID' INTEGER," + // 1: userId
                "'GROUP_ID' INTEGER," + // 2: groupId
                "'GROUP_NAME' TEXT," + // 3: groupName
                "'ALL_COUNT' INTEGER," + // 4: allCount
                "'OLINE_COUNT' INTEGER," + // 5: olineCount
                "'POSITION' INTEGER," + // 6: position
                "'USERS' TEXT);"); // 7: users
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'FRIEND_GROUP'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, FriendGroup entity) {
        // Clearing first makes each null field skipped below go in as NULL instead of keeping a
        // value bound earlier on the same statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, so SQLite assigns the next rowid, which
        // updateKeyAfterInsert then copies into the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(2, userId);
        }
 
        Integer groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindLong(3, groupId);
        }
 
        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(4, groupName);
        }
 
        Integer allCount = entity.getAllCount();
        if (allCount != null) {
            stmt.bindLong(5, allCount);
        }
 
        Integer olineCount = entity.getOlineCount();
        if (olineCount != null) {
            stmt.bindLong(6, olineCount);
        }
 
        Long position = entity.getPosition();
        if (position != null) {
            // Bound at index 7 because its Property ordinal is 6; the bind index is always the
            // ordinal plus one.
            stmt.bindLong(7, position);
        }
 
        String users = entity.getUsers();
        if (users != null) {
            // The whole string goes into one parameter; null leaves USERS as NULL rather than an
            // empty string.
            stmt.bindString(8, users);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column and returns null when _id is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public FriendGroup readEntity(Cursor cursor, int offset) {
        // offset marks this table's first column in the cursor, so with offset 0 users is column 7
        // and with offset 4 it is column 11. A NULL in any column becomes a null field because of
        // the isNull check before each read.
        FriendGroup entity = new FriendGroup( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // groupId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // groupName
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // allCount
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // olineCount
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // position
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // users
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FriendGroup entity, int offset) {
        // Overwrites every field of an existing object, id included, so NULL columns clear the
        // values held before.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setGroupId(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setGroupName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAllCount(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setOlineCount(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setPosition(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setUsers(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(FriendGroup entity, long rowId) {
        // rowId equals _id for this INTEGER PRIMARY KEY table; storing it keeps the entity and
        // getKey in step with the new row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(FriendGroup entity) {
        // Returns null both for a null entity and for one that has no id yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // True lets AbstractDao treat these rows as updatable in place after insert.
        return true;
    }
    
}
