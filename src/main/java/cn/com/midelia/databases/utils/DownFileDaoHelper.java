/*
 * Static helpers over the DownFile table. They all go through one DownFileDao, fetched lazily from
 * the application's DaoSession and cached for later calls. Each call does nothing, or returns a
 * default, when that DAO is null.
 */
package cn.com.midelia.databases.utils;

import cn.com.midelia.context.MyApplication;
import cn.com.midelia.databases.DaoSession;
import cn.com.midelia.databases.DownFile;
import cn.com.midelia.databases.DownFileDao;

import java.util.ArrayList;
import java.util.List;

public class DownFileDaoHelper  {
	private static DownFileDao infoDao;
	
	/**
	 * The first use needs MyApplication's DaoSession in place; after that the cached DAO is
	 * reused.
	 */
	private static DownFileDao getDao(){
		if(infoDao == null){
			DaoSession session = MyApplication.getInstance().getDaoSession();
			infoDao = session.getDownFileDao();
		}
		return infoDao;
	}
	
	public static DownFile getDownFile(int userId,String fileName,String url){
		DownFile info = null;
		DownFileDao dao = getDao();
		if(dao != null){
			// All three fields must match. When several rows do, the first in query order is
			// returned; when none do, null is returned.
			List<DownFile> list = dao.queryBuilder().where(DownFileDao.Properties.UserId.eq(userId),DownFileDao.Properties.DownFileName.eq(fileName),DownFileDao.Properties.DownFileUrl.eq(url)).list();
			if(list != null && list.size() > 0){
				info = list.get(0);
			}
		}
		return info;
	}
	
	public static long insert(DownFile downFile){
		// Stays 0 when no DAO is available; otherwise holds the new row id returned by insert.
		long result = 0;
		DownFileDao dao = getDao();
		if(dao != null){
			result = dao.insert(downFile);
		}
		return result;
	}
	
	public static List<DownFile> getDownFiles(int userId){
		List<DownFile> list = new ArrayList<DownFile>();
		DownFileDao dao = getDao();
		if(dao != null){
			list = dao.queryBuilder().where(DownFileDao.Properties.UserId.eq(userId)).list();
		}
		return list;
	}
	
	public static void delete(DownFile downFile){
		DownFileDao dao = getDao();
		if(dao != null && downFile != null){
			dao.delete(downFile);
		}
	}
	
	public static void delete(){
		DownFileDao dao = getDao();
		if(dao != null){
			dao.deleteAll();
		}
	}
	
	public static List<DownFile> search(int userId,long id){
		// Unlike getDownFiles, this returns null rather than an empty list when no DAO is
		// available.
		List<DownFile> list = null;
		DownFileDao dao = getDao();
		if(dao != null){
			list = dao.queryBuilder().where(DownFileDao.Properties.UserId.eq(userId),DownFileDao.Properties.Id.eq(id)).list();
		}
		return list;
	}
	
	public static void update(DownFile file){
		DownFileDao dao = getDao();
		if(dao != null && file != null){
			// update matches the row by the entity's key, so file must already have one from an
			// earlier load or insert.
			dao.update(file);
		}
	}
}
