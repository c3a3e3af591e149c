/*
 * Static wrapper around the greenDAO DAO for group chat records, with a group id where the
 * one-to-one chat helper has a friend id. getDao fetches the DAO from the application's DaoSession
 * on first use and keeps it in a static field for all later calls. Every method checks the DAO for
 * null and then returns 0, null, false or an empty list, or skips the write. It covers bulk
 * deletes, insert, full and paged listing, the newest record by send date, lookup by row key and a
 * duplicate check by server or client id.
 */
package cn.com.midelia.databases.utils;

import cn.com.midelia.context.MyApplication;
import cn.com.midelia.databases.GroupChatRecord;
import cn.com.midelia.databases.GroupChatRecordDao;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.util.ArrayList;
import java.util.List;

public class GroupChatRecordDaoHelper {

    private static GroupChatRecordDao infoDao = null;

    private static GroupChatRecordDao getDao(){
        if (infoDao == null){
            infoDao = MyApplication.getInstance().getDaoSession().getGroupChatRecordDao();
        }

        return infoDao;
    }
    
    /**
     * Deletes one group's records for the user in SQL; entities already cached in the session stay
     * attached.
     */
    public static void delete(int userId,int groupId){
        GroupChatRecordDao groupChatRecordDao = getDao();
        if(groupChatRecordDao !=null){
            groupChatRecordDao.queryBuilder().where(GroupChatRecordDao.Properties.UserId.eq(userId),GroupChatRecordDao.Properties.GroupId.eq(groupId)).buildDelete().executeDeleteWithoutDetachingEntities();
        }
    }
    
    /**
     * Deletes the user's records in every group.
     */
    public static void delete(int userId){
        GroupChatRecordDao groupChatRecordDao = getDao();
        if(groupChatRecordDao !=null){
            groupChatRecordDao.queryBuilder().where(GroupChatRecordDao.Properties.UserId.eq(userId)).buildDelete().executeDeleteWithoutDetachingEntities();
        }
    }

    /**
     * Returns the row id that greenDAO assigns, or 0 when no DAO is available.
     */
    public static long insert(GroupChatRecord groupChatRecord){
        long id = 0;
        GroupChatRecordDao groupChatRecordDao = getDao();
        if(groupChatRecordDao != null){
            id = groupChatRecordDao.insert(groupChatRecord);
        }
        return id;
    }

    /**
     * Starts from an empty list, so callers get a non-null result when the DAO is missing.
     */
    public static List<GroupChatRecord> getChatRecords(int userId,int groupId){
        GroupChatRecordDao groupChatRecordDao = getDao();
        List<GroupChatRecord> chatRecords = new ArrayList<GroupChatRecord>();
        if(groupChatRecordDao != null){
            chatRecords = groupChatRecordDao.queryBuilder().where(GroupChatRecordDao.Properties.UserId.eq(userId), GroupChatRecordDao.Properties.GroupId.eq(groupId)).list();
        }
        return chatRecords;
    }
    
    /**
     * Gets the newest record by SendDate through a descending order with limit 1; returns null
     * when the group has no rows or there is no DAO.
     */
    public static GroupChatRecord selectLast(int userId,int groupId){
        GroupChatRecordDao groupChatRecordDao = getDao();
        if(groupChatRecordDao !=null){
            List<GroupChatRecord> chatRecords = groupChatRecordDao.queryBuilder().where(GroupChatRecordDao.Properties.UserId.eq(userId), GroupChatRecordDao.Properties.GroupId.eq(groupId)).orderDesc(GroupChatRecordDao.Properties.SendDate).limit(1).list();
            if(chatRecords !=null && chatRecords.size()>0){
                return chatRecords.get(0);
            }else{
                return null;
            }
        }
        return null;
    }


    /**
     * Lists one page, newest first by the given property. pageIndex goes to offset as a row count,
     * so pageSize 15 with pageIndex 30 yields rows 31 to 45.
     */
    public static List<GroupChatRecord> getChatRecords(int userId, int groupId, int pageSize, int pageIndex, Property property) {
        GroupChatRecordDao groupChatRecordDao = getDao();
        List<GroupChatRecord> chatRecords;
        if (groupChatRecordDao != null) {
            QueryBuilder<GroupChatRecord> builder = groupChatRecordDao.queryBuilder();
            builder.orderDesc(property);
            builder.where(GroupChatRecordDao.Properties.UserId.eq(userId), GroupChatRecordDao.Properties.GroupId.eq(groupId));
            builder.limit(pageSize);
            builder.offset(pageIndex);
            chatRecords = builder.list();
        } else {
            chatRecords = new ArrayList<GroupChatRecord>();
        }
        return chatRecords;
    }

    public static GroupChatRecord getChatRecord(long id){
        GroupChatRecordDao groupChatRecordDao = getDao();
        GroupChatRecord groupChatRecord = null;
        if(groupChatRecordDao !=null){
            groupChatRecord = groupChatRecordDao.load(id);
        }
        return groupChatRecord;
    }

    /**
     * Returns true when the user already has a group record with this server id or client id; a
     * serverId of 0 or less returns false without a query.
     */
    public static boolean isExists(int userId,long serverId,String clientId){
        GroupChatRecordDao groupChatRecordDao = getDao();
        if (groupChatRecordDao !=null && serverId > 0){
            QueryBuilder<GroupChatRecord> builder = groupChatRecordDao.queryBuilder();
            WhereCondition condition = builder.or(GroupChatRecordDao.Properties.ServerId.eq(serverId), GroupChatRecordDao.Properties.ClientId.eq(clientId));
            List<GroupChatRecord> groupChatRecords = builder.where(GroupChatRecordDao.Properties.UserId.eq(userId), condition).list();
            if (groupChatRecords != null && groupChatRecords.size() > 0) {
                return true;
            }
        }
        return false;
    }
}
