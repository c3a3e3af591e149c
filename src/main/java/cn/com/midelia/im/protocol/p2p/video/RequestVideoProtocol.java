/*
 * Holds a video call request's room id and caller display name beside the base-class keys.
 * toJson() writes both. fromJson() defaults either one to "" on null input, on a missing key or on
 * JSON null.
 */
package cn.com.midelia.im.protocol.p2p.video;

import cn.com.midelia.im.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频通话请求（900005）。guid 为房间号的数字文本，请求方在基类的 sendid。
 */
public class RequestVideoProtocol extends BaseProtocol {

	private static final long serialVersionUID = 1L;
	/** 房间号 */
	private String guid;
	/** 请求方名称 */
	private String displayName;

	public RequestVideoProtocol() {
		initialize();
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	@Override
	public void initialize() {
		super.initialize();
		guid = "";
		displayName = "";
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		try {
			json.put("guid", guid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("displayname", displayName);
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
		// A room number sent as a JSON number still arrives as text; for example, 1024 becomes
		// "1024".
		guid = json.isNull("guid") ? "" : json.optString("guid");
		displayName = json.isNull("displayname") ? "" : json.optString("displayname");
	}
}
