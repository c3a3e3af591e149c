/*
 * A notice that carries only the id of the user who did the adding, plus whatever BaseProtocol
 * holds. toJson writes the id as "otherid", and fromJson restores it, using 0 when the key is
 * absent or unconvertible, or when the object is null.
 */
package cn.com.midelia.im.protocol.friend;

import cn.com.midelia.im.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 被对方加为好友的通知：otherID 为对方id。
 */
public class BeAddFriendUserResultProtocol extends BaseProtocol {

	private static final long serialVersionUID = 1L;
	/** 对方id */
	private int otherID;

	public BeAddFriendUserResultProtocol() {
		initialize();
	}

	public int getOtherID() {
		return otherID;
	}

	public void setOtherID(int otherID) {
		this.otherID = otherID;
	}

	@Override
	public void initialize() {
		super.initialize();
		otherID = 0;
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		try {
			json.put("otherid", otherID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * 缺少的键取 initialize() 的默认值。
	 */
	@Override
	public void fromJson(JSONObject json) {
		if (json == null) {
			initialize();
			return;
		}
		super.fromJson(json);
		otherID = json.has("otherid") ? json.optInt("otherid", 0) : 0;
	}
}
