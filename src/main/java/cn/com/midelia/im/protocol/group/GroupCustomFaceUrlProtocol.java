/*
 * Pairs a group id with a JSON text describing one custom face, sent as "groupid" and "md5url".
 * The nested JSON stays a plain string here: this class neither builds nor parses it, so callers
 * produce and read that text themselves.
 */
package cn.com.midelia.im.protocol.group;

import cn.com.midelia.im.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群聊自定义表情，协议 1000027（发送与推送同id）。
 * 键："groupid" 群id，"md5url" 为 JSON 文本 {"MD5":..,"URL":..}。
 */
public class GroupCustomFaceUrlProtocol extends BaseProtocol {

	private static final long serialVersionUID = 1L;
	/** 群id */
	private int groupID;
	/** {"MD5","URL"} 的 JSON 文本 */
	private String md5Url;

	public GroupCustomFaceUrlProtocol() {
		initialize();
	}

	public void setGroupID(int groupID) {
		this.groupID = groupID;
	}

	public String getMd5Url() {
		return md5Url;
	}

	public void setMd5Url(String md5Url) {
		this.md5Url = md5Url;
	}

	@Override
	public void initialize() {
		super.initialize();
		groupID = 0;
		md5Url = "";
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		try {
			json.put("groupid", groupID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Each key has its own try block, so a failure on one key still lets the other be written.
		try {
			json.put("md5url", md5Url);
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
			if (json.has("groupid")) {
				groupID = json.getInt("groupid");
			} else {
				groupID = 0;
			}
		} catch (JSONException e) {
			groupID = 0;
			e.printStackTrace();
		}
		try {
			// A missing key or an unreadable value leaves an empty string, so getMd5Url does not
			// return null after parsing.
			if (json.has("md5url")) {
				md5Url = json.getString("md5url");
			} else {
				md5Url = "";
			}
		} catch (JSONException e) {
			md5Url = "";
			e.printStackTrace();
		}
	}
}
