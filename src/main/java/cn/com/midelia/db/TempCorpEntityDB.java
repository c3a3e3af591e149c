/*
 * Describes the table that caches an organization tree, where each row is an organization,
 * department, folder node or user. The type column tells these apart using the four CORP_TYPE
 * codes. Besides names, rows keep user details such as sex, phone, email, VOIP name, online
 * status, position and signature, plus department head counts.
 */
package cn.com.midelia.db;

public interface TempCorpEntityDB extends BaseEntityDB {
	/**
	 * These four codes are the values stored in _corp_type; for example a department row holds 1
	 * and a user row holds 3.
	 */
	public static final int CORP_TYPE_ORGANIZATION = 0; // 组织机构类型-机构
	public static final int CORP_TYPE_DEPARTMENT = 1; // 组织机构类型-部门
	public static final int CORP_TYPE_FOLDER = 2;// 组织机构类型-节点
	public static final int CORP_TYPE_USER = 3;// 组织机构类型-用户

	public static final String TABLE_NAME = "temp_corp_list";
	public static final String CORP_ID = "_corp_id";// 机构ID
	public static final String CORP_NAME = "_corp_name";// 部门名称
	public static final String CORP_SEX = "_corp_sex";// 性别
	public static final String CORP_NICKNAME = "_corp_nickname";// 用户姓名
	public static final String CORP_STATUS = "_corp_status";// 用户在线状态
	public static final String CORP_TYPE = "_corp_type";// 组织机构类型:
														// 0.组织机构根，1.部门,2.节点
														// 3.用户
	public static final String CORP_PHONE = "_corp_phone";// 手机号码
	public static final String CORP_EMILE = "_corp_emile";// 邮箱
	public static final String CORP_VOIPNAME = "_corp_voipname";// VOIP
	public static final String CORP_ALLCOUNT = " _corp_allcount";// 部门总人数
	public static final String CORP_OLINECOUNT = "_corp_olinecount";// 部门在线人数
	public static final String CORP_POSITION = "_corp_position";// 岗位信息
	public static final String CORP_BREACHID= "_corp_breachid";//分支结构ID
	public static final String CLIENT_TYPE= "_client_type";//客户端类型 
	public static final String CORP_SIGNATURE = "_corp_signature";//个性签名

	/**
	 * Columns declared INTEGER are id, user id, corp id, sex, status, type, total count, branch ID
	 * and client type. Name, nickname, phone, email, VOIP name, online count, position and
	 * signature have no declared type.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME
			+ " ( _id  INTEGER  PRIMARY KEY AUTOINCREMENT " + " ,  _user_id  INTEGER "
			+ " , _corp_id INTEGER " + " , _corp_name " + ", _corp_sex INTEGER "
			+ " , _corp_status INTEGER " + " , _corp_type INTEGER "
			+ " , _corp_nickname " + ", " + CORP_PHONE + " , " + CORP_EMILE + " , "
			+ CORP_VOIPNAME + " ,  _corp_allcount INTEGER " + " , "
			+ CORP_OLINECOUNT + " " + ", " + CORP_POSITION + " " + ", "
			+ CORP_BREACHID + " INTEGER " + " , " + CORP_SIGNATURE + " "+ ", "
			+ CLIENT_TYPE + " INTEGER " + " )  ; ";

	public static final String DROP_TABLE = " DROP TABLE IF EXISTS " + TABLE_NAME;

	public static final String DELETE_TABLE = " DELETE FROM " + TABLE_NAME;
}
