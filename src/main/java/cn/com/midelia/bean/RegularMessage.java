/*
 * Carries one notification: md5 lists the ids of data to change, is_regular separates a scheduled
 * update (true) from a real-time one (false), and message holds text. All three start empty or
 * false.
 */
package cn.com.midelia.bean;

import java.util.Vector;

/**
 * 通知协议类
 */
public class RegularMessage {
	/**
	 * 需要进行的修改数据的id
	 */
	private Vector<String> md5 = new Vector<String>();
	/**
	 * 是否为定期更新的通知 false 为实时通知；true 定期通知
	 */
	private boolean is_regular = false;
	private String message = "";
	public Vector<String> getMd5() {
		return md5;
	}
	public void setMd5(Vector<String> md5) {
		this.md5 = md5;
	}
	public boolean isIs_regular() {
		return is_regular;
	}
	public void setIs_regular(boolean is_regular) {
		this.is_regular = is_regular;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
}
