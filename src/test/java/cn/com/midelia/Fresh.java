package cn.com.midelia;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Robolectric gives every test a new application and data folder, while the DAO helpers and DB keep
 * what they opened in static fields for the life of the process. Tests call reset() first so that
 * those statics open the current test's databases.
 */
public final class Fresh {

	private static final String[] HOLDERS = { "cn.com.midelia.db.DB",
			"cn.com.midelia.databases.utils.ContactDaoHelper" };

	public static void reset() throws Exception {
		for (String name : HOLDERS) {
			clear(Class.forName(name));
		}
		String[] helpers = { "Apply", "AskMessage", "Circle", "DataVersion", "DownFile", "Enterprise",
				"FriendChatRecord", "FriendGroup", "FriendInfo", "GroupChatRecord", "GroupInfo", "HeadUrl",
				"HistoryMessage", "HtmlAddress", "OfflineFile", "SystemMessage", "UserAccount", "UserInfo" };
		for (String helper : helpers) {
			clear(Class.forName("cn.com.midelia.databases.utils." + helper + "DaoHelper"));
		}
	}

	/** Nulls every static, non-final field of the class that holds an object. */
	private static void clear(Class<?> type) throws Exception {
		for (Field field : type.getDeclaredFields()) {
			int mod = field.getModifiers();
			if (Modifier.isStatic(mod) && !Modifier.isFinal(mod) && !field.getType().isPrimitive()) {
				field.setAccessible(true);
				field.set(null, null);
			}
		}
	}
}
