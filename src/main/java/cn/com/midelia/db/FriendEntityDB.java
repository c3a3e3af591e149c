/*
 * Names the friends table, where each row holds one contact of the owning _user_id: login and nick
 * names, email and phone numbers, watchword, validation flags, group, sex, status, info version
 * and client type. It also supplies the SQL to create, empty and drop the table.
 */
package cn.com.midelia.db;

public interface FriendEntityDB extends BaseEntityDB {
	public static final String TABLE_NAME = "friends";
	public static final String ID = "_friend_id";
	public static final String LOGINNAME = "_friend_loginname";
	public static final String NICKNAME = "_friend_nickname";
	public static final String EMAIL = "_friend_email";
	public static final String TEL = "_friend_tel";
	public static final String PHONE = "_friend_phone";
	public static final String WATCHWORD = "_friend_watchword";
	public static final String GROUPVALIDATE = "_friend_groupvalidate";
	public static final String ADDVALIDATE = "_friend_addvalidate";
	public static final String SELFGROUPID = "_friend_selfgroupid";
	public static final String SEX = "_friend_sex";
	public static final String STATUS = "_friend_status";
	/**
	 * VERSION maps to the _friend_infoversion column, not to a column named _friend_version.
	 */
	public static final String VERSION = "_friend_infoversion";
	public static final String CLIENT_TYPE = "_friend_clienttype";

	/**
	 * The id, both validate flags, status, selfgroupid, sex, infoversion and clienttype are
	 * INTEGER; the text fields have no declared type. Column order here differs from the constant
	 * order, so inserts should name their columns rather than rely on position.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE friends ( _id  INTEGER  PRIMARY KEY AUTOINCREMENT  ,  _user_id  INTEGER  , _friend_id INTEGER  , _friend_loginname , _friend_nickname , _friend_email , _friend_watchword , _friend_groupvalidate INTEGER  , _friend_addvalidate INTEGER  , _friend_tel , _friend_phone , _friend_status INTEGER  , _friend_selfgroupid INTEGER  , _friend_sex INTEGER  , _friend_infoversion INTEGER  , _friend_clienttype INTEGER  )  ; ";
	public static final String DELETE_TABLE = SPACE + DELETE_SQL + SPACE
			+ TABLE_NAME;
	public static final String DROP_TABLE = SPACE + DROP_SQL + SPACE
			+ TABLE_NAME;
}
