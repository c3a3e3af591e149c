/*
 * Names the friend_group table for the user's contact groups (id, name, position, total and online
 * counts, members) and supplies the SQL to create, empty and drop it.
 */
package cn.com.midelia.db;

public interface FriendGroupEntityDB extends BaseEntityDB {
	public static final String TABLE_NAME = "friend_group";
	public static final String ID = " _group_id";
	public static final String NAME = " _group_name";
	public static final String POSITION = " _group_position";
	public static final String ALLCOUNT = "_group_allcount";
	public static final String OLINECOUNT = "_group_olinecount";
	/**
	 * GROUP_USERS maps to the column spelled _grpup_users, the same spelling CREATE_TABLE uses.
	 */
	public static final String GROUP_USERS = "_grpup_users";
	public static final String CREATE_TABLE = "CREATE TABLE friend_group ( _id  INTEGER  PRIMARY KEY AUTOINCREMENT  ,  _user_id  INTEGER  ,  _group_id INTEGER  , _group_allcount INTEGER  , _group_olinecount INTEGER  ,  _group_name ,  _group_position , _grpup_users )  ; ";
	public static final String DELETE_TABLE = SPACE + DELETE_SQL + SPACE
			+ TABLE_NAME;
	public static final String DROP_TABLE = SPACE + DROP_SQL + SPACE
			+ TABLE_NAME;
}
