/*
 * Names the group_chatrecord table for group chat messages: the group, the sender's id, name, sex
 * and login name, content, send time, own-message flag, md5 and speech length. It also defines the
 * message type codes and the SQL to create, empty and drop the table.
 */
package cn.com.midelia.db;

/**
 * 
 * 群聊天信息对应DB
 * 
 */
public interface GroupChatRecordEntityDB extends BaseEntityDB {
	/**
	 * Rows here store a MESSAGE_TYPE from TYPE_TEXT to TYPE_FILE (1 to 4), the same numbering
	 * ChatRecordEntityDB uses for one-to-one chat.
	 */
	public static final String TABLE_NAME = "group_chatrecord";
	// 群ID
	public static final String GROUP_ID = " _group_id";
	// 群名称
	public static final String GROUP_NAME = "_group_name";
	// 发送时间
	public static final String SENDTIME = "_sendtime";
	// 是否为自己发送 true：是
	public static final String ISMYSEND = "_is_mysend";
	// 消息类型，取值见 TYPE_TEXT 等常量
	public static final String MESSAGE_TYPE = "_type";
	// 文本类容
	public static final String CONTENT = "_content";
	// 发送人id
	public static final String SENDUSERID = " _send_id";
	// 发送人name
	public static final String SENDUSERNAME = " _send_name";
	// 发送人性别
	public static final String SENDSEX = "_sendsex";
	// 发送人LOGINNAME
	public static final String SENDLOGINNAME = "_sendloginname";
	// 消息区分值
	public static final String GROUP_MD5 = "_group_md5";
	//语音时长
	public static final String SPEECH_TIME = " _speech_time";

	/**
	 * 文字
	 */
	public static final int TYPE_TEXT = 1;
	/**
	 * 语音
	 */
	public static final int TYPE_SOUND = 2;
	/**
	 * 图片
	 */
	public static final int TYPE_PICTURE = 3;
	/**
	 * 文件
	 */
	public static final int TYPE_FILE = 4;

	/**
	 * _group_id, _send_id, _type, _sendsex and _speech_time are INTEGER. _sendtime, _is_mysend and
	 * the text fields have no declared type, so they keep the type the caller inserts.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE group_chatrecord ( _id  INTEGER  PRIMARY KEY AUTOINCREMENT  ,  _user_id  INTEGER  ,  _group_id INTEGER  , _group_name ,  _send_id INTEGER  ,  _send_name , _content , _sendtime , _is_mysend , _group_md5 , _type INTEGER  , _sendsex INTEGER  , _sendloginname ,  _speech_time INTEGER  )  ; ";
	public static final String DELETE_TABLE = SPACE + DELETE_SQL + SPACE
			+ TABLE_NAME;
	public static final String DROP_TABLE = SPACE + DROP_SQL + SPACE
			+ TABLE_NAME;
}
