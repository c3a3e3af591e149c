package cn.com.midelia.databases.utils;

import android.content.Context;

import cn.com.midelia.context.MyApplication;
import cn.com.midelia.databases.HtmlAddress;
import cn.com.midelia.databases.HtmlAddressDao;

import java.util.List;

/**
 * 服务器配置下发的网页地址：htmlKey 为 Contexts.keyStrings 中的名称
 */
public class HtmlAddressDaoHelper {
	private static HtmlAddressDao infoDao = null;

	private static HtmlAddressDao getDao(){
		if(infoDao == null){
			infoDao = MyApplication.getInstance().getDaoSession().getHtmlAddressDao();
		}
		return infoDao;
	}

	/**
	 * 删除全部地址（所有用户的）。
	 */
	public static void delete(){
		HtmlAddressDao dao = getDao();
		if(dao != null){
			dao.deleteAll();
		}
	}

	/**
	 * 删除该用户某个名称的地址。
	 */
	public static void delete(int userId, String htmlKey){
		HtmlAddressDao dao = getDao();
		if(dao != null){
			List<HtmlAddress> list = dao.queryBuilder().where(HtmlAddressDao.Properties.UserId.eq(userId), HtmlAddressDao.Properties.HtmlKey.eq(htmlKey)).list();
			if(list != null && list.size() > 0){
				dao.deleteInTx(list);
			}
		}
	}

	/**
	 * The first row for the user and key, or null.
	 */
	public static HtmlAddress getHtmlAddress(int userId, String htmlKey){
		HtmlAddress htmlAddress = null;
		HtmlAddressDao dao = getDao();
		if(dao != null){
			List<HtmlAddress> list = dao.queryBuilder().where(HtmlAddressDao.Properties.UserId.eq(userId), HtmlAddressDao.Properties.HtmlKey.eq(htmlKey)).list();
			if(list != null && list.size() > 0){
				htmlAddress = list.get(0);
			}
		}
		return htmlAddress;
	}

	/**
	 * The context is not needed: the session comes from MyApplication. Returns the new row id, or
	 * 0 when the entity or the DAO is null.
	 */
	public static long insert(Context context, HtmlAddress htmlAddress){
		long id = 0;
		HtmlAddressDao dao = getDao();
		if(dao != null && htmlAddress != null){
			id = dao.insert(htmlAddress);
		}
		return id;
	}
}
