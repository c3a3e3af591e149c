package cn.com.midelia.databases.utils;

import cn.com.midelia.context.MyApplication;
import cn.com.midelia.databases.OfflineFile;
import cn.com.midelia.databases.OfflineFileDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 收到的离线文件（好友或群发来，待下载）
 */
public class OfflineFileDaoHelper {
	private static OfflineFileDao infoDao = null;

	private static OfflineFileDao getDao(){
		if(infoDao == null){
			infoDao = MyApplication.getInstance().getDaoSession().getOfflineFileDao();
		}
		return infoDao;
	}

	/**
	 * Returns the new row id, or 0 when the entity or the DAO is null.
	 */
	public static long insert(OfflineFile offlineFile){
		long id = 0;
		OfflineFileDao dao = getDao();
		if(dao != null && offlineFile != null){
			id = dao.insert(offlineFile);
		}
		return id;
	}

	/**
	 * 该用户的离线文件，最新收到的在前；没有时为空列表。
	 */
	public static List<OfflineFile> getOfflineFiles(int userId){
		List<OfflineFile> list = new ArrayList<OfflineFile>();
		OfflineFileDao dao = getDao();
		if(dao != null){
			list = dao.queryBuilder().where(OfflineFileDao.Properties.UserId.eq(userId)).orderDesc(OfflineFileDao.Properties.Id).list();
		}
		return list;
	}

	/**
	 * A null file, or one without a row id, is ignored. The entity may be a copy (from an Intent
	 * or Bundle), so the row is deleted by its key.
	 */
	public static void delete(OfflineFile offlineFile){
		OfflineFileDao dao = getDao();
		if(dao != null && offlineFile != null && offlineFile.getId() != null){
			dao.deleteByKey(offlineFile.getId());
		}
	}

	public static void deleteByKey(long id){
		OfflineFileDao dao = getDao();
		if(dao != null){
			dao.deleteByKey(id);
		}
	}

	/**
	 * 该用户的离线文件数；没有 DAO 时为 0。
	 */
	public static long getCount(int userId){
		long count = 0;
		OfflineFileDao dao = getDao();
		if(dao != null){
			count = dao.queryBuilder().where(OfflineFileDao.Properties.UserId.eq(userId)).count();
		}
		return count;
	}
}
