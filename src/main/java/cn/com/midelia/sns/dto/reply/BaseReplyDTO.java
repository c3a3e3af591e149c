/*
 * Holds one comment or reply parsed from a server reply: the post it belongs to, its author and
 * the addressed user, plus mentioned users, attachments, and the creation time as text. There are
 * no setters. The two lists start empty and are handed out by reference, so additions go straight
 * into this object.
 */
package cn.com.midelia.sns.dto.reply;

import cn.com.midelia.sns.dto.UserDTO;
import cn.com.midelia.sns.dto.file.FileDTO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 微博评论或回复。replyUser 为被回复的人（评论为 null）；mentions 会被追加，故不为 null。
 */
public class BaseReplyDTO implements Serializable {

	private static final long serialVersionUID = 1L;
	private Integer id;
	private Integer feedId;
	private String content;
	private UserDTO createUser;
	private UserDTO replyUser;
	private List<UserDTO> mentions = new ArrayList<UserDTO>();
	private List<FileDTO> files = new ArrayList<FileDTO>();
	private String createTimeStr;

	public Integer getId() {
		return id;
	}

	public Integer getFeedId() {
		return feedId;
	}

	public String getContent() {
		return content;
	}

	public UserDTO getCreateUser() {
		return createUser;
	}

	public UserDTO getReplyUser() {
		return replyUser;
	}

	public List<UserDTO> getMentions() {
		return mentions;
	}

	public List<FileDTO> getFiles() {
		return files;
	}

	public String getCreateTimeStr() {
		return createTimeStr;
	}
}
