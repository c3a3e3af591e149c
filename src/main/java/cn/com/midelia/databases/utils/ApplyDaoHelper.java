/*
 * Stores and loads Apply rows per user through the application's greenDAO session. Each static
 * method fetches the DAO lazily, and when it is null the method does nothing, returns 0 or returns
 * an empty list.
 */
package cn.com.midelia.databases.utils;

import cn.com.midelia.context.MyApplication;
import cn.com.midelia.databases.Apply;
import cn.com.midelia.databases.ApplyDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 行业应用列表
 */
public class ApplyDaoHelper {
	private static ApplyDao infoDao = null;

	private static ApplyDao getDao(){
		if(infoDao == null){
			// Fetched once from MyApplication's session and kept in the static field for every
			// later call.
			infoDao = MyApplication.getInstance().getDaoSession().getApplyDao();
		}
		return infoDao;
	}

	/**
	 * 删除该用户的全部应用。逐条删除，使会话缓存中的实体一并移除。
	 */
	public static void delete(int userId){
		ApplyDao dao = getDao();
		if(dao != null){
			// The rows are loaded first, then deleteInTx removes the whole list in a single
			// transaction.
			List<Apply> list = dao.queryBuilder().where(ApplyDao.Properties.UserId.eq(userId)).list();
			if(list != null && list.size() > 0){
				dao.deleteInTx(list);
			}
		}
	}

	/**
	 * Returns the new row id, or 0 when the entity or the DAO is null.
	 */
	public static long insert(Apply apply){
		long id = 0;
		ApplyDao dao = getDao();
		if(dao != null && apply != null){
			id = dao.insert(apply);
		}
		return id;
	}

	/**
	 * 该用户的应用，按插入顺序（即服务器下发的顺序）；没有时为空列表。
	 */
	public static List<Apply> getApplies(int userId){
		List<Apply> list = new ArrayList<Apply>();
		ApplyDao dao = getDao();
		if(dao != null){
			list = dao.queryBuilder().where(ApplyDao.Properties.UserId.eq(userId)).orderAsc(ApplyDao.Properties.Id).list();
		}
		return list;
	}
}
