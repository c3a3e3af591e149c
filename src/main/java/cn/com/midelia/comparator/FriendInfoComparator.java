/*
 * Sorts friends with online ones before offline ones. Within each part, the order is by lowercased
 * pinyin, then by nickname when the pinyin is empty, then by an empty string when both are
 * missing.
 */
package cn.com.midelia.comparator;

import cn.com.midelia.databases.FriendInfo;

import java.util.Comparator;

/**
 * 好友排序：在线（状态不是 0、3）的在前，离线的在后；同组内按拼音（没有拼音时按名字）排序，
 * 不区分大小写。
 */
public class FriendInfoComparator implements Comparator<FriendInfo> {

	@Override
	public int compare(FriendInfo lhs, FriendInfo rhs) {
		boolean lhsOnline = isOnline(lhs.getFriendStatus());
		boolean rhsOnline = isOnline(rhs.getFriendStatus());
		if (lhsOnline != rhsOnline) {
			return lhsOnline ? -1 : 1;
		}
		return sortKey(lhs).compareTo(sortKey(rhs));
	}

	private static boolean isOnline(Integer state) {
		// The null check runs before unboxing, so a null status counts as offline, like 0 and 3,
		// instead of throwing.
		return state != null && state != 0 && state != 3;
	}

	private static String sortKey(FriendInfo info) {
		String key = info.getFriendPinyin();
		if (key == null || key.length() == 0) {
			key = info.getFriendNickName();
		}
		// Lowercasing makes "Bob" and "alice" sort as alice, then Bob. An empty key sorts before
		// every nonempty one.
		return key == null ? "" : key.toLowerCase();
	}
}
