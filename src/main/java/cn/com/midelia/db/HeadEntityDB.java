/*
 * Names the head table, which stores avatar images with their type and URL, and supplies the SQL
 * to create, empty and drop it.
 */
package cn.com.midelia.db;

public interface HeadEntityDB extends BaseEntityDB {
	public static final String TABLE_NAME = "head";
	/**
	 * 头像类型，取值见 HEAD_TYPE_USER 等常量
	 */
	public static final String HEAD_TYPE = "_head_type";
	public static final String HEAD_URL = "_head_url";
	public static final String HEAD_BITMAP = " _head_bitmap";
	/**
	 * 用户头像
	 */
	public static final int HEAD_TYPE_USER = 1;
	/**
	 * 群组头像
	 */
	public static final int HEAD_TYPE_GROUP = 2;
	/**
	 * 申请中用户头像
	 */
	public static final int HEAD_TYPE_APPLY = 3;

	/**
	 * Only _head_bitmap is declared blob, for the image bytes; _head_type is INTEGER and takes the
	 * codes 1 to 3 defined above.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE head ( _id  INTEGER  PRIMARY KEY AUTOINCREMENT  ,  _user_id  INTEGER  , _head_type INTEGER  , _head_url ,  _head_bitmap blob  )  ; ";
	public static final String DELETE_TABLE = SPACE + DELETE_SQL + SPACE
			+ TABLE_NAME;
	public static final String DROP_TABLE = SPACE + DROP_SQL + SPACE
			+ TABLE_NAME;
}
