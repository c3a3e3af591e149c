/*
 * Carries a friend's id and remark name as "id" and "dispalyname" beside the base-class keys, and
 * is nested inside UpdateFriendUserRemarkResultProtocol. toJson and fromJson must use the
 * identical key string, since fromJson looks up exactly what toJson writes.
 */
package cn.com.midelia.im.protocol.friend;

import cn.com.midelia.im.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 好友备注（100016；拼写 "dispalyname" 照调用方）。
 */
public class FriendUserRemarkProtocol extends BaseProtocol {

	private static final long serialVersionUID = 1L;
	/** 好友id */
	private int id;
	/** 备注名 */
	private String dispalyName;

	public FriendUserRemarkProtocol() {
		initialize();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getDispalyName() {
		return dispalyName;
	}

	public void setDispalyName(String dispalyName) {
		this.dispalyName = dispalyName;
	}

	@Override
	public void initialize() {
		super.initialize();
		id = 0;
		dispalyName = "";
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
			json.put("dispalyname", dispalyName);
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
		id = json.has("id") ? json.optInt("id", 0) : 0;
		// isNull is true both for a missing key and for JSON null, so either gives ""; any other
		// value, such as the number 5, is read back in string form as "5".
		dispalyName = json.isNull("dispalyname") ? "" : json.optString("dispalyname");
	}
}
