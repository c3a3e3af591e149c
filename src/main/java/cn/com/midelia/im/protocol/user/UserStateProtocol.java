/*
 * Describes one user's presence as an id, a state number and a nested ClientSoftInfoProtocol,
 * serialised to JSON with the nested object under "clientsoftinfo". initialize() and fromJson each
 * create a fresh ClientSoftInfoProtocol, so the nested object is replaced on each reset or parse
 * rather than updated.
 */
package cn.com.midelia.im.protocol.user;

import cn.com.midelia.im.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户状态（10004 请求与推送、861013 设备状态、10003 列表的元素）。
 * userState：1 在线，3 隐身。
 */
public class UserStateProtocol extends BaseProtocol {

	private static final long serialVersionUID = 1L;
	/** 用户id */
	private int id;
	/** 状态 */
	private int userState;
	/** 对方客户端信息 */
	private ClientSoftInfoProtocol clientSoftInfo;

	public UserStateProtocol() {
		initialize();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUserState() {
		return userState;
	}

	public void setUserState(int userState) {
		this.userState = userState;
	}

	public ClientSoftInfoProtocol getClientSoftInfo() {
		return clientSoftInfo;
	}

	public void setClientSoftInfo(ClientSoftInfoProtocol clientSoftInfo) {
		this.clientSoftInfo = clientSoftInfo;
	}

	@Override
	public void initialize() {
		super.initialize();
		id = 0;
		userState = 0;
		clientSoftInfo = new ClientSoftInfoProtocol();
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
			json.put("userstate", userState);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			// The setter accepts null, and in that case the nested key is left out of the output
			// instead of failing.
			if (clientSoftInfo != null)
				json.put("clientsoftinfo", clientSoftInfo.toJson());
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
		userState = json.has("userstate") ? json.optInt("userstate", 0) : 0;
		// A new instance is made on every parse, so a ClientSoftInfoProtocol obtained earlier from
		// getClientSoftInfo is no longer attached to this object.
		clientSoftInfo = new ClientSoftInfoProtocol();
		// optJSONObject returns null when the key is missing or its value is not an object, so the
		// nested fromJson is handed null in those cases.
		clientSoftInfo.fromJson(json.optJSONObject("clientsoftinfo"));
	}
}
