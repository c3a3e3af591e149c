/*
 * Stores the user's groups locally, one row per user and group id, through a lazily fetched DAO
 * that all static methods share. Single lookups return the first match, and list queries return an
 * empty list rather than null when the DAO is null. The keyword search puts a name-or-pinyin LIKE
 * condition inside the user filter. insertOrReplace reuses an existing row's id so saving the same
 * group again overwrites it, while insertGroupInfo always inserts. Deletes work by user, by user
 * and group, or by entity.
 */
package cn.com.midelia.databases.utils;

import cn.com.midelia.context.MyApplication;
import cn.com.midelia.databases.GroupInfo;
import cn.com.midelia.databases.GroupInfoDao;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的群（含讨论组）资料
 */
public class GroupInfoDaoHelper {
	/**
	 * Fetched once from the application's DAO session on the first getDao call; each method reads
	 * it through getDao.
	 */
	private static GroupInfoDao infoDao = null;

	private static GroupInfoDao getDao(){
		if(infoDao == null){
			infoDao = MyApplication.getInstance().getDaoSession().getGroupInfoDao();
		}
		return infoDao;
	}

	/**
	 * The first row for the user and group, or null.
	 */
	public static GroupInfo getGroupInfo(int userId, int groupId){
		GroupInfo groupInfo = null;
		GroupInfoDao dao = getDao();
		if(dao != null){
			List<GroupInfo> list = dao.queryBuilder().where(GroupInfoDao.Properties.UserId.eq(userId), GroupInfoDao.Properties.GroupId.eq(groupId)).list();
			if(list != null && list.size() > 0){
				groupInfo = list.get(0);
			}
		}
		return groupInfo;
	}

	/**
	 * 该用户的全部群，按插入顺序；没有时为空列表。
	 */
	public static List<GroupInfo> getGroupInfos(int userId){
		List<GroupInfo> list = new ArrayList<GroupInfo>();
		GroupInfoDao dao = getDao();
		if(dao != null){
			// The query result replaces the empty list, so the empty list is returned only when
			// there is no DAO.
			list = dao.queryBuilder().where(GroupInfoDao.Properties.UserId.eq(userId)).list();
		}
		return list;
	}

	/**
	 * 按关键字搜索群：群名或群名拼音包含 keyWords（LIKE，两端加 %）。没有时为空列表。
	 */
	public static List<GroupInfo> getGroupInfos(int userId, String keyWords){
		List<GroupInfo> list;
		GroupInfoDao dao = getDao();
		if(dao != null){
			// keyWords is not escaped, so a % or _ inside it acts as a wildcard.
			String notes = "%" + keyWords + "%";
			QueryBuilder<GroupInfo> builder = dao.queryBuilder();
			// The OR condition is built on the same builder and combined with the user condition,
			// giving userId = ? AND (name LIKE ? OR pinyin LIKE ?).
			WhereCondition condition = builder.or(GroupInfoDao.Properties.GroupName.like(notes), GroupInfoDao.Properties.GroupPinyin.like(notes));
			builder.where(GroupInfoDao.Properties.UserId.eq(userId), condition);
			list = builder.list();
		}else{
			list = new ArrayList<GroupInfo>();
		}
		return list;
	}

	public static long insertGroupInfo(GroupInfo groupInfo){
		long id = 0;
		GroupInfoDao dao = getDao();
		if(dao != null && groupInfo != null){
			id = dao.insert(groupInfo);
		}
		return id;
	}

	/**
	 * 按 userId + groupId 覆盖：已有该群时沿用其 id 替换整行，否则插入新行。
	 * Returns the row id, or 0 when the entity or the DAO is null.
	 */
	public static synchronized long insertOrReplace(GroupInfo groupInfo){
		long id = 0;
		GroupInfoDao dao = getDao();
		if(dao != null && groupInfo != null){
			// Only an entity without an id is matched by user and group; one that already has an
			// id replaces the row with that id. If either key is null, the lookup is skipped and a
			// new row is inserted.
			if(groupInfo.getId() == null && groupInfo.getUserId() != null && groupInfo.getGroupId() != null){
				// The lookup and the write below both run under the class lock, so two concurrent
				// calls for the same group cannot both miss the row and insert twice.
				GroupInfo old = getGroupInfo(groupInfo.getUserId(), groupInfo.getGroupId());
				if(old != null){
					groupInfo.setId(old.getId());
				}
			}
			id = dao.insertOrReplace(groupInfo);
		}
		return id;
	}

	/**
	 * 保存对已有行（按 id）的修改。
	 */
	public static void updateGroupId(GroupInfo groupInfo){
		GroupInfoDao dao = getDao();
		if(dao != null && groupInfo != null){
			// update matches by primary key, so the entity must already carry its row id.
			dao.update(groupInfo);
		}
	}

	/**
	 * Returns true when the group is gone for the user, including when no row existed; false
	 * only when no DAO is available.
	 */
	public static boolean deleteGroupInfo(int userId, int groupId){
		boolean flag = false;
		GroupInfoDao dao = getDao();
		if(dao != null){
			List<GroupInfo> list = dao.queryBuilder().where(GroupInfoDao.Properties.UserId.eq(userId), GroupInfoDao.Properties.GroupId.eq(groupId)).list();
			if(list != null && list.size() > 0){
				// All matching rows, duplicates included, are removed in one transaction.
				dao.deleteInTx(list);
			}
			// Set even when nothing matched, so true means the group is absent afterwards.
			flag = true;
		}
		return flag;
	}

	/**
	 * 删除该用户的全部群。逐条删除，使会话缓存中的实体一并移除。
	 */
	public static void deleteGroupInfo(int userId){
		GroupInfoDao dao = getDao();
		if(dao != null){
			List<GroupInfo> list = dao.queryBuilder().where(GroupInfoDao.Properties.UserId.eq(userId)).list();
			if(list != null && list.size() > 0){
				dao.deleteInTx(list);
			}
		}
	}

	/**
	 * A null group returns false; otherwise the row is deleted and true returned.
	 */
	public static boolean deleteGroupInfo(GroupInfo groupInfo){
		boolean flag = false;
		GroupInfoDao dao = getDao();
		if(dao != null && groupInfo != null){
			// The row is removed by the entity's key.
			dao.delete(groupInfo);
			flag = true;
		}
		return flag;
	}
}
