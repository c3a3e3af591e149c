/*
 * Maps GroupChatRecord objects to rows of the GROUP_CHAT_RECORD SQLite table for greenDAO's
 * AbstractDao, which calls bindValues when writing and the readEntity and readKey methods when
 * loading. Positions must agree across the Properties ordinals, the createTable column order, the
 * 1-based bindValues indexes and the cursor offsets. Two fields need conversion: isMysend is
 * written as 1 or 0 and read back as nonzero, and sendDate is written as epoch milliseconds and
 * rebuilt as a Date. NULL columns and null fields map to each other in both directions, and after
 * an insert the SQLite row id becomes the entity's id.
 */
package cn.com.midelia.databases;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "GROUP_CHAT_RECORD".
*/
public class GroupChatRecordDao extends AbstractDao<GroupChatRecord, Long> {

    /**
     * Repeated as a literal in createTable and dropTable, so a rename must change all three.
     */
    public static final String TABLENAME = "GROUP_CHAT_RECORD";

    /**
     * Properties of entity GroupChatRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 16 give each column's cursor offset, and the ordinal plus one gives its
         * bind index: for example, SendDate at 16 is bound at 17 and read from offset + 16.
         * IsMysend and SendDate keep their Java types Boolean and Date here even though both are
         * stored as INTEGER.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, Integer.class, "userId", false, "USER_ID");
        public final static Property GroupId = new Property(2, Integer.class, "groupId", false, "GROUP_ID");
        public final static Property SendId = new Property(3, Integer.class, "sendId", false, "SEND_ID");
        public final static Property SendSex = new Property(4, Integer.class, "sendSex", false, "SEND_SEX");
        public final static Property SendName = new Property(5, String.class, "sendName", false, "SEND_NAME");
        public final static Property SendLoginName = new Property(6, String.class, "sendLoginName", false, "SEND_LOGIN_NAME");
        public final static Property MessageContent = new Property(7, String.class, "messageContent", false, "MESSAGE_CONTENT");
        public final static Property MessageType = new Property(8, Integer.class, "messageType", false, "MESSAGE_TYPE");
        public final static Property IsMysend = new Property(9, Boolean.class, "isMysend", false, "IS_MYSEND");
        public final static Property PictureMd5 = new Property(10, String.class, "pictureMd5", false, "PICTURE_MD5");
        public final static Property SpeechTime = new Property(11, Integer.class, "speechTime", false, "SPEECH_TIME");
        public final static Property FileName = new Property(12, String.class, "fileName", false, "FILE_NAME");
        public final static Property ClientId = new Property(13, String.class, "clientId", false, "CLIENT_ID");
        public final static Property ServerId = new Property(14, String.class, "serverId", false, "SERVER_ID");
        public final static Property MessageStatus = new Property(15, Integer.class, "messageStatus", false, "MESSAGE_STATUS");
        public final static Property SendDate = new Property(16, java.util.Date.class, "sendDate", false, "SEND_DATE");
    };


    public GroupChatRecordDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the DaoSession on to AbstractDao together with the config.
     */
    public GroupChatRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, execSQL throws if GROUP_CHAT_RECORD already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order must equal the Properties ordinals. IS_MYSEND and SEND_DATE are declared
        // INTEGER because bindValues writes them as numbers. Because _id is INTEGER PRIMARY KEY,
        // it is the SQLite row id, so inserting it as NULL makes SQLite assign one.
        db.execSQL("CREATE TABLE " + constraint + "'GROUP_CHAT_RECORD' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'USER_ID' INTEGER," + // 1: userId
                "'GROUP_ID' INTEGER," + // 2: groupId
                "'SEND_ID' INTEGER," + // 3: sendId
                "'SEND_SEX' INTEGER," + // 4: sendSex
                "'SEND_NAME' TEXT," + // 5: sendName
                "'SEND_LOGIN_NAME' TEXT," + // 6: sendLoginName
                "'MESSAGE_CONTENT' TEXT," + // 7: messageContent
                "'MESSAGE_TYPE' INTEGER," + // 8: messageType
                "'IS_MYSEND' INTEGER," + // 9: isMysend
                "'PICTURE_MD5' TEXT," + // 10: pictureMd5
                "'SPEECH_TIME' INTEGER," + // 11: speechTime
                "'FILE_NAME' TEXT," + // 12: fileName
                "'CLIENT_ID' TEXT," + // 13: clientId
                "'SERVER_ID' TEXT," + // 14: serverId
                "'MESSAGE_STATUS' INTEGER," + // 15: messageStatus
                "'SEND_DATE' INTEGER);"); // 16: sendDate
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Drops the table and all its rows; with ifExists false, a missing table makes execSQL
        // throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'GROUP_CHAT_RECORD'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, GroupChatRecord entity) {
        // Clearing first makes every field that is null below end up NULL, rather than keeping a
        // value left bound on the statement from an earlier entity.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL, so SQLite assigns the row id on insert.
        Long id = entity.getId();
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
 
