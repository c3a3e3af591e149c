/*
 * Holds shared integer constants: a call wait time, a start-video result value, and numeric codes
 * 1 to 6 for message types.
 */
package cn.com.midelia.manage;

public class FocuConfig {
	
	public static final int callWaitTime = 60;
	
	/***
	 * StartVideo的返回值
	 */
	
	public static final int startVideoResult = 3;
	
	//发送的消息类型
		public static final int TYPE_USER 	 = 1;
		public static final int TYPE_GROUP   = 2;
		public static final int TYPE_SYSTEM  = 3;
		public static final int TYPE_APPLY   = 4;
		public static final int TYPE_FILE	 = 5;
		public static final int TYPE_FEEDBACK	 = 6;	
}
