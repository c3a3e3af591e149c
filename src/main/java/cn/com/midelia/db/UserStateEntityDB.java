/*
 * Defines the user_state table, which keeps an integer online status and an integer client type
 * per row, beside the auto-increment id and _user_id.
 */
package cn.com.midelia.db;

public interface UserStateEntityDB extends BaseEntityDB {
	public static final String TABLE_NAME = "user_state";
	public static final String STATE_STATUS = "_state_status";// 用户在线状态
	public static final String CLIENT_TYPE = "_client_type";// 客户端类型

	public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME
			+ " ( _id  INTEGER  PRIMARY KEY AUTOINCREMENT " + " ,  _user_id  INTEGER "
			+ " , " + STATE_STATUS + " INTEGER " + " , " + CLIENT_TYPE
			+ " INTEGER " + " )  ; ";

	public static final String DROP_TABLE = " DROP TABLE IF EXISTS " + TABLE_NAME;

	public static final String DELETE_TABLE = " DELETE FROM " + TABLE_NAME;
}
