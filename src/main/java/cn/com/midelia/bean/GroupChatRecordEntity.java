/*
 * Serializable record of one message in a group chat: the group, the sender's ID, name, sex and
 * login name, the content and time, whether the user sent it, the message type, the MD5 strings
 * and the speech length. The constructor sets every field, and toString prints all of them.
 */
package cn.com.midelia.bean;

import java.io.Serializable;
import java.util.Vector;

/**
 * 群聊天记录	
 */
public class GroupChatRecordEntity implements Serializable{
	private static final long serialVersionUID = 1L;
	public int  groupId;        //群id
    public String groupName;   //群的名字
    public int  sendId;          //发送消息的好友id
    public String sendName;     //发送消息的好友名字
    public CharSequence content; //消息
    public String sendTime;   //时间
    public boolean  isMySend;   //发送是不是我
    public Vector<String> md5; //如果是图片 文件 视频，  这个是md5加密字符串
    public int chatType;        //当前消息类型1、文本2、语音。。。。
    public int sendSex;         //发送人性别
    public String sendLoginName;
	public int speechTime;
	
    public GroupChatRecordEntity() {
		super();
	} 
	
	/**
	 * Unlike ChatRecordEntity, this record has no database ID and no file URL, name or size
	 * fields.
	 */
	public GroupChatRecordEntity(int groupId, String groupName, int sendId,
			String sendName, CharSequence content, String sendTime,
			boolean isMySend, Vector<String> md5, int chatType, int sendSex, String sendLoginName, int speechTime) {
		super();
		this.groupId = groupId;
		this.groupName = groupName;
		this.sendId = sendId;
		this.sendName = sendName;
		this.content = content;
		this.sendTime = sendTime;
		this.isMySend = isMySend;
		this.md5 = md5;
		this.chatType = chatType;
		this.sendSex = sendSex;
		this.sendLoginName = sendLoginName;
		this.speechTime = speechTime;
	}

	@Override
	public String toString() {
		return "GroupChatRecordEntity [groupId=" + groupId + ", groupName="
				+ groupName + ", sendId=" + sendId + ", sendName=" + sendName
				+ ", content=" + content + ", sendTime=" + sendTime
				+ ", isMySend=" + isMySend + ", md5=" + md5 + ", chatType="
				+ chatType + ", sendSex=" + sendSex + ", sendLoginName="
				+ sendLoginName + " , speechTime = " + speechTime + "]";
	}

 
    
}
