package cn.com.midelia.databases.utils;

import cn.com.midelia.context.MyApplication;
import cn.com.midelia.databases.DataVersion;
import cn.com.midelia.databases.DataVersionDao;

import java.util.List;

/**
 * 各类数据（FocuConstants.DATA_*）的本地缓存及其版本，每个用户每个 dataId 一行
 */
public class DataVersionDaoHelper {
	private static DataVersionDao infoDao = null;

	private static DataVersionDao getDao(){
		if(infoDao == null){
			infoDao = MyApplication.getInstance().getDaoSession().getDataVersionDao();
		}
		return infoDao;
	}

	/**
	 * The row for the user and data id, or null.
	 */
	public static DataVersion getDataVersion(int userId, int dataId){
		DataVersion dataVersion = null;
		DataVersionDao dao = getDao();
		if(dao != null){
			List<DataVersion> list = dao.queryBuilder().where(DataVersionDao.Properties.UserId.eq(userId), DataVersionDao.Properties.DataId.eq(dataId)).list();
			if(list != null && list.size() > 0){
				dataVersion = list.get(0);
			}
		}
		return dataVersion;
	}

	/**
	 * 按 userId + dataId 覆盖：已有行时沿用其 id 替换，否则插入新行。
	 * Returns the row id, or 0 when the entity or the DAO is null.
	 */
	public static synchronized long insertOrReplace(DataVersion dataVersion){
		long id = 0;
		DataVersionDao dao = getDao();
		if(dao != null && dataVersion != null){
			if(dataVersion.getId() == null && dataVersion.getUserId() != null && dataVersion.getDataId() != null){
				DataVersion old = getDataVersion(dataVersion.getUserId(), dataVersion.getDataId());
				if(old != null){
					dataVersion.setId(old.getId());
				}
			}
			id = dao.insertOrReplace(dataVersion);
		}
		return id;
	}
}
