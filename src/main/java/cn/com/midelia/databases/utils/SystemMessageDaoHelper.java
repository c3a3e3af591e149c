package cn.com.midelia.databases.utils;

import cn.com.midelia.context.MyApplication;
import cn.com.midelia.databases.SystemMessage;
import cn.com.midelia.databases.SystemMessageDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息（公告）
 */
public class SystemMessageDaoHelper {
	private static SystemMessageDao infoDao = null;

	private static SystemMessageDao getDao(){
		if(infoDao == null){
			infoDao = MyApplication.getInstance().getDaoSession().getSystemMessageDao();
		}
		return infoDao;
	}

	/**
	 * Returns the new row id, or 0 when the entity or the DAO is null; callers treat a value
	 * above 0 as success.
	 */
	public static long insert(SystemMessage systemMessage){
		long id = 0;
		SystemMessageDao dao = getDao();
		if(dao != null && systemMessage != null){
			id = dao.insert(systemMessage);
		}
		return id;
	}

	/**
	 * 该用户的系统消息，最新的在前；没有时为空列表。
	 */
	public static List<SystemMessage> getSystemMessages(int userId){
		List<SystemMessage> list = new ArrayList<SystemMessage>();
		SystemMessageDao dao = getDao();
		if(dao != null){
			list = dao.queryBuilder().where(SystemMessageDao.Properties.UserId.eq(userId))
					.orderDesc(SystemMessageDao.Properties.Date, SystemMessageDao.Properties.Id).list();
		}
		return list;
	}

	/**
	 * 按行 id（SystemMessage.getId()）批量删除，在一个事务中完成。空或 null 时什么也不做。
	 */
	public static void delete(Iterable<Long> idList){
		SystemMessageDao dao = getDao();
		if(dao != null && idList != null){
			dao.deleteByKeyInTx(idList);
		}
	}
}