        Integer sendId = entity.getSendId();
        if (sendId != null) {
            stmt.bindLong(4, sendId);
        }
 
        Integer sendSex = entity.getSendSex();
        if (sendSex != null) {
            stmt.bindLong(5, sendSex);
        }
 
        String sendName = entity.getSendName();
        if (sendName != null) {
            stmt.bindString(6, sendName);
        }
 
        String sendLoginName = entity.getSendLoginName();
        if (sendLoginName != null) {
            stmt.bindString(7, sendLoginName);
        }
 
        String messageContent = entity.getMessageContent();
        if (messageContent != null) {
            stmt.bindString(8, messageContent);
        }
 
        Integer messageType = entity.getMessageType();
        if (messageType != null) {
            stmt.bindLong(9, messageType);
        }
 
        Boolean isMysend = entity.getIsMysend();
        if (isMysend != null) {
            // Writes true as 1 and false as 0; readEntity turns any nonzero value back into true.
            stmt.bindLong(10, isMysend ? 1l: 0l);
        }
 
        String pictureMd5 = entity.getPictureMd5();
        if (pictureMd5 != null) {
            stmt.bindString(11, pictureMd5);
        }
 
        Integer speechTime = entity.getSpeechTime();
        if (speechTime != null) {
            stmt.bindLong(12, speechTime);
        }
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(13, fileName);
        }
 
        String clientId = entity.getClientId();
        if (clientId != null) {
            stmt.bindString(14, clientId);
        }
 
        String serverId = entity.getServerId();
        if (serverId != null) {
            stmt.bindString(15, serverId);
        }
 
        Integer messageStatus = entity.getMessageStatus();
        if (messageStatus != null) {
            stmt.bindLong(16, messageStatus);
        }
 
        java.util.Date sendDate = entity.getSendDate();
        if (sendDate != null) {
            // Stores the Date as milliseconds since the epoch, so new Date(1500) is written as
            // 1500; only the instant is kept, not a time zone.
            stmt.bindLong(17, sendDate.getTime());
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first column of this entity's slice; a NULL _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public GroupChatRecord readEntity(Cursor cursor, int offset) {
        // Column k is read at offset + k and passed by position to the constructor, with isNull
        // checked first because the primitive getters cannot return null.
        GroupChatRecord entity = new GroupChatRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // groupId
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // sendId
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // sendSex
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // sendName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // sendLoginName
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // messageContent
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // messageType
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // isMysend
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // pictureMd5
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // speechTime
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // fileName
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // clientId
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // serverId
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // messageStatus
            cursor.isNull(offset + 16) ? null : new java.util.Date(cursor.getLong(offset + 16)) // sendDate
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GroupChatRecord entity, int offset) {
        // Updates an existing instance from the row; every setter runs, so NULL columns set fields
        // to null rather than leaving older values in place.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setGroupId(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setSendId(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setSendSex(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setSendName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSendLoginName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMessageContent(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMessageType(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        // Reads the stored 0 or 1 as a short and compares it with 0, so any nonzero stored value
        // becomes true.
        entity.setIsMysend(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setPictureMd5(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setSpeechTime(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setFileName(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setClientId(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setServerId(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setMessageStatus(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        // Builds a new Date from the stored milliseconds, so the entity does not share a Date
        // object with any earlier value.
        entity.setSendDate(cursor.isNull(offset + 16) ? null : new java.util.Date(cursor.getLong(offset + 16)));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(GroupChatRecord entity, long rowId) {
        // Copies the new row's id into the entity and returns it as the key. With INTEGER PRIMARY
        // KEY this equals any id the entity was inserted with, so an explicit id of 7 comes back
        // as 7.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(GroupChatRecord entity) {
        // A null entity gives a null key; otherwise this returns the id, which is null for a
        // record not yet inserted.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returns true because GroupChatRecord has setters, which updateKeyAfterInsert and the
        // in-place readEntity use to change an instance.
        return true;
    }
    
}
