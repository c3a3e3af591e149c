/*
 * Caches organization sub-directory replies per user and parent branch through one lazily fetched
 * DAO that every static method shares. Callers read through getCache, which applies the age check,
 * and write through insert or update; getEnterprise returns the first matching row and backs
 * getCache. Each method returns 0 or null, or does nothing, when the DAO or the entity is null.
 */
package cn.com.midelia.databases.utils;

import cn.com.midelia.context.MyApplication;
import cn.com.midelia.databases.Enterprise;
import cn.com.midelia.databases.EnterpriseDao;

import java.util.List;

/**
 * 组织结构子目录的缓存：dataId 为上级部门 id，content 为回复的 JSON，timeout 为保存时间（毫秒）
 */
public class EnterpriseDaoHelper {
	/**
	 * Filled from the application's DAO session on the first getDao call and reused after that.
	 */
	private static EnterpriseDao infoDao = null;

	private static EnterpriseDao getDao(){
		if(infoDao == null){
			infoDao = MyApplication.getInstance().getDaoSession().getEnterpriseDao();
		}
		return infoDao;
	}

	/**
	 * The first cached row for the user and branch, or null.
	 */
	public static Enterprise getEnterprise(int userId, long dataId){
		Enterprise enterprise = null;
		EnterpriseDao dao = getDao();
		if(dao != null){
			List<Enterprise> list = dao.queryBuilder().where(EnterpriseDao.Properties.UserId.eq(userId), EnterpriseDao.Properties.DataId.eq(dataId)).list();
			if(list != null && list.size() > 0){
				enterprise = list.get(0);
			}
		}
		return enterprise;
	}

	public static long insert(Enterprise enterprise){
		long id = 0;
		EnterpriseDao dao = getDao();
		if(dao != null && enterprise != null){
			id = dao.insert(enterprise);
		}
		return id;
	}

	public static void update(Enterprise enterprise){
		EnterpriseDao dao = getDao();
		if(dao != null && enterprise != null){
			dao.update(enterprise);
		}
	}

	/**
	 * 取未过期的缓存内容：保存时间距今不足 expireDate 毫秒时返回 content，
	 * 没有缓存、没有保存时间或已过期时返回 null（调用方再向服务器请求）。
	 */
	public static String getCache(int userId, long dataId, long expireDate){
		Enterprise enterprise = getEnterprise(userId, dataId);
		if(enterprise == null || enterprise.getTimeout() == null){
			return null;
		}
		// Age is the current time minus the saved time: saved at 1,000, now 61,000 and expireDate
		// 60,000 give an age of 60,000, which is not below the limit, so null is returned. A
		// negative age, meaning a saved time in the future, also counts as expired.
		long age = System.currentTimeMillis() - enterprise.getTimeout().longValue();
		if(age >= 0 && age < expireDate){
			return enterprise.getContent();
		}
		return null;
	}
}
