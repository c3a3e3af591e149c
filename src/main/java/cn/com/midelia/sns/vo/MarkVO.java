/*
 * Write-only request body pairing a post id with the account that likes or marks it, or cancels
 * either.
 */
package cn.com.midelia.sns.vo;

/**
 * 赞、收藏请求参数（sns-like、sns-mark 及取消）。
 * 由 Gson 按字段名序列化，未设置（null）的字段不发送。
 */
public class MarkVO {

	private String createUserAccount;
	private Integer feedId;

	public void setCreateUserAccount(String createUserAccount) {
		this.createUserAccount = createUserAccount;
	}

	public void setFeedId(Integer feedId) {
		this.feedId = feedId;
	}
}
