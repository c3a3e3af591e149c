/*
 * Defines the apply_message table for friend and group requests: its column names, the request
 * type codes, and the SQL to create, empty and drop it. Rows also carry an autoincrement _id and
 * the owner's _user_id.
 */
package cn.com.midelia.db;

public interface ApplyMessageEntityDB extends BaseEntityDB {
	public static final String TABLE_NAME = "apply_message";
	public static final String FRIEND_ID = "_friend_id";
	public static final String FRIEND_LOGINNAME = "_friend_loginname";
	public static final String FRIEND_DISPLAYNAME = "_friend_displayname";
	// 申请附带信息
	public static final String APPLY_COMMENTS = "_apply_comments";
	// 群id
	public static final String APPLY_GROUPID = "_apply_groupid";
	// 1、用户申请 2、群申请
	public static final String APPLY_TYPE = "_apply_type";
	// 申请时间
	public static final String APPLY_DATE = "_apply_date";
	public static final String APPLY_GROUPNAME = " _apply_groupname";
	public static final String APPLY_GROUPNUMBER = " _apply_groupnumber";
	/**
	 * Codes 1 and 2 match the note on APPLY_TYPE (user request, group request); 3 and 4 continue
	 * the same numbering.
	 */
	public static final int TYPE_USER = 1;
	public static final int TYPE_GROUP = 2;
	public static final int TYPE_USERMESSAGE = 3;
	public static final int TYPE_GROUPMESSAGE = 4;

	/**
	 * Column names are spelled out literally here, so this string must change together with the
	 * constants above.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE apply_message ( _id  INTEGER  PRIMARY KEY AUTOINCREMENT  ,  _user_id  INTEGER  , _friend_id INTEGER  , _friend_loginname , _friend_displayname , _apply_comments , _apply_groupid INTEGER  , _apply_type INTEGER  , _apply_date ,  _apply_groupname ,  _apply_groupnumber )  ; ";
	public static final String DELETE_TABLE = SPACE + DELETE_SQL + SPACE
			+ TABLE_NAME;
	public static final String DROP_TABLE = SPACE + DROP_SQL + SPACE
			+ TABLE_NAME;
}
