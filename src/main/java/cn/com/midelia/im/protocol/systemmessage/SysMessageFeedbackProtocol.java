/*
 * Builds the receipt for a received system message from a message id and an announcement flag. It
 * has setters but no getters, so callers fill it and send toJson(). fromJson() still reads both
 * keys, defaulting to 0 and false when a key is missing or unreadable.
 */
package cn.com.midelia.im.protocol.systemmessage;

import cn.com.midelia.im.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统消息已收到的回执，协议 31003。
 * 键："sysmessageid" 消息id，"sys" 是否系统公告。
 */
public class SysMessageFeedbackProtocol extends BaseProtocol {

	private static final long serialVersionUID = 1L;
	/** 消息id */
	private int sysMessageID;
	/** 是否系统公告 */
	private boolean sys;

	public SysMessageFeedbackProtocol() {
		initialize();
	}

	public void setSysMessageID(int sysMessageID) {
		this.sysMessageID = sysMessageID;
	}

	public void setSys(boolean sys) {
		this.sys = sys;
	}

	@Override
	public void initialize() {
		super.initialize();
		sysMessageID = 0;
		sys = false;
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		try {
			json.put("sysmessageid", sysMessageID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("sys", sys);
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
			if (json.has("sysmessageid")) {
				sysMessageID = json.getInt("sysmessageid");
			} else {
				sysMessageID = 0;
			}
		} catch (JSONException e) {
			sysMessageID = 0;
			e.printStackTrace();
		}
		try {
			// getBoolean() accepts JSON booleans and the strings "true" and "false"; anything else
			// throws and falls back to false.
			if (json.has("sys")) {
				sys = json.getBoolean("sys");
			} else {
				sys = false;
			}
		} catch (JSONException e) {
			sys = false;
			e.printStackTrace();
		}
	}
}
