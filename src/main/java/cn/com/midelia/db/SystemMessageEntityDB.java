/*
 * Defines the table name, column names and create, drop and clear statements for stored system
 * messages. Each message has an ID, type, URL, title, content, system flag, receive type and
 * creation time.
 */
package cn.com.midelia.db;

public interface SystemMessageEntityDB extends BaseEntityDB {
	public static final String TABLE_NAME = "system_message";
	public static final String MESSAGE_ID = "_message_id";// 消息ID
	public static final String MESSAGE_TYPE = "_message_type";// 消息类型
	public static final String MESSAGE_URL = "_message_url";// 消息URL地址
	public static final String MESSAGE_TITLE = "_message_title";// 消息标题
	public static final String MESSAGE_CONTENT = "_message_content";// 消息内容
	public static final String MESSAGE_ISSYS = "_message_issys";// 是否系统消息
	public static final String RECEIVE_TYPE = "_receive_type";// 接收类型
	public static final String MESSAGE_DATE = "_message_date";// 消息创建时间

	/**
	 * Only _message_id, _message_type and _receive_type are declared INTEGER besides the ids; URL,
	 * title, content, system flag and date carry no SQLite type.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME
			+ " ( _id  INTEGER  PRIMARY KEY AUTOINCREMENT " + " ,  _user_id  INTEGER "
			+ " , _message_id INTEGER " + " , _message_type INTEGER "
			+ " , _message_url " + ", _message_title " + ", _message_content "
			+ ", _message_issys " + ", _receive_type INTEGER " + " , "
			+ MESSAGE_DATE + " )  ; ";

	/**
	 * IF EXISTS makes the drop do nothing when the table is absent, while DELETE_TABLE below
	 * removes every row but keeps the table.
	 */
	public static final String DROP_TABLE = " DROP TABLE IF EXISTS " + TABLE_NAME;

	public static final String DELETE_TABLE = " DELETE FROM " + TABLE_NAME;
}
