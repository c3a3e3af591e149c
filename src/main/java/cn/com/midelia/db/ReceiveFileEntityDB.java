/*
 * Holds the table name, column names and SQL statements for the received-files table. Each row
 * records who sent a file, its content, address, type, name, size and send time, and whether the
 * user has handled it.
 */
package cn.com.midelia.db;

/**
 * 接收文件历史记录，记录用户是否已经处理文件
 * 
 * 
 */
public interface ReceiveFileEntityDB extends BaseEntityDB {
	public static final String TABLE_NAME = "files_receive";
	public static final String FRIEND_ID = " _friend_id";// 好友ID
	public static final String FRIEND_NAME = " _friend_name";// 好友昵称
	public static final String FILE_CONTENT = " _file_content";// 文件内容
	public static final String FILE_URL = "_file_url";// 文件地址
	public static final String FILE_SEND_DATE = "_file_send_date";// 文件发送时间
	public static final String FILE_TYPE = " _file_type";// 文件类型
	public static final String FILE_NAME = "_file_name";// 文件名称
	public static final String IS_HANDLE = "_is_handle";// 是否处理
	public static final String FILE_SIZE = " _file_size";// 文件大小

	/**
	 * Only _id, _user_id, _friend_id and _file_size are typed here. Every other column has no
	 * declared type, so SQLite stores whatever value is given for it, and _id is filled in
	 * automatically on insert.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME
			+ " ( _id  INTEGER  PRIMARY KEY AUTOINCREMENT "
			+ " ,  _user_id  INTEGER " + " ,  _friend_id INTEGER "
			+ " ,  _friend_name" + " ,  _file_content " + ", " + FILE_SEND_DATE
			+ " ,  _file_type " + ", " + FILE_URL + " , " + "_file_name"
			+ " , " + IS_HANDLE + " , " + " _file_size INTEGER " + " )  ; ";

	public static final String DROP_TABLE = " DROP TABLE IF EXISTS "
			+ TABLE_NAME;

	public static final String DELETE_TABLE = " DELETE FROM " + TABLE_NAME;
}
