/*
 * Static helpers over the greenDAO friend table, keyed by user id and friend id, with an optional
 * self-group id. getDao gets the DAO from the application's DaoSession on first use and keeps it
 * in a static field, and each method checks it for null and then returns null, 0, false or an
 * empty list. Lookups return the first matching row. The text search matches a fragment against
 * nickname, pinyin or login name. isBlack scans the friends filed under group -1, which it gets
 * through getFriendInfoByGroupId.
 */
package cn.com.midelia.databases.utils;

import cn.com.midelia.context.MyApplication;
import cn.com.midelia.databases.FriendInfo;
import cn.com.midelia.databases.FriendInfoDao;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.util.ArrayList;
import java.util.List;

public class FriendInfoDaoHelper {

    private static FriendInfoDao infoDao = null;

    /**
     * Public, so code outside this class can run its own queries on the cached DAO.
     */
    public static FriendInfoDao getDao() {
        if (infoDao == null) {
            infoDao = MyApplication.getInstance().getDaoSession().getFriendInfoDao();
        }
        return infoDao;
    }

    /**
     * Returns the first row for this user and friend in any group, or null when none exists.
     */
    public static FriendInfo getFriendInfo(int userId, int friendId) {
        FriendInfoDao infoDao = getDao();
        FriendInfo friendInfo = null;
        if (infoDao != null) {
            List<FriendInfo> friendInfos = infoDao.queryBuilder().where(FriendInfoDao.Properties.UserId.eq(userId), FriendInfoDao.Properties.FriendId.eq(friendId)).list();
            if (friendInfos != null && friendInfos.size() > 0) {
                friendInfo = friendInfos.get(0);
            }
        }
        return friendInfo;
    }

    /**
     * Also narrows the lookup to one self-group id; returns null when the friend is not in that
     * group.
     */
    public static FriendInfo getFriendInfo(int userId, int friendId, int friendSelfGroupId) {
        FriendInfoDao infoDao = getDao();
        FriendInfo friendInfo = null;
        if (infoDao != null) {
            List<FriendInfo> friendInfos = infoDao.queryBuilder().where(FriendInfoDao.Properties.UserId.eq(userId), FriendInfoDao.Properties.FriendId.eq(friendId), FriendInfoDao.Properties.FriendSelfGroupId.eq(friendSelfGroupId)).list();
            if (friendInfos != null && friendInfos.size() > 0) {
                friendInfo = friendInfos.get(0);
            }
        }
        return friendInfo;
    }

    /**
     * Returns the new row id, or 0 when the entity or the DAO is null.
     */
    public static long insert(FriendInfo friendInfo) {
        FriendInfoDao friendInfoDao = getDao();
        long id = 0;
        if (friendInfo != null && friendInfoDao != null) {
            id = friendInfoDao.insert(friendInfo);
        }
        return id;
    }

    /**
     * Returns true once the update has been issued; false only for a null entity or a missing DAO.
     */
    public static boolean update(FriendInfo friendInfo) {
        FriendInfoDao friendInfoDao = getDao();
        boolean flag = false;
        if (friendInfo != null && friendInfoDao != null) {
            friendInfoDao.update(friendInfo);
            flag = true;
        }
        return flag;
    }

    /**
     * Inserts the row, or replaces the row with the same primary key, and returns its row id;
     * returns 0 when nothing was written.
     */
    public static long insertOrReplace(FriendInfo friendInfo) {
        FriendInfoDao friendInfoDao = getDao();
        long id = 0;
        if (friendInfo != null && friendInfoDao != null) {
            id = friendInfoDao.insertOrReplace(friendInfo);
        }
        return id;
    }

    /**
     * Returns all friend rows of the user, or an empty list when the DAO is missing; it is called
     * on an instance, not statically.
     */
    public List<FriendInfo> getFriendInfos(int userId) {
        FriendInfoDao infoDao = getDao();
        List<FriendInfo> friendInfos = new ArrayList<FriendInfo>();
        if (infoDao != null) {
            friendInfos = infoDao.queryBuilder().where(FriendInfoDao.Properties.UserId.eq(userId)).list();
        }
        return friendInfos;
    }

    /**
     * Wraps the fragment in % wildcards for a substring LIKE match on nickname, pinyin or login
     * name, limited to this user. For example "ang" becomes "%ang%" and matches a pinyin of
     * "zhang".
     */
    public static List<FriendInfo> getFriendInfos(int userId, String nickName) {
        FriendInfoDao infoDao = getDao();
        List<FriendInfo> friendInfos;
        if (infoDao != null) {
            String notes = "%" + nickName + "%";
            QueryBuilder<FriendInfo> builder = infoDao.queryBuilder();
            WhereCondition condition = builder.or(FriendInfoDao.Properties.FriendNickName.like(notes), FriendInfoDao.Properties.FriendPinyin.like(notes),
                    FriendInfoDao.Properties.FriendLoginName.like(notes));
            builder.where(FriendInfoDao.Properties.UserId.eq(userId), condition);
            friendInfos = builder.list();
        } else {
            friendInfos = new ArrayList<FriendInfo>();
        }
        return friendInfos;

    }

    public static List<FriendInfo> getFriendInfoByGroupId(int userId, int friendSelfGroupId) {
        FriendInfoDao infoDao = getDao();
        List<FriendInfo> friendInfos;
        if (infoDao != null) {
            friendInfos = infoDao.queryBuilder().where(FriendInfoDao.Properties.UserId.eq(userId), FriendInfoDao.Properties.FriendSelfGroupId.eq(friendSelfGroupId)).list();
        } else {
            friendInfos = new ArrayList<FriendInfo>();
        }
        return friendInfos;

    }

    /**
     * Returns true when the friend row was deleted or never existed; false only when no DAO is
     * available.
     */
    public static boolean delete(int userId, int friendId) {
        FriendInfoDao infoDao = getDao();
        boolean flag = false;
        if (infoDao != null) {
            FriendInfo friendInfo = getFriendInfo(userId, friendId);
            if (friendInfo != null) {
                infoDao.delete(friendInfo);
                flag = true;
            } else {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * 判断对方是否是黑名单
     *
     * @param userId   当前用户 id
     * @param friendId 对方 id
     */
    public static boolean isBlack(int userId, int friendId) {
        FriendInfoDao infoDao = getDao();
        Integer dataId = null;
        if (infoDao != null) {
            // Scans the friends stored under group id -1 for friendId and returns true at the
            // first match. dataId is reset to null after each miss, so a null list entry cannot
            // reuse the previous row's id.
            List<FriendInfo> list = getFriendInfoByGroupId(userId, -1);
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) != null) {
                    dataId = list.get(i).getFriendId();
                }

                if (dataId != null && dataId == friendId) {
                    return true;
                } else {
                    dataId = null;
                }
            }
        }
        return false;
    }
}
