/*
 * Write-only request body for user lookups: target and login accounts, a corporation code, the
 * mutual flag, and paging. Every field is a reference type, so anything left unset stays null and
 * is not sent.
 */
package cn.com.midelia.sns.vo;

/**
 * 用户请求参数（sns-get-user-message、关注列表、sns-get-users-by-corp）。
 * 由 Gson 按字段名序列化，未设置（null）的字段不发送。
 */
public class UserVO {

	private String targetAccount;
	private String loginAccount;
	private String corpCode;
	private Integer mutual;
	private Integer pageNo;
	private Integer pageSize;

	public void setTargetAccount(String targetAccount) {
		this.targetAccount = targetAccount;
	}

	public void setLoginAccount(String loginAccount) {
		this.loginAccount = loginAccount;
	}

	public void setCorpCode(String corpCode) {
		this.corpCode = corpCode;
	}

	public void setMutual(Integer mutual) {
		this.mutual = mutual;
	}

	public void setPageNo(Integer pageNo) {
		this.pageNo = pageNo;
	}

	public void setPageSize(Integer pageSize) {
		this.pageSize = pageSize;
	}
}
