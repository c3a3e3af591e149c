/*
 * Keeps profile rows, one per user id, behind a DAO that is fetched on first use and cached. A
 * private lookup by userId returns the first matching row or null. insertOrReplace uses it to
 * reuse an existing row id, so a second save overwrites the row. The signature getter uses it to
 * return the stored text or "".
 */
package cn.com.midelia.databases.utils;

import cn.com.midelia.context.MyApplication;
import cn.com.midelia.databases.UserInfo;
import cn.com.midelia.databases.UserInfoDao;

import java.util.List;

/**
 * 当前用户自己的资料，每个用户 id 一行
 */
public class UserInfoDaoHelper {
	private static UserInfoDao infoDao = null;

	private static UserInfoDao getDao(){
		if(infoDao == null){
			infoDao = MyApplication.getInstance().getDaoSession().getUserInfoDao();
		}
		return infoDao;
	}

	/**
	 * Returns null both when no row matches and when the DAO is unavailable.
	 */
	private static UserInfo getUserInfo(int userId){
		UserInfo userInfo = null;
		UserInfoDao dao = getDao();
		if(dao != null){
			List<UserInfo> list = dao.queryBuilder().where(UserInfoDao.Properties.UserId.eq(userId)).list();
			if(list != null && list.size() > 0){
				userInfo = list.get(0);
			}
		}
		return userInfo;
	}

	/**
	 * 按 userId 覆盖：已有该用户时沿用其 id 替换，否则插入新行。
	 * Returns the row id, or 0 when the entity or the DAO is null.
	 */
	public static synchronized long insertOrReplace(UserInfo userInfo){
		long id = 0;
		UserInfoDao dao = getDao();
		if(dao != null && userInfo != null){
			// For example, saving userId 5 with no id while row 2 holds userId 5 sets id 2, so the
			// write replaces row 2. An entity that already has an id is written as it is.
			if(userInfo.getId() == null && userInfo.getUserId() != null){
				UserInfo old = getUserInfo(userInfo.getUserId());
				if(old != null){
					userInfo.setId(old.getId());
				}
			}
			id = dao.insertOrReplace(userInfo);
		}
		return id;
	}

	/**
	 * 用户的个性签名；没有记录或签名为 null 时返回 ""。
	 */
	public static String getUserSinagture(int userId){
		UserInfo userInfo = getUserInfo(userId);
		if(userInfo == null || userInfo.getSignature() == null){
			return "";
		}
		return userInfo.getSignature();
	}
}
