/*
 * Holds a pushed system message (id, announcement flag, title, type, link, body and receive type)
 * and maps each field to its lowercase key beside the base-class keys. It exposes getters only, so
 * values come in through fromJson(), and toJson() writes the same keys back. In fromJson() every
 * key has its own try block. A missing key gives 0, false or "". A value of the wrong type prints
 * a stack trace and gives the same default without affecting the other keys.
 */
package cn.com.midelia.im.protocol.systemmessage;

import cn.com.midelia.im.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统消息推送，协议 31002，也是历史消息中的系统消息。
 * 键："id"，"sys"，"title"，"announcetype"，"url"，"content"，"annreceivetype"。
 */
public class SystemMessageProtocol extends BaseProtocol {

	private static final long serialVersionUID = 1L;
	/** 消息id */
	private int id;
	/** 是否系统公告 */
	private boolean sys;
	/** 标题 */
	private String title;
	/** 消息类型 */
	private int announceType;
	/** 链接地址 */
	private String url;
	/** 内容 */
	private String content;
	/** 接收类型 */
	private int annReceiveType;

	/**
	 * Defaults are in place immediately, so a message that was never parsed reads as id 0 with
	 * empty text.
	 */
	public SystemMessageProtocol() {
		initialize();
	}

	public int getId() {
		return id;
	}

	public boolean isSys() {
		return sys;
	}

	public String getTitle() {
		return title;
	}

	public int getAnnounceType() {
		return announceType;
	}

	public String getUrl() {
		return url;
	}

	public String getContent() {
		return content;
	}

	public int getAnnReceiveType() {
		return annReceiveType;
	}

	@Override
	public void initialize() {
		super.initialize();
		id = 0;
		sys = false;
		title = "";
		announceType = 0;
		url = "";
		content = "";
		annReceiveType = 0;
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		try {
			json.put("id", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("sys", sys);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("title", title);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("announcetype", announceType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("url", url);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("content", content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("annreceivetype", annReceiveType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	public void fromJson(JSONObject json) {
		if (json == null) {
			initialize();
			return;
		}
		super.fromJson(json);
		try {
			// getInt() accepts numbers and numeric strings: "id":"42" gives 42, while "id":"abc"
			// gives 0 through the catch.
			if (json.has("id")) {
				id = json.getInt("id");
			} else {
				id = 0;
			}
		} catch (JSONException e) {
			id = 0;
			e.printStackTrace();
		}
		try {
			if (json.has("sys")) {
				sys = json.getBoolean("sys");
			} else {
				sys = false;
			}
		} catch (JSONException e) {
			sys = false;
			e.printStackTrace();
		}
		try {
			if (json.has("title")) {
				title = json.getString("title");
			} else {
				title = "";
			}
		} catch (JSONException e) {
			title = "";
			e.printStackTrace();
		}
		try {
			// announcetype and annreceivetype stay raw integers; this class does not check them
			// against any set of values.
			if (json.has("announcetype")) {
				announceType = json.getInt("announcetype");
			} else {
				announceType = 0;
			}
		} catch (JSONException e) {
			announceType = 0;
			e.printStackTrace();
		}
		try {
			if (json.has("url")) {
				url = json.getString("url");
			} else {
				url = "";
			}
		} catch (JSONException e) {
			url = "";
			e.printStackTrace();
		}
		try {
			if (json.has("content")) {
				content = json.getString("content");
			} else {
				content = "";
			}
		} catch (JSONException e) {
			content = "";
			e.printStackTrace();
		}
		try {
			if (json.has("annreceivetype")) {
				annReceiveType = json.getInt("annreceivetype");
			} else {
				annReceiveType = 0;
			}
		} catch (JSONException e) {
			annReceiveType = 0;
			e.printStackTrace();
		}
	}
}
