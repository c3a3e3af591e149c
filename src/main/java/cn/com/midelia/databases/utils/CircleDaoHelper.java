/*
 * Keeps a user's Circle rows through the application's greenDAO session: bulk delete per user,
 * insert, lookup of one circle, update and listing. The DAO is fetched lazily. Each method does
 * nothing, or returns null, 0 or an empty list, when the DAO or its argument is missing.
 */
package cn.com.midelia.databases.utils;

import cn.com.midelia.context.MyApplication;
import cn.com.midelia.databases.Circle;
import cn.com.midelia.databases.CircleDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子：成员 id 数组（JSON 文本）与是否公开
 */
public class CircleDaoHelper {
	private static CircleDao infoDao = null;

	private static CircleDao getDao(){
		if(infoDao == null){
			infoDao = MyApplication.getInstance().getDaoSession().getCircleDao();
		}
		return infoDao;
	}

	/**
	 * 删除该用户的全部圈子。逐条删除，使会话缓存中的实体一并移除。
	 */
	public static void delete(int userId){
		CircleDao dao = getDao();
		if(dao != null){
			List<Circle> list = dao.queryBuilder().where(CircleDao.Properties.UserId.eq(userId)).list();
			if(list != null && list.size() > 0){
				// The matching rows are removed together in one transaction.
				dao.deleteInTx(list);
			}
		}
	}

	/**
	 * Returns the new row id, or 0 when the entity or the DAO is null.
	 */
	public static long insert(Circle circle){
		long id = 0;
		CircleDao dao = getDao();
		if(dao != null && circle != null){
			id = dao.insert(circle);
		}
		return id;
	}

	/**
	 * The first row for the user and circle, or null.
	 */
	public static Circle getCircle(int userId, int circleId){
		Circle circle = null;
		CircleDao dao = getDao();
		if(dao != null){
			// insert does not check for an existing circle, so several rows can match here. The
			// first one listed is returned.
			List<Circle> list = dao.queryBuilder().where(CircleDao.Properties.UserId.eq(userId), CircleDao.Properties.CircleId.eq(circleId)).list();
			if(list != null && list.size() > 0){
				circle = list.get(0);
			}
		}
		return circle;
	}

	public static void update(Circle circle){
		CircleDao dao = getDao();
		if(dao != null && circle != null){
			// update writes the row matched by the entity's id, so the circle should come from
			// getCircle or already carry its row id.
			dao.update(circle);
		}
	}

	/**
	 * 该用户的全部圈子；没有时为空列表。
	 */
	public static List<Circle> getCircles(int userId){
		List<Circle> list = new ArrayList<Circle>();
		CircleDao dao = getDao();
		if(dao != null){
			list = dao.queryBuilder().where(CircleDao.Properties.UserId.eq(userId)).list();
		}
		return list;
	}
}
