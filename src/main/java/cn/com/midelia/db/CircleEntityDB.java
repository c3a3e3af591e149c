/*
 * Names the circle table, which stores group records per user with members, an open flag and a
 * version, and supplies the SQL to create, empty and drop it.
 */
package cn.com.midelia.db;

public interface CircleEntityDB extends BaseEntityDB {
	public static final String TABLE_NAME = "circle";
	// 群ID
	public static final String  CIRCLE_ID = "_circle_id";
	//  组员
	public static final String  CIRCLE_USERS = "_circle_users";
	// 是否为公开群
	public static final String  CIRCLE_ISOPEN = "_circle_open";
	// 版本号
	public static final String  CIRCLE_VERSION = "_circle_version";

	/**
	 * _circle_users, _circle_open and _circle_version have no declared type, so SQLite stores each
	 * value as given.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE circle ( _id  INTEGER  PRIMARY KEY AUTOINCREMENT  ,  _user_id  INTEGER  , _circle_id INTEGER  , _circle_users , _circle_open , _circle_version )  ; ";
	
	public static final String DELETE_TABLE = SPACE + DELETE_SQL + SPACE
			+ TABLE_NAME;
	public static final String DROP_TABLE = SPACE + DROP_SQL + SPACE
			+ TABLE_NAME;
}
