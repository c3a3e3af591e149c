/*
 * One set of public fields serves both friends and groups, so the meaning of watchword, sex,
 * otherSelfGroup and otherName depends on otherType. Check otherType before reading any of them.
 */
package cn.com.midelia.bean;

/**
 * 
 * 本地查找结果：好友（otherType 为 TYPE_USER）或群（TYPE_GROUP）
 *
 */
public class SearchFriendAndGroup {
	public int otherId;            // 好友id或群id
	public String otherLoginName;  // 登录名；群为群名称
	public String otherName;       // 名字；群为 ""
	public String watchword;       // 个性签名；群为群简介
	public int sex;                // 性别；群为群级别
	public int otherSelfGroup;     // 好友分组id；群为 -55
	public int otherType;          // FocuConstants.TYPE_USER / TYPE_GROUP

	@Override
	public String toString() {
		return "SearchFriendAndGroup [otherId=" + otherId
				+ ", otherLoginName=" + otherLoginName + ", otherName="
				+ otherName + ", watchword=" + watchword + ", sex=" + sex
				+ ", otherSelfGroup=" + otherSelfGroup + ", otherType="
				+ otherType + "]";
	}
}
