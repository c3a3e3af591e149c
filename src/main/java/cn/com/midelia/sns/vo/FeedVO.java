/*
 * Write-only request body shared by the feed list, share, update and delete calls. One object
 * carries paging, authoring, sharing and forwarding fields, and each call fills only its own
 * subset. comeFrom is an Integer here, while FeedDTO reads comeFrom back as text.
 */
package cn.com.midelia.sns.vo;

import java.util.Date;

/**
 * 微博请求参数（sns-get-feed-*、sns-share、sns-update-feed、sns-delete-feed）。
 * 由 Gson 按字段名序列化，未设置（null）的字段不发送。
 */
public class FeedVO {

	private Integer id;
	private String content;
	private Date createTime;
	private Integer comeFrom;
	private String shareScopeClass;
	private String fileIds;
	private String loginAccount;
	private String corporationCode;
	private String createUserAccount;
	/**
	 * Paging values are boxed, so requests that do not page leave them null and unsent rather than
	 * sending 0.
	 */
	private Integer pageNo;
	private Integer pageSize;
	private Integer forwardId;
	private String forwardType;

	public void setId(Integer id) {
		this.id = id;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public void setComeFrom(Integer comeFrom) {
		this.comeFrom = comeFrom;
	}

	public void setShareScopeClass(String shareScopeClass) {
		this.shareScopeClass = shareScopeClass;
	}

	public void setFileIds(String fileIds) {
		this.fileIds = fileIds;
	}

	public void setLoginAccount(String loginAccount) {
		this.loginAccount = loginAccount;
	}

	public void setCorporationCode(String corporationCode) {
		this.corporationCode = corporationCode;
	}

	public void setCreateUserAccount(String createUserAccount) {
		this.createUserAccount = createUserAccount;
	}

	public void setPageNo(Integer pageNo) {
		this.pageNo = pageNo;
	}

	public void setPageSize(Integer pageSize) {
		this.pageSize = pageSize;
	}

	public void setForwardId(Integer forwardId) {
		this.forwardId = forwardId;
	}

	public void setForwardType(String forwardType) {
		this.forwardType = forwardType;
	}
}
