/*
 * Keeps avatar URLs keyed by a data id and a type in one table shared by all accounts, through a
 * lazily fetched DAO. getUrlPath is the read path: it rejects a null type, looks up the first row
 * through getHeadUrl and returns that row's URL or null. insert, update and delete are thin writes
 * that do nothing when the DAO or the entity is null.
 */
package cn.com.midelia.databases.utils;

import cn.com.midelia.context.MyApplication;
import cn.com.midelia.databases.HeadUrl;
import cn.com.midelia.databases.HeadUrlDao;

import java.util.List;

/**
 * 头像地址：dataId 为用户或群的 id，dataType 为 FocuConstants.TYPE_USER / TYPE_GROUP。
 * 表中没有当前用户列，各账号共用。
 */
public class HeadUrlDaoHelper {
	private static HeadUrlDao infoDao = null;

	private static HeadUrlDao getDao(){
		if(infoDao == null){
			infoDao = MyApplication.getInstance().getDaoSession().getHeadUrlDao();
		}
		return infoDao;
	}

	/**
	 * The first row for the id and type, or null.
	 */
	public static HeadUrl getHeadUrl(int id, int type){
		HeadUrl headUrl = null;
		HeadUrlDao dao = getDao();
		if(dao != null){
			// The int id is boxed as a Long for the DataId condition, so 42 is matched as 42L.
			List<HeadUrl> list = dao.queryBuilder().where(HeadUrlDao.Properties.DataId.eq(Long.valueOf(id)), HeadUrlDao.Properties.DataType.eq(type)).list();
			if(list != null && list.size() > 0){
				headUrl = list.get(0);
			}
		}
		return headUrl;
	}

	/**
	 * 头像地址；没有记录时返回 null（调用方显示默认头像）。
	 */
	public static String getUrlPath(int id, Integer type){
		// Unboxing a null type would throw, so a null type is rejected first.
		if(type == null){
			return null;
		}
		HeadUrl headUrl = getHeadUrl(id, type.intValue());
		return headUrl == null ? null : headUrl.getUrl();
	}

	public static long insert(HeadUrl headUrl){
		long id = 0;
		HeadUrlDao dao = getDao();
		if(dao != null && headUrl != null){
			id = dao.insert(headUrl);
		}
		return id;
	}

	public static void update(HeadUrl headUrl){
		HeadUrlDao dao = getDao();
		if(dao != null && headUrl != null){
			dao.update(headUrl);
		}
	}

	public static void delete(HeadUrl headUrl){
		HeadUrlDao dao = getDao();
		if(dao != null && headUrl != null){
			dao.delete(headUrl);
		}
	}
}
