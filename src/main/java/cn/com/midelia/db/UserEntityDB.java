/*
 * Names the users table and its columns and builds the statements that create, drop and clear it.
 */
package cn.com.midelia.db;

public interface UserEntityDB extends BaseEntityDB {
	public static final String TABLE_NAME = " users ";
	public static final String USER_STATUS = "_user_status";
	public static final String USER_NICKNAME = "_user_nickname ";// 用户昵称
	public static final String USER_SEX = " _user_sex ";// 用户性别
	public static final String USER_SIGNATURE = " _user_signature ";// 个性签名
	public static final String USER_ENGLISHNAME = " _user_englishname ";// 英文名称
	public static final String USER_BIRTHDATE = " _user_birthdate ";// 出生日
	public static final String USER_BIRTHMONTH = " _user_birthmonth ";// 出生月
	public static final String USER_BIRTHYEAR = " _user_birthyear ";// 出生年
	public static final String COMPANY_TEL = " _company_tel "; // 公司电话
	public static final String COMPANY_FAX = " _company_fax "; // 公司传真
	public static final String ZIP = " _zip "; // 邮编
	public static final String USER_EMAIL = " _user_email ";// 邮箱地址
	public static final String USER_PHONE = " _user_phone ";// 个人手机
	public static final String USER_COMPANYNAME = " _user_companyname ";// 公司名称
	public static final String USER_DEPARTMENT = " _user_department ";// 所在部门
	public static final String USER_POST = " _user_post ";// 职务
	public static final String USER_MAINPRODUCT = " _user_mainproduct ";// 主营品

	/**
	 * The created table holds only _id, _user_id, _user_status, _user_nickname, _user_sex and
	 * _user_signature. The constants from USER_ENGLISHNAME through USER_MAINPRODUCT name no column
	 * of the table this statement creates, so any use of them needs the schema extended first.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME
			+ " ( _id  INTEGER  PRIMARY KEY AUTOINCREMENT "
			+ " ,  _user_id  INTEGER " + " , _user_status INTEGER "
			+ " , _user_nickname " + " ,  _user_sex "
			+ " ,  _user_signature " + " )  ; ";

	public static final String DROP_TABLE = " DROP TABLE IF EXISTS " + TABLE_NAME;

	public static final String DELETE_TABLE = " DELETE FROM " + TABLE_NAME;
}
