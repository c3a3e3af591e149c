/*
 * Maps FriendInfo objects to rows of the FRIEND_INFO SQLite table for greenDAO's AbstractDao,
 * which supplies the query, insert, update and delete operations and calls back into the methods
 * here. The column layout appears in four places that must stay in step: the ordinals in
 * Properties, the column order in createTable, the 1-based parameter indexes in bindValues, and
 * the cursor offsets in both readEntity methods. On write, bindValues copies the getters into a
 * statement and leaves nulls unbound. On an insert without an id, SQLite assigns the row id and
 * updateKeyAfterInsert writes it back to the entity. On read, each column is checked for NULL
 * before conversion, so NULL columns come back as null fields.
 */
package cn.com.midelia.databases;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "FRIEND_INFO".
*/
public class FriendInfoDao extends AbstractDao<FriendInfo, Long> {

    /**
     * Table name used in the SQL below; it is also repeated as a literal in createTable and
     * dropTable, so a rename must change all three.
     */
    public static final String TABLENAME = "FRIEND_INFO";

    /**
     * Properties of entity FriendInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property gives the ordinal, the Java type, the entity field name, whether it is the
         * primary key, and the column name; Id is the only key and maps to _id rather than ID. The
         * ordinal equals the cursor offset used in readEntity and is one less than the parameter
         * index in bindValues: for example, FriendPinyin at 16 is read from offset + 16 and bound
         * at 17.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, Integer.class, "userId", false, "USER_ID");
        public final static Property FriendId = new Property(2, Integer.class, "friendId", false, "FRIEND_ID");
        public final static Property FriendSex = new Property(3, Integer.class, "friendSex", false, "FRIEND_SEX");
        public final static Property FriendNickName = new Property(4, String.class, "friendNickName", false, "FRIEND_NICK_NAME");
        public final static Property FriendHeadUrl = new Property(5, String.class, "friendHeadUrl", false, "FRIEND_HEAD_URL");
        public final static Property FriendLoginName = new Property(6, String.class, "friendLoginName", false, "FRIEND_LOGIN_NAME");
        public final static Property FriendEmail = new Property(7, String.class, "friendEmail", false, "FRIEND_EMAIL");
        public final static Property FriendWatchword = new Property(8, String.class, "friendWatchword", false, "FRIEND_WATCHWORD");
        public final static Property FriendGroupValidate = new Property(9, Integer.class, "friendGroupValidate", false, "FRIEND_GROUP_VALIDATE");
        public final static Property FriendValidate = new Property(10, Integer.class, "friendValidate", false, "FRIEND_VALIDATE");
        public final static Property FriendPhone = new Property(11, String.class, "friendPhone", false, "FRIEND_PHONE");
        public final static Property FriendMobile = new Property(12, String.class, "friendMobile", false, "FRIEND_MOBILE");
        public final static Property FriendSelfGroupId = new Property(13, Integer.class, "friendSelfGroupId", false, "FRIEND_SELF_GROUP_ID");
        public final static Property FriendStatus = new Property(14, Integer.class, "friendStatus", false, "FRIEND_STATUS");
        public final static Property FriendClientType = new Property(15, Integer.class, "friendClientType", false, "FRIEND_CLIENT_TYPE");
        public final static Property FriendPinyin = new Property(16, String.class, "friendPinyin", false, "FRIEND_PINYIN");
        /**
         * FriendVersion is typed Long and read with getLong, unlike the Integer columns read with
         * getInt, so values beyond the int range survive a round trip.
         */
        public final static Property FriendVersion = new Property(17, Long.class, "friendVersion", false, "FRIEND_VERSION");
    };


    /**
     * Passes only the DaoConfig to AbstractDao; the second constructor also passes a DaoSession.
     */
    public FriendInfoDao(DaoConfig config) {
        super(config);
    }
    
    public FriendInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS 'FRIEND_INFO'
        // (...), which does nothing when the table is already present; with false, execSQL throws
        // in that case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Properties ordinals, because bindValues and readEntity
        // address columns by position. Because _id is INTEGER PRIMARY KEY, it is the SQLite row id
        // itself and gets a value when inserted as NULL. Integer and Long fields become INTEGER
        // columns and String fields become TEXT.
        db.execSQL("CREATE TABLE " + constraint + "'FRIEND_INFO' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'USER_ID' INTEGER," + // 1: userId
                "'FRIEND_ID' INTEGER," + // 2: friendId
                "'FRIEND_SEX' INTEGER," + // 3: friendSex
                "'FRIEND_NICK_NAME' TEXT," + // 4: friendNickName
                "'FRIEND_HEAD_URL' TEXT," + // 5: friendHeadUrl
                "'FRIEND_LOGIN_NAME' TEXT," + // 6: friendLoginName
                "'FRIEND_EMAIL' TEXT," + // 7: friendEmail
                "'FRIEND_WATCHWORD' TEXT," + // 8: friendWatchword
                "'FRIEND_GROUP_VALIDATE' INTEGER," + // 9: friendGroupValidate
                "'FRIEND_VALIDATE' INTEGER," + // 10: friendValidate
                "'FRIEND_PHONE' TEXT," + // 11: friendPhone
                "'FRIEND_MOBILE' TEXT," + // 12: friendMobile
                "'FRIEND_SELF_GROUP_ID' INTEGER," + // 13: friendSelfGroupId
                "'FRIEND_STATUS' INTEGER," + // 14: friendStatus
                "'FRIEND_CLIENT_TYPE' INTEGER," + // 15: friendClientType
                "'FRIEND_PINYIN' TEXT," + // 16: friendPinyin
                "'FRIEND_VERSION' INTEGER);"); // 17: friendVersion
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL throw; in either case every
        // row in the table is lost.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'FRIEND_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, FriendInfo entity) {
        // Clears earlier bindings first because a null field below is simply not bound; without
        // the clear, a reused statement would keep the value bound for the previous entity in that
        // slot instead of NULL.
        stmt.clearBindings();
 
        // Parameter indexes are 1-based, so each one is the Properties ordinal plus one. A null id
        // leaves _id NULL, which lets SQLite choose the row id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Integer values go through bindLong by widening; SQLite uses one INTEGER storage class
        // for both int and long values.
        Integer userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(2, userId);
        }
 
        Integer friendId = entity.getFriendId();
        if (friendId != null) {
            stmt.bindLong(3, friendId);
        }
 
        Integer friendSex = entity.getFriendSex();
        if (friendSex != null) {
            stmt.bindLong(4, friendSex);
        }
 
        // String fields use bindString; an empty string is bound as is and stays distinct from
        // NULL.
        String friendNickName = entity.getFriendNickName();
        if (friendNickName != null) {
            stmt.bindString(5, friendNickName);
        }
 
        String friendHeadUrl = entity.getFriendHeadUrl();
        if (friendHeadUrl != null) {
            stmt.bindString(6, friendHeadUrl);
        }
 
        String friendLoginName = entity.getFriendLoginName();
        if (friendLoginName != null) {
            stmt.bindString(7, friendLoginName);
        }
 
        String friendEmail = entity.getFriendEmail();
        if (friendEmail != null) {
            stmt.bindString(8, friendEmail);
        }
 
        String friendWatchword = entity.getFriendWatchword();
        if (friendWatchword != null) {
            stmt.bindString(9, friendWatchword);
        }
 
        Integer friendGroupValidate = entity.getFriendGroupValidate();
        if (friendGroupValidate != null) {
            stmt.bindLong(10, friendGroupValidate);
        }
 
        Integer friendValidate = entity.getFriendValidate();
        if (friendValidate != null) {
            stmt.bindLong(11, friendValidate);
        }
 
        String friendPhone = entity.getFriendPhone();
        if (friendPhone != null) {
            stmt.bindString(12, friendPhone);
        }
 
        String friendMobile = entity.getFriendMobile();
        if (friendMobile != null) {
            stmt.bindString(13, friendMobile);
        }
 
        Integer friendSelfGroupId = entity.getFriendSelfGroupId();
        if (friendSelfGroupId != null) {
            stmt.bindLong(14, friendSelfGroupId);
        }
 
        Integer friendStatus = entity.getFriendStatus();
        if (friendStatus != null) {
            stmt.bindLong(15, friendStatus);
        }
 
        Integer friendClientType = entity.getFriendClientType();
        if (friendClientType != null) {
            stmt.bindLong(16, friendClientType);
        }
 
        String friendPinyin = entity.getFriendPinyin();
        if (friendPinyin != null) {
            stmt.bindString(17, friendPinyin);
        }
 
        // The last parameter is 18, matching the eighteen columns of FRIEND_INFO.
        Long friendVersion = entity.getFriendVersion();
        if (friendVersion != null) {
            stmt.bindLong(18, friendVersion);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the row slice that starts at offset, so a NULL _id gives
        // a null key rather than whatever getLong returns for NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public FriendInfo readEntity(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column, so column k of FRIEND_INFO is
        // read at offset + k. Each column is tested with isNull first because getInt and getLong
        // cannot return null, and the values are passed by position in the constructor's order.
        FriendInfo entity = new FriendInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // friendId
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // friendSex
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // friendNickName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // friendHeadUrl
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // friendLoginName
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // friendEmail
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // friendWatchword
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // friendGroupValidate
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // friendValidate
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // friendPhone
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // friendMobile
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // friendSelfGroupId
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // friendStatus
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // friendClientType
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // friendPinyin
            cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17) // friendVersion
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FriendInfo entity, int offset) {
        // Fills an existing instance instead of creating one; every field is set, including nulls,
        // so nothing from the instance's earlier state survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setFriendId(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setFriendSex(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setFriendNickName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFriendHeadUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFriendLoginName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFriendEmail(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setFriendWatchword(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setFriendGroupValidate(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setFriendValidate(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setFriendPhone(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setFriendMobile(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setFriendSelfGroupId(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setFriendStatus(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setFriendClientType(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setFriendPinyin(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setFriendVersion(cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(FriendInfo entity, long rowId) {
        // rowId is the id SQLite returned for the new row, and storing it gives the entity the key
        // a later update or delete needs. Because _id is INTEGER PRIMARY KEY, it equals any id the
        // entity already had: an entity inserted with id 42 gets 42 back.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(FriendInfo entity) {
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
        // Returns true because FriendInfo has setters, which updateKeyAfterInsert and the second
        // readEntity need in order to change an instance in place.
        return true;
    }
    
}
