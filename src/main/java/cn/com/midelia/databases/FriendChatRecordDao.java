/*
 * Maps FriendChatRecord objects to rows of the FRIEND_CHAT_RECORD SQLite table for greenDAO's
 * AbstractDao, which calls the overrides here during its insert, query, update and delete work.
 * bindValues converts each field into one of eighteen statement parameters, turning Booleans into
 * 1 or 0 and Dates into millisecond longs, and both readEntity forms reverse those conversions
 * from a cursor. updateKeyAfterInsert and getKey tie the entity's id to the _id column. The
 * Property ordinals, the column order in createTable, the 1-based bind indexes and the cursor
 * offsets all describe the same layout and must be changed together.
 */
package cn.com.midelia.databases;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "FRIEND_CHAT_RECORD".
*/
public class FriendChatRecordDao extends AbstractDao<FriendChatRecord, Long> {

    public static final String TABLENAME = "FRIEND_CHAT_RECORD";

    /**
     * Properties of entity FriendChatRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Only Id is marked as primary key; every ordinal matches the column's place in
         * createTable, so a new Property needs the next ordinal and a column at that same
         * position.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, Integer.class, "userId", false, "USER_ID");
        public final static Property FriendId = new Property(2, Integer.class, "friendId", false, "FRIEND_ID");
        public final static Property FriendName = new Property(3, String.class, "friendName", false, "FRIEND_NAME");
        public final static Property MessageContent = new Property(4, String.class, "messageContent", false, "MESSAGE_CONTENT");
        public final static Property MessageType = new Property(5, Integer.class, "messageType", false, "MESSAGE_TYPE");
        /**
         * Declared as Boolean although the column is INTEGER; the conversion to and from 1 and 0
         * happens in bindValues and readEntity.
         */
        public final static Property IsMysend = new Property(6, Boolean.class, "isMysend", false, "IS_MYSEND");
        public final static Property PictureMd5 = new Property(7, String.class, "pictureMd5", false, "PICTURE_MD5");
        public final static Property FileName = new Property(8, String.class, "fileName", false, "FILE_NAME");
        public final static Property FileUrl = new Property(9, String.class, "fileUrl", false, "FILE_URL");
        public final static Property FileSize = new Property(10, Long.class, "fileSize", false, "FILE_SIZE");
        public final static Property SpeechTime = new Property(11, Integer.class, "speechTime", false, "SPEECH_TIME");
        public final static Property IsHandler = new Property(12, Boolean.class, "isHandler", false, "IS_HANDLER");
        public final static Property IsPlay = new Property(13, Boolean.class, "isPlay", false, "IS_PLAY");
        public final static Property ClientId = new Property(14, String.class, "clientId", false, "CLIENT_ID");
        public final static Property ServerId = new Property(15, String.class, "serverId", false, "SERVER_ID");
        public final static Property MessageStatus = new Property(16, Integer.class, "messageStatus", false, "MESSAGE_STATUS");
        /**
         * Declared as Date while the SEND_DATE column is INTEGER, because the DAO stores the value
         * as milliseconds.
         */
        public final static Property SendDate = new Property(17, java.util.Date.class, "sendDate", false, "SEND_DATE");
    };


    public FriendChatRecordDao(DaoConfig config) {
        super(config);
    }
    
    public FriendChatRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With true, the call is a no-op when the table already exists; with false, SQLite raises
        // an error in that case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'FRIEND_CHAT_RECORD' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'USER_ID' INTEGER," + // 1: userId
                "'FRIEND_ID' INTEGER," + // 2: friendId
                "'FRIEND_NAME' TEXT," + // 3: friendName
                "'MESSAGE_CONTENT' TEXT," + // 4: messageContent
                "'MESSAGE_TYPE' INTEGER," + // 5: messageType
                "'IS_MYSEND' INTEGER," + // 6: isMysend
                "'PICTURE_MD5' TEXT," + // 7: pictureMd5
                "'FILE_NAME' TEXT," + // 8: fileName
                "'FILE_URL' TEXT," + // 9: fileUrl
                "'FILE_SIZE' INTEGER," + // 10: fileSize
                "'SPEECH_TIME' INTEGER," + // 11: speechTime
                "'IS_HANDLER' INTEGER," + // 12: isHandler
                "'IS_PLAY' INTEGER," + // 13: isPlay
                "'CLIENT_ID' TEXT," + // 14: clientId
                "'SERVER_ID' TEXT," + // 15: serverId
                "'MESSAGE_STATUS' INTEGER," + // 16: messageStatus
                "'SEND_DATE' INTEGER);"); // 17: sendDate
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'FRIEND_CHAT_RECORD'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, FriendChatRecord entity) {
        // Without clearing, a null field skipped below would keep the value bound to that index by
        // an earlier entity on the same statement instead of going in as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // Leaving parameter 1 unbound for a null id lets SQLite choose the rowid for the INTEGER
        // PRIMARY KEY column.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer userId = entity.getUserId();
        if (userId != null) {
            // The Integer is widened to long for binding; it is read back with getInt, so values
            // written here always fit again.
            stmt.bindLong(2, userId);
        }
 
        Integer friendId = entity.getFriendId();
        if (friendId != null) {
            stmt.bindLong(3, friendId);
        }
 
        String friendName = entity.getFriendName();
        if (friendName != null) {
            stmt.bindString(4, friendName);
        }
 
        String messageContent = entity.getMessageContent();
        if (messageContent != null) {
            stmt.bindString(5, messageContent);
        }
 
        Integer messageType = entity.getMessageType();
        if (messageType != null) {
            stmt.bindLong(6, messageType);
        }
 
        Boolean isMysend = entity.getIsMysend();
        if (isMysend != null) {
            // True binds 1 and false binds 0; on reading, any nonzero value counts as true, so a
            // stored 2 would also come back true.
            stmt.bindLong(7, isMysend ? 1l: 0l);
        }
 
        String pictureMd5 = entity.getPictureMd5();
        if (pictureMd5 != null) {
            stmt.bindString(8, pictureMd5);
        }
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(9, fileName);
        }
 
        String fileUrl = entity.getFileUrl();
        if (fileUrl != null) {
            stmt.bindString(10, fileUrl);
        }
 
        Long fileSize = entity.getFileSize();
        if (fileSize != null) {
            stmt.bindLong(11, fileSize);
        }
 
        Integer speechTime = entity.getSpeechTime();
        if (speechTime != null) {
            stmt.bindLong(12, speechTime);
        }
 
        Boolean isHandler = entity.getIsHandler();
        if (isHandler != null) {
            stmt.bindLong(13, isHandler ? 1l: 0l);
        }
 
        Boolean isPlay = entity.getIsPlay();
        if (isPlay != null) {
            stmt.bindLong(14, isPlay ? 1l: 0l);
        }
 
        String clientId = entity.getClientId();
        if (clientId != null) {
            stmt.bindString(15, clientId);
        }
 
        String serverId = entity.getServerId();
        if (serverId != null) {
            stmt.bindString(16, serverId);
        }
 
        Integer messageStatus = entity.getMessageStatus();
        if (messageStatus != null) {
            stmt.bindLong(17, messageStatus);
        }
 
        java.util.Date sendDate = entity.getSendDate();
        if (sendDate != null) {
            // Stores the epoch millisecond count, so a Date for 1000 ms binds 1000 and readEntity
            // rebuilds it with new Date(1000).
            stmt.bindLong(18, sendDate.getTime());
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Looks only at the key column at offset plus 0 and returns null when _id is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public FriendChatRecord readEntity(Cursor cursor, int offset) {
        // offset is where this table's columns start in the cursor, so with offset 2 the id is
        // read from column 2 and sendDate from column 19. Each value is checked with isNull first,
        // so a NULL column gives a null field. Boolean columns are read with getShort and compared
        // with 0, and SEND_DATE is wrapped in a new Date built from its milliseconds.
        FriendChatRecord entity = new FriendChatRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // friendId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // friendName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // messageContent
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // messageType
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // isMysend
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // pictureMd5
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // fileName
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // fileUrl
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // fileSize
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // speechTime
            cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0, // isHandler
            cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0, // isPlay
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // clientId
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // serverId
            cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16), // messageStatus
            cursor.isNull(offset + 17) ? null : new java.util.Date(cursor.getLong(offset + 17)) // sendDate
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FriendChatRecord entity, int offset) {
        // Overwrites all eighteen fields of the given object, id included, so a NULL column clears
        // the value the field held before rather than keeping it.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setFriendId(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setFriendName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMessageContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMessageType(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        // Uses the same nonzero-is-true rule as the constructor form, so both read paths give
        // equal results for the same row.
        entity.setIsMysend(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setPictureMd5(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setFileName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setFileUrl(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setFileSize(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setSpeechTime(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setIsHandler(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
        entity.setIsPlay(cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0);
        entity.setClientId(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setServerId(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setMessageStatus(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
        // Builds a new Date object for each read instead of changing the entity's existing one.
        entity.setSendDate(cursor.isNull(offset + 17) ? null : new java.util.Date(cursor.getLong(offset + 17)));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(FriendChatRecord entity, long rowId) {
        // rowId is what SQLite reports for the insert and equals _id for an INTEGER PRIMARY KEY
        // table; after this the entity's id and getKey both hold it.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(FriendChatRecord entity) {
        // A null result, whether from a null entity or an unset id, means there is no key to look
        // up.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that rows of this type may be changed in place after
        // insert.
        return true;
    }
    
}
