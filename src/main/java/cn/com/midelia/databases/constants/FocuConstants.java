/*
 * Shared codes and settings for the local database layer: data-sync categories, message kinds,
 * verification request kinds, friend-versus-group tags, download kinds and origins, the database
 * file name, an expiry span and two reserved negative ids.
 */
package cn.com.midelia.databases.constants;

public class FocuConstants {

    public static final int   DATA_MEINFORESULT       				  = 1; // 个人信息
    public static final int   DATA_CONFIGURATIONRESULT                = 2; // 全局配置
    public static final int   DATA_FRIENDGROUPLISTRESULT              = 3; // 好友分组
    public static final int   DATA_FRIENDUSERLISTRESULT   			  = 4; // 好友列表
    public static final int   DATA_MOBILEGROUPLISTRESULT              = 5; // 我的群列表
    public static final int   DATA_CORPBRANCHANDUSERRESULT            = 6; // 通信录 公司部门人员
    public static final int   DATA_CIRCLEVERSIONRESULT                = 7; // 圈子版本
    public static final int   DATA_USERBASEINFO                       = 8; // 用户基本信息
    
    public static final String DB_NAME            = "haoxun_databases.db";
    
    // 消息类型 1文本，2语音,3图片	,4文件
    public static final Integer MESSAGE_TYPE_TEXT = 1;
	public static final Integer MESSAGE_TYPE_SOUND = 2;
	public static final Integer MESSAGE_TYPE_PICTURE = 3;
	public static final Integer MESSAGE_TYPE_FILE = 4;
	
	// 验证 类型 	
	public static final Integer ASK_TYPE_USER = 1;      // 添加好友
	public static final Integer ASK_TYPE_GROUP = 2;     // 申请入群
	public static final Integer ASK_TYPE_USER_FEEDBACK = 3; // 添加好友反馈
	public static final Integer ASK_TYPE_GROUP_FEEDBACK = 4; // 申请入群反馈
	
	// type 1：好友 2： 群
	public static final Integer TYPE_USER = 1;
	public static final Integer TYPE_GROUP = 2;
	
	public static final Integer DOWN_FILE_GENERAL = 0; // 0 普通下载
	public static final Integer DOWN_FILE_OFFLINE = 1; // 1 离线文件下载
	
	/**
	 * These origin codes take the same values as TYPE_USER and TYPE_GROUP.
	 */
	public static final Integer DOWN_FILE_COME_USER = 1;  // 1 好友消息下载文件
	public static final Integer DOWN_FILE_COME_GROUP = 2;   // 2 群消息下载文件 
	
	/**
	 * 1000L * 60 * 60 = 3,600,000 ms, one hour. The L suffix makes the multiplication use long
	 * arithmetic.
	 */
	public static final Long EXPIRE_ENTERPRISE_DEFAULT = 1000L * 60 * 60;// 过期时间
	
	public static final Integer MYDEVICES_GROUPID   = -123;               // 我的设备组设置
	public static final Integer MYDEVICES_ID        = -124;               // 我的设备组设置
}
