/*
 * Holds one user parsed from a server reply: identity, contact and avatar fields, the follow
 * relation to the viewer, and activity counters. Only account and name have setters, so the other
 * fields change only through deserialization.
 */
package cn.com.midelia.sns.dto;

import java.io.Serializable;

/**
 * 微博用户（接口返回，Gson 按字段名解析）。sex 为 "M" 表示男；followType 0 未关注、1 已关注、
 * 2 互相关注。
 */
public class UserDTO implements Serializable {

	private static final long serialVersionUID = 1L;
	private Integer id;
	private String account;
	private String name;
	private String sex;
	private String headUrl;
	private Integer khdUserId;
	private String mobilePhone;
	private String email;
	/**
	 * This is a primitive int, so a reply that omits it reads as 0 (not followed). The Integer
	 * counters below stay null in that case and must be checked before unboxing.
	 */
	private int followType;
	private Integer feedTotal;
	private Integer followerTotal;
	private Integer followedTotal;
	private Integer markTotal;

	public Integer getId() {
		return id;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSex() {
		return sex;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public Integer getKhdUserId() {
		return khdUserId;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public String getEmail() {
		return email;
	}

	public int getFollowType() {
		return followType;
	}

	public Integer getFeedTotal() {
		return feedTotal;
	}

	public Integer getFollowerTotal() {
		return followerTotal;
	}

	public Integer getFollowedTotal() {
		return followedTotal;
	}

	public Integer getMarkTotal() {
		return markTotal;
	}
}
