/*
 * Holds one post parsed from a server reply, with its author, attachments, mentioned users,
 * forwarded original, replies, and the users who forwarded or liked it. Every list field starts as
 * an empty list, and each getter returns that same list object, so additions made by callers land
 * in this post. Setters exist only for the content, the forward and like counters, and the
 * viewer's like and mark flags.
 */
package cn.com.midelia.sns.dto.feed;

import cn.com.midelia.sns.dto.UserDTO;
import cn.com.midelia.sns.dto.file.FileDTO;
import cn.com.midelia.sns.dto.reply.BaseReplyDTO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一条微博（动态）。forwardDTO 为被转发的原微博；baseReplyPOs 为评论，会被追加，故不为 null。
 */
public class FeedDTO implements Serializable {

	private static final long serialVersionUID = 1L;
	private Integer id;
	private String content;
	private UserDTO createUser;
	private String createTimeStr;
	private String comeFrom;
	private List<UserDTO> mentions = new ArrayList<UserDTO>();
	private List<FileDTO> files = new ArrayList<FileDTO>();
	/**
	 * The forwarded original is itself a full FeedDTO, so a forward nests a whole post, including
	 * its own lists, one level down.
	 */
	private FeedDTO forwardDTO;
	/**
	 * This is a primitive int, so it reads as 0 when the reply omits it, unlike the nullable
	 * Integer counters beside it.
	 */
	private int forwardedId;
	private Integer forwardedTotal;
	private Integer likeTotal;
	private boolean like;
	private boolean mark;
	private List<BaseReplyDTO> baseReplyPOs = new ArrayList<BaseReplyDTO>();
	private List<UserDTO> forwards = new ArrayList<UserDTO>();
	private List<UserDTO> likes = new ArrayList<UserDTO>();

	public Integer getId() {
		return id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public UserDTO getCreateUser() {
		return createUser;
	}

	public String getCreateTimeStr() {
		return createTimeStr;
	}

	public String getComeFrom() {
		return comeFrom;
	}

	public List<UserDTO> getMentions() {
		return mentions;
	}

	public List<FileDTO> getFiles() {
		return files;
	}

	public FeedDTO getForwardDTO() {
		return forwardDTO;
	}

	public int getForwardedId() {
		return forwardedId;
	}

	public Integer getForwardedTotal() {
		return forwardedTotal;
	}

	public void setForwardedTotal(Integer forwardedTotal) {
		this.forwardedTotal = forwardedTotal;
	}

	public Integer getLikeTotal() {
		return likeTotal;
	}

	public void setLikeTotal(Integer likeTotal) {
		this.likeTotal = likeTotal;
	}

	public boolean isLike() {
		return like;
	}

	public void setLike(boolean like) {
		this.like = like;
	}

	public boolean isMark() {
		return mark;
	}

	public void setMark(boolean mark) {
		this.mark = mark;
	}

	public List<BaseReplyDTO> getBaseReplyPOs() {
		return baseReplyPOs;
	}

	public List<UserDTO> getForwards() {
		return forwards;
	}

	public List<UserDTO> getLikes() {
		return likes;
	}
}
