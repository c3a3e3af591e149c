package cn.com.midelia.databases.utils;

import cn.com.midelia.context.MyApplication;
import cn.com.midelia.databases.AskMessage;
import cn.com.midelia.databases.AskMessageDao;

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
}
