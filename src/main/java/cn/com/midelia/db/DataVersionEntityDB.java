/*
 * Names the data_list table, which keeps backend configuration content by data id along with a
 * version number, and supplies the SQL to create, empty and drop it.
 */
package cn.com.midelia.db;

/**************表data_list中的键值定义************************/

public interface DataVersionEntityDB extends BaseEntityDB{
	/**
	 * Also written literally inside CREATE_TABLE. DELETE_TABLE and DROP_TABLE join it after the
	 * base-interface keywords, with SPACE between them.
	 */
	public static final String TABLE_NAME = "data_list";
	/**
	 * 后台配置类型
	 * 1：底部快捷方式自定义；
	 */
	public static final String DATA_ID = "_data_id";
	/**
	 * 对应的配置数据
	 */
	public static final String DATA_CONTENT = "_data_content";
	/**
	 * 配置数据的版本号
	 */
	public static final String DATA_VERSION = "_data_version";
	
	/************************表创建sql********************************************/
	public static final String CREATE_TABLE = "CREATE TABLE data_list ( _id  INTEGER  PRIMARY KEY AUTOINCREMENT  ,  _user_id  INTEGER  , _data_id INTEGER  , _data_content , _data_version INTEGER  )  ; ";
	/*************************表清空数据sql*******************************************/
	public static final String DELETE_TABLE = SPACE + DELETE_SQL + SPACE
			+ TABLE_NAME;
	/*************************删除表sql*******************************************/
	public static final String DROP_TABLE = SPACE + DROP_SQL + SPACE + TABLE_NAME;
}
