/*
 * Write-only request body for creating or deleting a comment. Callers set just the fields the call
 * needs, and the rest stay null. createTime is a Date, so its form on the wire depends on the date
 * settings of the Gson instance used.
 */
package cn.com.midelia.sns.vo;

import java.util.Date;

/**
 * 评论请求参数（sns-create-comment、sns-delete-comment）。fileIds 为以逗号分隔的附件id。
 * 由 Gson 按字段名序列化，未设置（null）的字段不发送。
 */
public class CommentVO {

	private Integer id;
	private Integer feedId;
	private Date createTime;
	private String createUserAccount;
	private String loginAccount;
	private String content;
	private String fileIds;

	public void setId(Integer id) {
		this.id = id;
	}

	public void setFeedId(Integer feedId) {
		this.feedId = feedId;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public void setCreateUserAccount(String createUserAccount) {
		this.createUserAccount = createUserAccount;
	}

	public void setLoginAccount(String loginAccount) {
		this.loginAccount = loginAccount;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setFileIds(String fileIds) {
		this.fileIds = fileIds;
	}
}
