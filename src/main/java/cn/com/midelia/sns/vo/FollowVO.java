/*
 * Write-only request body naming the user to follow or unfollow and the account making the
 * request.
 */
package cn.com.midelia.sns.vo;

/**
 * 关注请求参数（sns-follow-user、sns-cancel-follow）。followedId 为被关注用户的id。
 * 由 Gson 按字段名序列化，未设置（null）的字段不发送。
 */
public class FollowVO {

	private Integer followedId;
	private String loginAccount;

	public void setFollowedId(Integer followedId) {
		this.followedId = followedId;
	}

	public void setLoginAccount(String loginAccount) {
		this.loginAccount = loginAccount;
	}
}
