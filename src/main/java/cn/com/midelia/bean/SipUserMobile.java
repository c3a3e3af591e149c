/*
 * Pairs a user name with a VoIP account name; the constructor takes the name first and the VoIP
 * name second, and setters can change either later.
 */
package cn.com.midelia.bean;

/**
 * Sip用户类
 */
public class SipUserMobile {
	/**
	 * 用户名
	 */
	private String name;
	
	/**
	 * VoIP账号名
	 */
	private String voipname;

	public SipUserMobile(String n,String p){
		name = n;
		voipname = p;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVoipname() {
		return voipname;
	}

	public void setVoipname(String voipname) {
		this.voipname = voipname;
	}
}
