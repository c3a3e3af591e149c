/*
 * Names the html_address table, which maps backend configuration keys to URL addresses, with the
 * SQL to create, empty and drop it. Unlike the other tables here, it has no _user_id column.
 */
package cn.com.midelia.db;

public interface HtmlAddressEntityDB extends BaseEntityDB {
	public static final String TABLE_NAME = "html_address";
	/**
	 * 后台配置的key值
	 */
	public static final String HTML_KEY = "_html_key";
	/**
	 * 对应URL地址
	 */
	public static final String HTML_ADDRESS = "_html_address";

	public static final String CREATE_TABLE = "CREATE TABLE html_address ( _id  INTEGER  PRIMARY KEY AUTOINCREMENT  , _html_key , _html_address )  ; ";
	public static final String DELETE_TABLE = SPACE + DELETE_SQL + SPACE
			+ TABLE_NAME;
	public static final String DROP_TABLE = SPACE + DROP_SQL + SPACE
			+ TABLE_NAME;
}
