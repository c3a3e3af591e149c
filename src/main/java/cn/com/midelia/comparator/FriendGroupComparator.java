/*
 * Orders friend groups by ascending group_position, then by ascending group_id, and returns zero
 * only when both match.
 */
package cn.com.midelia.comparator;

import cn.com.midelia.bean.FriendAndGroupEntity;

import java.util.Comparator;

/**
 * 好友分组排序：按分组的显示位置 group_position 升序，位置相同按分组id升序。
 */
public class FriendGroupComparator implements Comparator<FriendAndGroupEntity> {

	@Override
	public int compare(FriendAndGroupEntity lhs, FriendAndGroupEntity rhs) {
		if (lhs.group_position != rhs.group_position) {
			return lhs.group_position < rhs.group_position ? -1 : 1;
		}
		return lhs.group_id < rhs.group_id ? -1 : (lhs.group_id == rhs.group_id ? 0 : 1);
	}
}
