/*
 * Stores, lists and deletes AskMessage rows through the application's greenDAO session, fetching
 * the DAO lazily. Each method falls back to 0, an empty list or no action when the DAO or its
 * input is missing.
 */
package cn.com.midelia.databases.utils;

import cn.com.midelia.context.MyApplication;
import cn.com.midelia.databases.AskMessage;
import cn.com.midelia.databases.AskMessageDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 验证消息（好友申请、入群申请及其反馈）
 */
public class AskMessageDaoHelper {
	private static AskMessageDao infoDao = null;

	private static AskMessageDao getDao(){
		if(infoDao == null){
			infoDao = MyApplication.getInstance().getDaoSession().getAskMessageDao();
		}
		return infoDao;
	}

	/**
	 * Returns the new row id, or 0 when the entity or the DAO is null; callers treat a value
	 * above 0 as success.
	 */
	public static long insert(AskMessage askMessage){
		long id = 0;
		AskMessageDao dao = getDao();
		if(dao != null && askMessage != null){
			id = dao.insert(askMessage);
		}
		return id;
	}

	/**
	 * 该用户给定类型（FocuConstants.ASK_TYPE_*）的验证消息，最新的在前；没有时为空列表。
	 */
	public static List<AskMessage> getAskMessages(int userId, Integer... askTypes){
		List<AskMessage> list = new ArrayList<AskMessage>();
		AskMessageDao dao = getDao();
		// If no types are given, the query is skipped and the empty list is returned, so an IN
		// clause with no values is never built.
		if(dao != null && askTypes != null && askTypes.length > 0){
			list = dao.queryBuilder().where(AskMessageDao.Properties.UserId.eq(userId),
					AskMessageDao.Properties.AskType.in(Arrays.asList(askTypes)))
					.orderDesc(AskMessageDao.Properties.Date, AskMessageDao.Properties.Id).list();
		}
		return list;
	}

	/**
	 * 按行 id（AskMessage.getId()）删除一条；null 时什么也不做。
	 */
	public static void delete(Long id){
		AskMessageDao dao = getDao();
		if(dao != null && id != null){
			dao.deleteByKey(id);
		}
	}
}
