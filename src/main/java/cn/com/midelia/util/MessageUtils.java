/*
 * Decides whether the logged-in user may chat with another user. The user id comes from shared
 * data, and friends always pass. For anyone else the answer comes from circle membership and is
 * cached per friendId in circleHashMap until clearCache runs.
 */
package cn.com.midelia.util;

import android.content.Context;

import cn.com.midelia.databases.Circle;
import cn.com.midelia.databases.utils.CircleDaoHelper;
import cn.com.midelia.databases.utils.FriendInfoDaoHelper;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class MessageUtils {
	/**
	 * Keyed only by friendId, so an entry stays in force across user ids until clearCache. Friend
	 * results, a missing user id, a null context and a null circle list are not stored.
	 */
	private static HashMap<String, Boolean> circleHashMap = new HashMap<String, Boolean>();
	
	/**
     * 清理缓存
     */
    public static void clearCache() {
    	circleHashMap.clear();
    }
    
    public static boolean isOpenChats (int friendId, Context context) {
		boolean flag = false;
		int userId = 0;
		
		try {
			// Any failure reading the id leaves 0, which returns false below.
			userId = ShareDataUtils.getSharedIntData(context, "_userId");
		} catch (Exception e) {
		}
		
		if (userId <= 0)
			return flag;
		
		if (isFriend(userId, friendId)) {
			flag = true;
		} else {
			if (circleHashMap.get(String.valueOf(friendId)) != null) {
				flag = circleHashMap.get(String.valueOf(friendId));
			} else {
				// A null context returns false without caching.
				if (context != null) {
					/**
					 * 判断是否加了圈子并且指圈子可见: 有就可见
					 */
					int countFlag = 0;
					List<Circle> circles = CircleDaoHelper.getCircles(userId);
					if (circles != null) {
						int friendCount = 0;
						int userCount = 0;
						// countFlag sums the friend's appearances over all circles, while
						// friendCount and userCount reset for each circle.
						for (int i = 0; i < circles.size(); i++) {
							friendCount = 0;
							userCount = 0;
							Circle circle = circles.get(i);
							JSONArray jsonArray;
							try {
								jsonArray = new JSONArray(circle.getUsers());
								for (int j = 0; j < jsonArray.length(); j++) {
									if (Integer.parseInt(jsonArray.getString(j)) == friendId) {
										friendCount ++;
										countFlag ++;
									} else if (Integer.parseInt(jsonArray.getString(j)) == userId) {
										userCount ++;
									}
								}
								
								// && binds tighter than ||, so this passes when the friend is
								// listed exactly once and either the user is listed once or the
								// circle is open. Example: users ["5","9"], userId 5, friendId 9
								// passes.
								if (friendCount == 1 && userCount == 1 || (friendCount == 1 && circle.getIsOpen())) {
									circleHashMap.put(String.valueOf(friendId), true);
									return true;
								}
							} catch (NumberFormatException e) {
								// A bad id or bad JSON skips the rest of this circle but keeps
								// counts already added.
								Util.SystemToPrintln("HAOXUNIM", "isOpenChats.numberformatexception ->" + e.getMessage(), 2);
							} catch (JSONException e) {
								Util.SystemToPrintln("HAOXUNIM", "isOpenChats.jsonexception ->" + e.getMessage(), 2);
							}
						}
						// A user found in no circle counts as open; one listed somewhere with no
						// passing circle is closed.
						if (countFlag == 0) {
							flag = true;
							circleHashMap.put(String.valueOf(friendId), true);
						} else {
							circleHashMap.put(String.valueOf(friendId), false);
						}
					}
				}
			}
		}
		return flag;
	
	}
    
    private static boolean isFriend(int userId, int friendId) {
		return FriendInfoDaoHelper.getFriendInfo(userId, friendId) != null;
	}
}
