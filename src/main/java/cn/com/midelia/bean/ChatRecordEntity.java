/*
 * Serializable record of one chat message with a friend: its database row ID, the friend, the
 * content, time, direction and type, plus file details used for media messages. The constructor
 * sets every field, and toString prints all of them.
 */
package cn.com.midelia.bean;

import java.io.Serializable;
import java.util.Vector;

public class ChatRecordEntity implements Serializable{
	private static final long serialVersionUID = 1L;
	public long databasesId; //数据库里面的id
    public int friendId; //好友id
    public String friendName; //好友名字
    /**
     * Typed as CharSequence, so the content can be styled text and not only a plain String.
     */
    public CharSequence content; //消息
    public String chatDate;  //时间
    public boolean isMySend;  //是否自己发送
    public int chatType;    //1是文本，2是声音，3是图片，4视频
    /**
     * A Vector, so a message can carry several strings; it stays null when the no-argument
     * constructor is used.
     */
    public Vector<String> md5; //如果是图片 文件 视频，  这个是md5加密字符串
    public String fileUrl;  //如果是图片 文件 视频，  这个是下载地址 相对路径
    public String fileName; //如果是文件，  这个是文件的name
    public boolean isHandle;
    public int fileSize;  //文件大小   
    public int speechTime;//音频的时间
    
    
    public ChatRecordEntity() {
		super();
	} 

	/**
	 * databasesId comes in as an int and is widened to the long field, so values beyond int range
	 * can only be assigned directly.
	 */
	public ChatRecordEntity(int databasesId, int friendId, String friendName,
			CharSequence content, String chatDate, boolean isMySend,
			int chatType, Vector<String> md5, String fileUrl, String fileName, boolean isHandle, int fileSize, int speechTime) {
		super();
		this.databasesId = databasesId;
		this.friendId = friendId;
		this.friendName = friendName;
		this.content = content;
		this.chatDate = chatDate;
		this.isMySend = isMySend;
		this.chatType = chatType;
		this.md5 = md5;
		this.fileUrl = fileUrl;
		this.fileName = fileName;
		this.isHandle = isHandle;
		this.fileSize = fileSize;
		this.speechTime = speechTime;
	}

	@Override
	public String toString() {
		return "ChatRecordEntity [databasesId=" + databasesId + ", friendId="
				+ friendId + ", friendName=" + friendName + ", content="
				+ content + ", chatDate=" + chatDate + ", isMySend="
				+ isMySend + ", chatType=" + chatType + ",md5 = " + md5 + ", fileUrl=" + fileUrl + ", fileName=" + fileName + ", isHandle=" + isHandle + ", fileSize=" + fileSize + ", speechTime =" + speechTime + "]";
	}
	
	
}
