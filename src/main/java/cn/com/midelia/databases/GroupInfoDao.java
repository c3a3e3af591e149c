/*
 * Maps GroupInfo objects to and from the GROUP_INFO SQLite table for the greenDAO AbstractDao base
 * class, keyed by a Long id. createTable and dropTable manage the schema, bindValues turns an
 * entity into statement parameters for writes, and readKey and the two readEntity methods turn
 * cursor rows back into keys and entities. Every method assumes the same sixteen-column layout:
 * the Properties ordinals, the column order in createTable, the bind indexes (ordinal plus one)
 * and the cursor positions (offset plus ordinal) all have to line up. After an insert,
 * updateKeyAfterInsert copies the new row id into the entity.
 */
package cn.com.midelia.databases;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "GROUP_INFO".
*/
public class GroupInfoDao extends AbstractDao<GroupInfo, Long> {

    /**
     * This name has to match the 'GROUP_INFO' literal written directly into the SQL of createTable
     * and dropTable.
     */
    public static final String TABLENAME = "GROUP_INFO";

    /**
     * Properties of entity GroupInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property records its ordinal, Java type, field name, whether it is the primary key,
         * and its column name. Ordinal 0 is the only key and is backed by _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, Integer.class, "userId", false, "USER_ID");
        public final static Property GroupId = new Property(2, Integer.class, "groupId", false, "GROUP_ID");
        /**
         * For example, GroupName has ordinal 3. Its column is the fourth in createTable, it is
         * bound at index 4 in bindValues, and it is read from offset + 3 in readEntity.
         */
        public final static Property GroupName = new Property(3, String.class, "groupName", false, "GROUP_NAME");
        public final static Property GroupRemark = new Property(4, String.class, "groupRemark", false, "GROUP_REMARK");
        public final static Property GroupHeadUrl = new Property(5, String.class, "groupHeadUrl", false, "GROUP_HEAD_URL");
        public final static Property GroupAnnouncement = new Property(6, String.class, "groupAnnouncement", false, "GROUP_ANNOUNCEMENT");
        public final static Property GroupIntroduction = new Property(7, String.class, "groupIntroduction", false, "GROUP_INTRODUCTION");
        public final static Property GroupValidate = new Property(8, Integer.class, "groupValidate", false, "GROUP_VALIDATE");
        public final static Property GroupCreateUserId = new Property(9, Integer.class, "groupCreateUserId", false, "GROUP_CREATE_USER_ID");
        public final static Property GroupType = new Property(10, Integer.class, "groupType", false, "GROUP_TYPE");
        public final static Property GroupParentType = new Property(11, Integer.class, "groupParentType", false, "GROUP_PARENT_TYPE");
        public final static Property GroupLevel = new Property(12, Integer.class, "groupLevel", false, "GROUP_LEVEL");
        public final static Property GroupNumber = new Property(13, String.class, "groupNumber", false, "GROUP_NUMBER");
        public final static Property GroupPinyin = new Property(14, String.class, "groupPinyin", false, "GROUP_PINYIN");
        public final static Property GroupVersion = new Property(15, Integer.class, "groupVersion", false, "GROUP_VERSION");
    };


    public GroupInfoDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the session on to the base class, in addition to the table configuration.
     */
    public GroupInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // When ifNotExists is true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // on a database that already has the table leaves the table alone instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is declared INTEGER PRIMARY KEY, which SQLite treats as an alias of the row id, so
        // an insert with a null id lets SQLite choose the key. No other column has a NOT NULL
        // constraint, so any field may be stored as NULL.
        db.execSQL("CREATE TABLE " + constraint + "'GROUP_INFO' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'USER_ID' INTEGER," + // 1: userId
                "'GROUP_ID' INTEGER," + // 2: groupId
                "'GROUP_NAME' TEXT," + // 3: groupName
                "'GROUP_REMARK' TEXT," + // 4: groupRemark
                "'GROUP_HEAD_URL' TEXT," + // 5: groupHeadUrl
                "'GROUP_ANNOUNCEMENT' TEXT," + // 6: groupAnnouncement
                "'GROUP_INTRODUCTION' TEXT," + // 7: groupIntroduction
                "'GROUP_VALIDATE' INTEGER," + // 8: groupValidate
                "'GROUP_CREATE_USER_ID' INTEGER," + // 9: groupCreateUserId
                "'GROUP_TYPE' INTEGER," + // 10: groupType
                "'GROUP_PARENT_TYPE' INTEGER," + // 11: groupParentType
                "'GROUP_LEVEL' INTEGER," + // 12: groupLevel
                "'GROUP_NUMBER' TEXT," + // 13: groupNumber
                "'GROUP_PINYIN' TEXT," + // 14: groupPinyin
                "'GROUP_VERSION' INTEGER);"); // 15: groupVersion
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // When ifExists is false, dropping a table that does not exist raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'GROUP_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, GroupInfo entity) {
        // The same statement can be reused for several entities, so its bindings are cleared
        // first. Any parameter skipped below because its field is null is then NULL, not left over
        // from the previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // SQLite parameter indexes start at 1, so each bind index is the property ordinal plus
            // one. A null id leaves parameter 1 as NULL, and SQLite then assigns the key.
            stmt.bindLong(1, id);
        }
 
        Integer userId = entity.getUserId();
        if (userId != null) {
            // The Integer is unboxed and widened to long for bindLong.
            stmt.bindLong(2, userId);
        }
 
        Integer groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindLong(3, groupId);
        }
 
        String groupName = entity.getGroupName();
        if (groupName != null) {
            // String fields are bound as text. A null string is skipped and stays NULL after
            // clearBindings.
            stmt.bindString(4, groupName);
        }
 
        String groupRemark = entity.getGroupRemark();
        if (groupRemark != null) {
            stmt.bindString(5, groupRemark);
        }
 
        String groupHeadUrl = entity.getGroupHeadUrl();
        if (groupHeadUrl != null) {
            stmt.bindString(6, groupHeadUrl);
        }
 
        String groupAnnouncement = entity.getGroupAnnouncement();
        if (groupAnnouncement != null) {
            stmt.bindString(7, groupAnnouncement);
        }
 
        String groupIntroduction = entity.getGroupIntroduction();
        if (groupIntroduction != null) {
            stmt.bindString(8, groupIntroduction);
        }
 
        Integer groupValidate = entity.getGroupValidate();
        if (groupValidate != null) {
            stmt.bindLong(9, groupValidate);
        }
 
        Integer groupCreateUserId = entity.getGroupCreateUserId();
        if (groupCreateUserId != null) {
            stmt.bindLong(10, groupCreateUserId);
        }
 
        Integer groupType = entity.getGroupType();
        if (groupType != null) {
            stmt.bindLong(11, groupType);
        }
 
        Integer groupParentType = entity.getGroupParentType();
        if (groupParentType != null) {
            stmt.bindLong(12, groupParentType);
        }
 
        Integer groupLevel = entity.getGroupLevel();
        if (groupLevel != null) {
            stmt.bindLong(13, groupLevel);
        }
 
        String groupNumber = entity.getGroupNumber();
        if (groupNumber != null) {
            stmt.bindString(14, groupNumber);
        }
 
        String groupPinyin = entity.getGroupPinyin();
        if (groupPinyin != null) {
            stmt.bindString(15, groupPinyin);
        }
 
        Integer groupVersion = entity.getGroupVersion();
        if (groupVersion != null) {
            // Index 16 is the last parameter and matches ordinal 15, the sixteenth column.
            stmt.bindLong(16, groupVersion);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the id column at the given offset, so a row's key can be obtained without
        // building the whole entity. A NULL column gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public GroupInfo readEntity(Cursor cursor, int offset) {
        // Builds a new entity from sixteen consecutive columns starting at offset, so the row can
        // sit inside a wider cursor. With offset 5, for example, id comes from column 5 and
        // groupVersion from column 20. Each column is checked with isNull first so an SQL NULL
        // becomes a Java null instead of a number.
        GroupInfo entity = new GroupInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // groupId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // groupName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // groupRemark
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // groupHeadUrl
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // groupAnnouncement
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // groupIntroduction
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // groupValidate
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // groupCreateUserId
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // groupType
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // groupParentType
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // groupLevel
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // groupNumber
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // groupPinyin
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15) // groupVersion
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GroupInfo entity, int offset) {
        // Refills an existing instance in place from the same column layout. Every field is
        // overwritten, and a NULL column sets its field to null, not leaving the old value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setGroupId(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setGroupName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGroupRemark(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setGroupHeadUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setGroupAnnouncement(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setGroupIntroduction(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setGroupValidate(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setGroupCreateUserId(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setGroupType(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setGroupParentType(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setGroupLevel(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setGroupNumber(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setGroupPinyin(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setGroupVersion(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(GroupInfo entity, long rowId) {
        // Copies the row id that SQLite assigned during the insert into the entity and also
        // returns it as the key, so the entity can later be updated or deleted by that id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(GroupInfo entity) {
        // A null entity and an entity whose id is still unset both give a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Always returns true, so the base class treats every GroupInfo as mutable.
        return true;
    }
    
}
