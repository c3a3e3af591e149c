/*
 * Extends the one-to-one message protocol with the sender's sex and login name, reusing the
 * parent's group id instead of a field of its own. Each method calls the parent first, so the JSON
 * holds the parent's keys plus "sendsex" and "sendloginname", and parsing fills the parent's
 * fields before these two.
 */
package cn.com.midelia.im.protocol.group;

import cn.com.midelia.im.protocol.friend.MessageProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群聊消息，协议 1000020（发送与推送同id）。
 * 键同 MessageProtocol（群id 即其 "groupid"），另加 "sendsex" 发送人性别，"sendloginname" 发送人登录号。
 */
public class GroupMessageProtocol extends MessageProtocol {

	private static final long serialVersionUID = 1L;
	/** 发送人性别 */
	private int sendSex;
	/** 发送人登录号 */
	private String sendLoginName;

	public GroupMessageProtocol() {
		initialize();
	}

	/**
	 * 群id，与 MessageProtocol 的 groupid 是同一个值。
	 */
	public int getGroupID() {
		return getGroupid();
	}

	public void setGroupID(int groupID) {
		setGroupid(groupID);
	}

	public int getSendSex() {
		return sendSex;
	}

	public void setSendSex(int sendSex) {
		this.sendSex = sendSex;
	}

	public String getSendLoginName() {
		return sendLoginName;
	}

	public void setSendLoginName(String sendLoginName) {
		this.sendLoginName = sendLoginName;
	}

	@Override
	public void initialize() {
		// Calling super first resets the inherited message fields, group id among them, before the
		// two sender fields.
		super.initialize();
		sendSex = 0;
		sendLoginName = "";
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		try {
			json.put("sendsex", sendSex);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("sendloginname", sendLoginName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	public void fromJson(JSONObject json) {
		// Null input skips the parent's parse and resets everything through initialize.
		if (json == null) {
			initialize();
			return;
		}
		super.fromJson(json);
		try {
			if (json.has("sendsex")) {
				// The sender's sex stays the raw integer sent; no range is checked here.
				sendSex = json.getInt("sendsex");
			} else {
				sendSex = 0;
			}
		} catch (JSONException e) {
			sendSex = 0;
			e.printStackTrace();
		}
		try {
			if (json.has("sendloginname")) {
				sendLoginName = json.getString("sendloginname");
			} else {
				sendLoginName = "";
			}
		} catch (JSONException e) {
			sendLoginName = "";
			e.printStackTrace();
		}
	}
}
