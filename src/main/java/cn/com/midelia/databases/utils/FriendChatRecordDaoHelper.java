/*
 * Static wrapper around the greenDAO data-access object for one-to-one chat records, scoped to a
 * pair of user id and friend id. Each method gets the DAO through getDao, which fetches it once
 * from the application's DaoSession and keeps it in a static field shared by all calls. When that
 * DAO is null, reads return an empty list or null, insert returns 0, and writes do nothing. The
 * methods look records up (by row key, client id or newest send date), list them in pages, check
 * for duplicates, update fields by load, modify and write back, and delete in bulk.
 */
package cn.com.midelia.databases.utils;

import android.util.Log;

import cn.com.midelia.context.MyApplication;
import cn.com.midelia.databases.FriendChatRecord;
import cn.com.midelia.databases.FriendChatRecordDao;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class FriendChatRecordDaoHelper {

    /**
     * Cached DAO shared by every method; set on the first getDao call and reused afterwards.
     */
    private static FriendChatRecordDao infoDao = null;

    /**
     * Gets the chat-record DAO from the application's DaoSession on first use, so MyApplication
     * must already hold a session by then.
     */
    private static FriendChatRecordDao getDao() {
        if (infoDao == null) {
            infoDao = MyApplication.getInstance().getDaoSession().getFriendChatRecordDao();
        }
        return infoDao;
    }

    /**
     * Loads the record by primary key and, if it exists, sets its play flag to true and writes it
     * back; an unknown id is ignored.
     */
    public static void updateMediaState(long id) {
        FriendChatRecordDao friendChatRecordDao = getDao();
        if (friendChatRecordDao != null) {
            FriendChatRecord friendChatRecord = friendChatRecordDao.load(id);
            if (friendChatRecord != null) {
                friendChatRecord.setIsPlay(true);
                friendChatRecordDao.update(friendChatRecord);
            }
        }
    }

    /**
     * Uses the same load, modify and update steps as updateMediaState, but sets the message type
     * to 1; nothing is written when no row has this id.
     */
    public static void updateHideStae(long id) {
        FriendChatRecordDao friendChatRecordDao = getDao();
        if (friendChatRecordDao != null) {
            FriendChatRecord friendChatRecord = friendChatRecordDao.load(id);
            Log.i("testmao", "["+friendChatRecord+"]");
            if (friendChatRecord != null) {
                friendChatRecord.setMessageType(1);
                friendChatRecordDao.update(friendChatRecord);
                friendChatRecord = friendChatRecordDao.load(id);
            }
        }
    }

    /**
     * Returns one page of the conversation, newest first by the given property. offset receives
     * pageIndex unchanged as a count of rows to skip, so pageSize 20 with pageIndex 40 returns
     * rows 41 to 60 of that ordering.
     */
    public static List<FriendChatRecord> getChatRecords(int userId, int friendId, int pageSize,
                                                        int pageIndex, Property property) {
        List<FriendChatRecord> infos;
        FriendChatRecordDao friendChatRecordDao = getDao();
        if (friendChatRecordDao != null) {
            QueryBuilder<FriendChatRecord> builder = friendChatRecordDao.queryBuilder();
            builder.orderDesc(property);
            builder.where(FriendChatRecordDao.Properties.UserId.eq(userId),
                    FriendChatRecordDao.Properties.FriendId.eq(friendId));
            builder.limit(pageSize);
            builder.offset(pageIndex);
            infos = builder.list();
        } else {
            infos = new ArrayList<FriendChatRecord>();
        }
        return infos;
    }

    /**
     * Returns every record of the conversation with no ordering set; updateName uses it to collect
     * the rows to rename.
     */
    public static List<FriendChatRecord> getChatRecords(int userId, int friendId) {
        FriendChatRecordDao friendChatRecordDao = getDao();
        if (friendChatRecordDao != null) {
            return friendChatRecordDao.queryBuilder().where(
                    FriendChatRecordDao.Properties.UserId.eq(userId),
                    FriendChatRecordDao.Properties.FriendId.eq(friendId)).list();
        } else {
            return new ArrayList<FriendChatRecord>();
        }
    }

    /**
     * Picks the newest record by SendDate through a descending order with limit 1; returns null
     * when the conversation has no rows.
     */
    public static FriendChatRecord selectLast(int userId, int friendId) {
        FriendChatRecordDao friendChatRecordDao = getDao();
        FriendChatRecord friendChatRecord = null;
        if (friendChatRecordDao != null) {
            List<FriendChatRecord> friendChatRecords = friendChatRecordDao.queryBuilder().where(FriendChatRecordDao.Properties.UserId.eq(userId), FriendChatRecordDao.Properties.FriendId.eq(friendId)).orderDesc(FriendChatRecordDao.Properties.SendDate).limit(1).list();
            if (friendChatRecords != null && friendChatRecords.size() > 0) {
                friendChatRecord = friendChatRecords.get(0);
            }
        }
        return friendChatRecord;
    }


    /**
     * Returns the new row id from greenDAO, or 0 if no DAO is available.
     */
    public static long insert(FriendChatRecord friendChatRecord) {
        FriendChatRecordDao friendChatRecordDao = getDao();
        if (friendChatRecordDao != null) {
            return friendChatRecordDao.insert(friendChatRecord);
        }
        return 0;
    }

    public static void update(FriendChatRecord friendChatRecord) {
        FriendChatRecordDao friendChatRecordDao = getDao();
        if (friendChatRecordDao != null) {
            friendChatRecordDao.update(friendChatRecord);
        }
    }

    /**
     * When several rows share the client id, the first one returned is used; no ordering is set,
     * so which one that is is not fixed.
     */
    public static FriendChatRecord getChatRecord(String clientId) {
        FriendChatRecordDao friendChatRecordDao = getDao();
        FriendChatRecord friendChatRecord = null;
        if (friendChatRecordDao != null) {
            List<FriendChatRecord> friendChatRecords = friendChatRecordDao.queryBuilder().where(FriendChatRecordDao.Properties.ClientId.eq(clientId)).list();
            if (friendChatRecords != null && friendChatRecords.size() > 0) {
                friendChatRecord = friendChatRecords.get(0);
            }
        }
        return friendChatRecord;
    }

    /**
     * Reports whether this user already has a record that matches either the server id or the
     * client id. A serverId of 0 or less returns false without a query. Example: userId 5,
     * serverId 900, clientId "c1" matches a row with userId 5 and serverId 900 even if its client
     * id differs.
     */
    public static boolean isExists(int userId, long serverId, String clientId) {
        FriendChatRecordDao friendChatRecordDao = getDao();
        if (friendChatRecordDao != null && serverId > 0) {
            QueryBuilder<FriendChatRecord> builder = friendChatRecordDao.queryBuilder();
            WhereCondition condition = builder.or(FriendChatRecordDao.Properties.ServerId.eq(serverId), FriendChatRecordDao.Properties.ClientId.eq(clientId));
            List<FriendChatRecord> friendChatRecords = builder.where(FriendChatRecordDao.Properties.UserId.eq(userId), condition).list();
            if (friendChatRecords != null && friendChatRecords.size() > 0) {
                return true;
            }
            return false;
        }
        return false;
    }

    public static FriendChatRecord getChatRecord(long id) {
        FriendChatRecordDao dao = getDao();
        FriendChatRecord friendChatRecord = null;
        if (dao != null) {
            friendChatRecord = dao.load(id);
        }
        return friendChatRecord;
    }

    /**
     * Writes all given records in one transaction; returns false without touching the database for
     * a null or empty list or a missing DAO.
     */
    public static boolean update(List<FriendChatRecord> friendChatRecord) {
        FriendChatRecordDao dao = getDao();
        boolean flag = false;
        if (dao != null && friendChatRecord != null && friendChatRecord.size() > 0) {
            dao.updateInTx(friendChatRecord);
            flag = true;
        }
        return flag;
    }

    /**
     * Sets the friend name on every record of the conversation and saves them in one transaction;
     * a blank name (null, empty or whitespace only) or an empty conversation leaves the rows
     * unchanged.
     */
    public static void updateName(int userId, int friendId, String name) {
        FriendChatRecordDao friendChatRecordDao = getDao();
        if (friendChatRecordDao != null) {
            List<FriendChatRecord> friendChatRecords = getChatRecords(userId, friendId);
            if(friendChatRecords !=null && friendChatRecords.size()>0){
                if (StringUtils.isNotBlank(name)) {
                    for(int i = 0;i < friendChatRecords.size();i++){
                        friendChatRecords.get(i).setFriendName(name);
                    }
                    friendChatRecordDao.updateInTx(friendChatRecords);
                }
            }

        }
    }

    /**
     * Deletes the conversation's rows with a SQL delete; entity objects already cached in the
     * session stay attached to it.
     */
    public static void delete(int userId, int friendId) {
        FriendChatRecordDao friendChatRecordDao = getDao();
        if (friendChatRecordDao != null) {
            friendChatRecordDao.queryBuilder().where(FriendChatRecordDao.Properties.UserId.eq(userId), FriendChatRecordDao.Properties.FriendId.eq(friendId)).buildDelete().executeDeleteWithoutDetachingEntities();
        }
    }

    /**
     * Removes the user's chat records with every friend, with the same cache behaviour as the
     * two-argument delete.
     */
    public static void delete(int userId) {
        FriendChatRecordDao friendChatRecordDao = getDao();
        if (friendChatRecordDao != null) {
            friendChatRecordDao.queryBuilder().where(FriendChatRecordDao.Properties.UserId.eq(userId)).buildDelete().executeDeleteWithoutDetachingEntities();
        }
    }
}
