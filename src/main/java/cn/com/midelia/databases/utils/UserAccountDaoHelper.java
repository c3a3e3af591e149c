/*
 * Keeps the accounts saved on the login screen through a DAO fetched once and cached in a static
 * field. Reads return rows by ascending row id. Saves first look up an existing row by userId, so
 * saving the same user again overwrites that row instead of adding one. Deletes remove every row
 * for a userId.
 */
package cn.com.midelia.databases.utils;

import cn.com.midelia.context.MyApplication;
import cn.com.midelia.databases.UserAccount;
import cn.com.midelia.databases.UserAccountDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录页保存的账号，每个用户 id 一行
 */
public class UserAccountDaoHelper {
	private static UserAccountDao infoDao = null;

	private static UserAccountDao getDao(){
		if(infoDao == null){
			infoDao = MyApplication.getInstance().getDaoSession().getUserAccountDao();
		}
		return infoDao;
	}

	/**
	 * 全部保存的账号，按首次保存的顺序；没有时为空列表。
	 */
	public static List<UserAccount> getUserAccounts(){
		List<UserAccount> list = new ArrayList<UserAccount>();
		UserAccountDao dao = getDao();
		if(dao != null){
			// Replacing a row keeps its old id, so a user who is saved again keeps the position of
			// their first save.
			list = dao.queryBuilder().orderAsc(UserAccountDao.Properties.Id).list();
		}
		return list;
	}

	/**
	 * 按 userId 覆盖：已有该用户的账号时沿用其 id 替换，否则插入新行。
	 * Returns the row id, or 0 when the entity or the DAO is null.
	 */
	public static synchronized long insertOrReplace(UserAccount userAccount){
		long id = 0;
		UserAccountDao dao = getDao();
		if(dao != null && userAccount != null){
			// Only an entity with no id but with a userId borrows an id. For example, saving
			// userId 7 while row 3 holds userId 7 sets id 3, so row 3 is overwritten.
			if(userAccount.getId() == null && userAccount.getUserId() != null){
				List<UserAccount> list = dao.queryBuilder().where(UserAccountDao.Properties.UserId.eq(userAccount.getUserId())).list();
				if(list != null && list.size() > 0){
					userAccount.setId(list.get(0).getId());
				}
			}
			id = dao.insertOrReplace(userAccount);
		}
		return id;
	}

	/**
	 * 删除该用户保存的账号。
	 */
	public static void delete(int userId){
		UserAccountDao dao = getDao();
		if(dao != null){
			List<UserAccount> list = dao.queryBuilder().where(UserAccountDao.Properties.UserId.eq(userId)).list();
			if(list != null && list.size() > 0){
				dao.deleteInTx(list);
			}
		}
	}
}
