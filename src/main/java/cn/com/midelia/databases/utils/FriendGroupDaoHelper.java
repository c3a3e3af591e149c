/*
 * Reads and writes a user's FriendGroup rows through the application's greenDAO session.
 * insertOrReplace keys groups by user id plus group id and looks up an existing row with
 * getFriendGroup, so saving a group again replaces it instead of adding a copy. The other methods
 * read, update or delete rows directly. The DAO is fetched lazily, and each method returns null, 0
 * or an empty list, or does nothing, when it is missing.
 */
package cn.com.midelia.databases.utils;

import cn.com.midelia.context.MyApplication;
import cn.com.midelia.databases.FriendGroup;
import cn.com.midelia.databases.FriendGroupDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友分组；users 为组内好友 id 列表（DataUtils.arrayToString 的文本）
 */
public class FriendGroupDaoHelper {
	private static FriendGroupDao infoDao = null;

	private static FriendGroupDao getDao(){
		if(infoDao == null){
			infoDao = MyApplication.getInstance().getDaoSession().getFriendGroupDao();
		}
		return infoDao;
	}

	/**
	 * The first row for the user and group id, or null.
	 */
	public static FriendGroup getFriendGroup(int userId, int groupId){
		FriendGroup friendGroup = null;
		FriendGroupDao dao = getDao();
		if(dao != null){
			List<FriendGroup> list = dao.queryBuilder().where(FriendGroupDao.Properties.UserId.eq(userId), FriendGroupDao.Properties.GroupId.eq(groupId)).list();
			if(list != null && list.size() > 0){
				friendGroup = list.get(0);
			}
		}
		return friendGroup;
	}

	/**
	 * 该用户的全部分组，按显示位置 position 升序，位置相同按分组 id 升序；没有时为空列表。
	 */
	public static ArrayList<FriendGroup> getFriendGroups(int userId){
		ArrayList<FriendGroup> friendGroups = new ArrayList<FriendGroup>();
		FriendGroupDao dao = getDao();
		if(dao != null){
			List<FriendGroup> list = dao.queryBuilder().where(FriendGroupDao.Properties.UserId.eq(userId))
					.orderAsc(FriendGroupDao.Properties.Position, FriendGroupDao.Properties.GroupId).list();
			if(list != null){
				// Copied into an ArrayList so the method can return that concrete type whatever
				// list type the query gives back.
				friendGroups.addAll(list);
			}
		}
		return friendGroups;
	}

	/**
	 * 按 userId + groupId 覆盖：已有该分组时沿用其 id 替换，否则插入新行。
	 * Returns the row id, or 0 when the entity or the DAO is null.
	 */
	public static synchronized long insertOrReplace(FriendGroup friendGroup){
		// The method is synchronized, so for its callers the lookup and the write below run as one
		// step.
		long id = 0;
		FriendGroupDao dao = getDao();
		if(dao != null && friendGroup != null){
			// The lookup runs only for a new entity that names both keys. For example, if user 7
			// already has group 3 stored under row id 12, a fresh FriendGroup for 7 and 3 gets id
			// 12 here, and insertOrReplace overwrites row 12.
			if(friendGroup.getId() == null && friendGroup.getUserId() != null && friendGroup.getGroupId() != null){
				FriendGroup old = getFriendGroup(friendGroup.getUserId(), friendGroup.getGroupId());
				if(old != null){
					friendGroup.setId(old.getId());
				}
			}
			id = dao.insertOrReplace(friendGroup);
		}
		return id;
	}

	public static void update(FriendGroup friendGroup){
		FriendGroupDao dao = getDao();
		if(dao != null && friendGroup != null){
			dao.update(friendGroup);
		}
	}

	/**
	 * A null group is ignored.
	 */
	public static void delete(FriendGroup friendGroup){
		FriendGroupDao dao = getDao();
		if(dao != null && friendGroup != null){
			// delete removes the row by the entity's key, so the group needs its row id set.
			dao.delete(friendGroup);
		}
	}

	/**
	 * 删除该用户的全部分组。逐条删除，使会话缓存中的实体一并移除。
	 */
	public static void delete(int userId){
		FriendGroupDao dao = getDao();
		if(dao != null){
			List<FriendGroup> list = dao.queryBuilder().where(FriendGroupDao.Properties.UserId.eq(userId)).list();
			if(list != null && list.size() > 0){
				dao.deleteInTx(list);
			}
		}
	}
}
