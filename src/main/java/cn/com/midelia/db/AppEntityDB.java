/*
 * Names the app_list table and its columns for stored applications, plus the SQL to create, empty
 * and drop it. CREATE_TABLE spells each column name literally, so renaming a constant without
 * editing that string leaves the two out of step. Besides the columns named here, the table has an
 * autoincrement _id key and an INTEGER _user_id.
 */
package cn.com.midelia.db;

/**************表app_list中的键值定义************************/

public interface AppEntityDB extends BaseEntityDB{
	/**
	 * Also written literally inside CREATE_TABLE. DELETE_TABLE and DROP_TABLE join it after the
	 * base-interface keywords, with SPACE between them.
	 */
	public static final String TABLE_NAME = "app_list";
	/**
	 * 应用id
	 */
	public static final String APP_ID = "app_id";
	/**
	 * 应用名称
	 */
	public static final String APP_NAME = "app_name";
	/**
	 * 应用类型0:本地应用;1：web应用
	 */
	public static final String APP_TYPE = "app_type";
	/**
	 * 应用图标url
	 */
	public static final String APP_ICONURL = "app_iconurl";
    /**
    * 应用地址url
    */
    public static final String APP_URL = "app_url";
	/**
	 * 登录方式:0：直接登录；1：自动登录方式;2：帐号登录方式
	 */
	public static final String APP_LOGINMODE = "app_loginmode";
	/**
	 * 应用附加字段
	 */
	public static final String APP_ATTACHED = "app_attached";
	/**
	 * 应用收藏
	 */
	public static final String APP_ISCOLLECT = "app_collect";

	/************************表创建sql********************************************/
	public static final String CREATE_TABLE = "CREATE TABLE app_list ( _id  INTEGER  PRIMARY KEY AUTOINCREMENT  ,  _user_id  INTEGER  , app_id INTEGER  , app_name , app_type INTEGER  , app_iconurl , app_url , app_loginmode INTEGER  , app_attached , app_collect )  ; ";
	/*************************表清空数据sql*******************************************/
	public static final String DELETE_TABLE = SPACE + DELETE_SQL + SPACE
			+ TABLE_NAME;
	/*************************删除表sql*******************************************/
	public static final String DROP_TABLE = SPACE + DROP_SQL + SPACE + TABLE_NAME;
}
