/*
 * Public-field record of the current chat partner, which is either a person or a group identified
 * by dataId with chatType. It can also carry the full organization or group record, and the main
 * screen page to restore.
 */
package cn.com.midelia.bean;

import cn.com.midelia.databases.GroupInfo;

/**
 * 
 * 当前聊天对象，以 JSON 保存在偏好 "chatuserinfo" 中，无参数启动聊天界面时据此恢复
 *
 */
public class ChatUserInfo {
	public String displayName;     // 聊天对象名称
	public int dataId;             // 人员或群id
	public int chatType;           // 聊天类型
	public int institute;
	public int sex;
	public CorpEntity corpEntity;  // 组织架构人员，可为 null
	public GroupInfo groupInfo;    // 群信息，可为 null
	public int mainSelected;       // 主界面选中页

	@Override
	public String toString() {
		return "ChatUserInfo [displayName=" + displayName + ", dataId="
				+ dataId + ", chatType=" + chatType + ", institute="
				+ institute + ", sex=" + sex + ", corpEntity=" + corpEntity
				+ ", groupInfo=" + groupInfo + ", mainSelected="
				+ mainSelected + "]";
	}
}
