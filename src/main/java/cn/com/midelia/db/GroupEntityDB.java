/*
 * Names the groups table, one row per group for the owning user: id, name, number, introduction,
 * announcement, type, version, creator id, level, parent type and validation setting. It also
 * supplies the SQL to create, empty and drop the table.
 */
package cn.com.midelia.db;

/**
 * 群 对应DB
 */
public interface GroupEntityDB extends BaseEntityDB {
	public static final String TABLE_NAME = "groups";
	public static final String GROUP_ID = "_group_id";
	public static final String GROUP_NAME = "_group_name";
	public static final String GROUP_NUMBER = "_group_number";
	public static final String GROUP_INTRODUCTION = "_group_introduction";
	public static final String GROUP_ANNOUNCEMENT = "_group_announcement";
	public static final String GROUP_TYPE = "_group_type";
	public static final String GROUP_VERSION = "_group_version";
	public static final String GROUP_CREATEUSERID = "_group_createuserid";
	public static final String GROUP_LEVEL = "_group_level";
	public static final String GROUP_PARENTTYPE = "_group_parenttype";
	public static final String GROUP_VALIDATE = "_group_validate";

	/**
	 * Every column except name, announcement, introduction and number is declared INTEGER;
	 * _group_number has no declared type, so a number written as text stays text.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE groups ( _id  INTEGER  PRIMARY KEY AUTOINCREMENT  ,  _user_id  INTEGER  , _group_id INTEGER  , _group_name , _group_announcement , _group_introduction , _group_validate INTEGER  , _group_createuserid INTEGER  , _group_type INTEGER  , _group_parenttype INTEGER  , _group_level INTEGER  , _group_version INTEGER  , _group_number )  ; ";
	public static final String DELETE_TABLE = SPACE + DELETE_SQL + SPACE
			+ TABLE_NAME;
	public static final String DROP_TABLE = SPACE + DROP_SQL + SPACE
			+ TABLE_NAME;
}
