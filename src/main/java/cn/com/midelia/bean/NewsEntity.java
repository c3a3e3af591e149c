/*
 * Serializable record of one message entry: its database row ID and message ID, a name, the
 * content and time, the direction and type, the sender's sex, login name, ID and name, a message
 * type, and file details for media. The constructor sets every field from eighteen arguments, and
 * toString prints all of them.
 */
package cn.com.midelia.bean;

import java.io.Serializable;
import java.util.Vector;

public class NewsEntity implements Serializable{
	private static final long serialVersionUID = 1L;
	public long databasesId; //数据库里面的id
	public int newsId;           
	public String newsName;
	public CharSequence content;
	public String sendTime;     
    public boolean isMySend;    //是不是自己发消息
    public int newsType;        //类型   1文本   2语音  3图片 4文件 5视频
    public int sex;           //性别
    public String loginName;   //邮箱
    public int messageType;
    public int sendId;            //发送消息的朋友id
    public String sendName;      //发送消息的朋友名字
    public Vector<String> md5; //如果是图片 文件 视频，  这个是md5加密字符串
    public String fileUrl;  //如果是图片 文件 视频，  这个是下载地址
    public String fileName; //如果是文件，  这个是文件的name
    public boolean isHandle;
    public int fileSize;  //文件大小   
    public int speechTime; //音频的时间
    
    public NewsEntity() {
		super();
	} 
    
	/**
	 * The msgId argument is stored in newsId. databasesId is taken as a long here, unlike in
	 * ChatRecordEntity's constructor.
	 */
	public NewsEntity(long databasesId, int msgId, String newsName, CharSequence content,
			String sendTime, boolean isMySend, int newsType, int sex,
			String loginName, int messageType, int sendId, String sendName, Vector<String> md5, String fileUrl, String fileName, boolean isHandle, int fileSize, int speechTime) {
		super();
		this.databasesId = databasesId;
		this.newsId = msgId;
		this.newsName = newsName;
		this.content = content;
		this.sendTime = sendTime;
		this.isMySend = isMySend;
		this.newsType = newsType;
		this.sex = sex;
		this.loginName = loginName;
		this.messageType = messageType;
		this.sendId = sendId;
		this.sendName = sendName;
		this.md5 = md5;
		this.fileUrl = fileUrl;
		this.fileName = fileName;
		this.isHandle = isHandle;
		this.fileSize = fileSize;
		this.speechTime = speechTime;
	}

	@Override
	public String toString() {
		return "NewsEntity [databasesId=" + databasesId + ", newsId=" + newsId
				+ ", newsName=" + newsName + ", content=" + content
				+ ", sendTime=" + sendTime + ", isMySend=" + isMySend
				+ ", newsType=" + newsType + ", sex=" + sex + ", loginName="
				+ loginName + ", messageType=" + messageType + ", sendId="
				+ sendId + ", sendName=" + sendName + ", md5=" + md5
				+ ", fileUrl=" + fileUrl + ", fileName=" + fileName
				+ ", isHandle=" + isHandle + ", fileSize=" + fileSize + ", speechTime = " + speechTime + "]";
	}
     
}
