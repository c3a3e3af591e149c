/*
 * Names the chat_record table for one-to-one chat messages, its columns and message type codes,
 * and supplies the SQL to create, empty and drop it.
 */
package cn.com.midelia.db;

public interface ChatRecordEntityDB extends BaseEntityDB {
	public static final String TABLE_NAME = " chat_record ";
	public static final String FRIEND_ID = "_friend_id";
	public static final String FRIEND_NAME = "_friend_name";
	public static final String CONTENT = " _content";
	public static final String CHAT_DATE = "_chat_date";
	public static final String MY_SEND = "_is_mysend";
	public static final String CHAT_TYPE = "_chat_type";
	public static final String CHAT_MD5 = "_chat_md5";
	public static final String FILE_URL = "_file_url";
	public static final String FILE_NAME = "_file_name";
	public static final String IS_HANDLE = "_is_handle";
	public static final String FILE_SIZE = " _file_size";
	public static final String SPEECH_TIME = " _speech_time";

	/**
	 * Codes for the _chat_type column, which CREATE_TABLE declares INTEGER; group chat uses the
	 * same 1 to 4 numbering.
	 */
	public static final int TYPE_TEXT = 1;
	public static final int TYPE_SOUND = 2;
	public static final int TYPE_PICTURE = 3;
	public static final int TYPE_FILE = 4;

	/**
	 * Columns without a declared type, such as _content, _chat_date and _is_mysend, get no type
	 * affinity in SQLite and keep whatever type each insert supplies.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE  chat_record  ( _id  INTEGER  PRIMARY KEY AUTOINCREMENT  ,  _user_id  INTEGER  , _friend_id INTEGER  , _friend_name ,  _content , _chat_date , _is_mysend , _chat_type INTEGER  , _chat_md5 , _file_url , _file_name , _is_handle ,  _speech_time INTEGER  )  ; ";
	public static final String DELETE_TABLE = SPACE + DELETE_SQL + SPACE
			+ TABLE_NAME;
	public static final String DROP_TABLE = SPACE + DROP_SQL + SPACE + TABLE_NAME;
}
