/*
 * Write-only request body for creating or deleting a reply. Unlike CommentVO, it has no post id or
 * attachment ids, because a reply is tied to its comment through parentId.
 */
package cn.com.midelia.sns.vo;

import java.util.Date;

/**
 * 回复请求参数（sns-create-reply、sns-delete-reply）。parentId 为所回复的评论id。
 * 由 Gson 按字段名序列化，未设置（null）的字段不发送。
 */
public class ReplyVO {

	private Integer id;
	private String content;
	private Date createTime;
	private String createUserAccount;
	private String loginAccount;
	private Integer parentId;

	public void setId(Integer id) {
		this.id = id;
	}

	public void setContent(String content) {
		this.content = content;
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

	public void setParentId(Integer parentId) {
		this.parentId = parentId;
	}
}
