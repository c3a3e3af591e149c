/*
 * Names the downfile table for received files (type, name, md5, URL, source path, peer name,
 * receive date, origin and sender) and supplies the SQL to create, empty and drop it. The table
 * name constant is TABLE_NAEM.
 */
package cn.com.midelia.db;

public interface DownFileEntityDB extends BaseEntityDB {
	// 下载文件的类别
	public static final String FILE_TYPE = " _file_type ";
	// 下载文件的名称
	public static final String FILE_NAME = " _file_name ";
	// 下载文件的MD5
	public static final String FILE_MD5 = " _file_md5 ";
	// 下载文件的URL
	public static final String FILE_URL = " _file_url ";
	// 下载文件的源路径
	public static final String FILE_SRC_PATH = " _file_src_path ";
	// 好友或群名称
	public static final String FRIEND_NAME = " _friend_name";
	// 下载文件的接收日期
	public static final String FILE_RECEIVE_DATE = " _file_receive_date";
	// 文件来源
	public static final String FILE_COME = " _file_come";
	// 发送人
	public static final String SEND_USERNAME = " _send_username";

	public static final String TABLE_NAEM = " downfile";

	/**
	 * Every listed column appears literally here with no declared type, so values keep whatever
	 * type they are inserted with.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE  downfile ( _id  INTEGER  PRIMARY KEY AUTOINCREMENT  ,  _user_id  INTEGER  ,  _file_type  ,  _file_name  ,  _file_md5  ,  _file_url  ,  _file_src_path  ,  _friend_name ,  _file_receive_date ,  _send_username ,  _file_come )  ; ";
	public static final String DELETE_TABLE = SPACE + DELETE_SQL + SPACE
			+ TABLE_NAEM;
	public static final String DROP_TABLE = SPACE + DROP_SQL + SPACE + TABLE_NAEM;

}
