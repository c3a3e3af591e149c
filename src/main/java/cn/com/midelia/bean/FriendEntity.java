/*
 * Serializable record of one friend's profile and state: ID, login and display names, sex, contact
 * details, signature, validation flags, online status, client type, custom group and version.
 * Fields are public. The constructor sets all of them except friend_clientType, which stays 0
 * unless assigned directly, and toString prints all of them except friend_clientType.
 */
package cn.com.midelia.bean;

import java.io.Serializable;

public class FriendEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	public int friend_id;  //好友id
	public String friend_loginname; //邮箱
	public String friend_nickname;  //名字
	public int friend_sex;          //如果是0  女，反之则男
	public String friend_email;     //邮箱
	public String friend_watchword; //个性签名
	public int friend_groupvalidate; //如果是0需要验证   否则不需要
	public int friend_addvalidate;   //如果是0可以添加，  否则不可以
	public String friend_tel;        //电话
	public String friend_phone;      //手机
	public int friend_status;        //状态 0:离线 1:在线 2:忙碌       
	public int friend_clientType;	 //1、android ，2、pc，3、手机，4、iOS
	public int friend_selfgroupid;   //自定义组id
	public int friend_version;
	
	
	public FriendEntity() {
		super();
	} 
	
	/**
	 * Arguments are assigned in declaration order but skip friend_clientType, which sits between
	 * friend_status and friend_selfgroupid in the field list.
	 */
	public FriendEntity(int friend_id, String friend_loginname,
			String friend_nickname, int friend_sex, String friend_email,
			String friend_watchword, int friend_groupvalidate,
			int friend_addvalidate, String friend_tel, String friend_phone,
			int friend_status, int friend_selfgroupid, int friend_version) {
		super();
		this.friend_id = friend_id;
		this.friend_loginname = friend_loginname;
		this.friend_nickname = friend_nickname;
		this.friend_sex = friend_sex;
		this.friend_email = friend_email;
		this.friend_watchword = friend_watchword;
		this.friend_groupvalidate = friend_groupvalidate;
		this.friend_addvalidate = friend_addvalidate;
		this.friend_tel = friend_tel;
		this.friend_phone = friend_phone;
		this.friend_status = friend_status;
		this.friend_selfgroupid = friend_selfgroupid;
		this.friend_version = friend_version;
	}
	 
	@Override
	public String toString() {
		return "FriendEntity [friend_id=" + friend_id + ", friend_loginname="
				+ friend_loginname + ", friend_nickname=" + friend_nickname
				+ ", friend_sex=" + friend_sex + ", friend_email="
				+ friend_email + ", friend_watchword=" + friend_watchword
				+ ", friend_groupvalidate=" + friend_groupvalidate
				+ ", friend_addvalidate=" + friend_addvalidate + ", friend_tel="
				+ friend_tel + ", friend_phone=" + friend_phone
				+ ", friend_status=" + friend_status + ", friend_selfgroupid="
				+ friend_selfgroupid + ", friend_version=" + friend_version
				+ "]";
	}
	
      
}
