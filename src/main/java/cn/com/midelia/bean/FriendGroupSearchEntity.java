/*
 * One search result that holds either a person or a group in the same fields, with type telling
 * which; for a group, the login-name field carries the group name. All fields are public. Five of
 * them also have getters, while friend_watchword and friend_selfgroupid are read directly.
 */
package cn.com.midelia.bean;

/**
 * 
 * 查找结果：好友、组织架构人员（type 1）或群（type 2）
 *
 */
public class FriendGroupSearchEntity {
	public int friendgroup_id;            // 人员id或群id
	public String friendgroup_loginname;  // 登录名；群为群名称
	public String friend_nickname;        // 名字；群为 ""
	public String friend_watchword;       // 个性签名
	public int friend_sex;                // 性别
	public int friend_selfgroupid;        // 好友分组id，非好友为 -55
	public int type;                      // 1人员 2群

	public int getFriendgroup_id() {
		return friendgroup_id;
	}

	public String getFriendgroup_loginname() {
		return friendgroup_loginname;
	}

	public String getFriend_nickname() {
		return friend_nickname;
	}

	public int getFriend_sex() {
		return friend_sex;
	}

	public int getType() {
		return type;
	}

	@Override
	public String toString() {
		return "FriendGroupSearchEntity [friendgroup_id=" + friendgroup_id
				+ ", friendgroup_loginname=" + friendgroup_loginname
				+ ", friend_nickname=" + friend_nickname
				+ ", friend_watchword=" + friend_watchword + ", friend_sex="
				+ friend_sex + ", friend_selfgroupid=" + friend_selfgroupid
				+ ", type=" + type + "]";
	}
}
