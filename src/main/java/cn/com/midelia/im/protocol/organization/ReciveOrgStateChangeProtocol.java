/*
 * Wraps a single nested user-state object for a pushed state change, beside the base-class keys.
 * The nested object is created once and then reset or refilled in place, so the reference from
 * getUserStateProtocol() stays valid across parses.
 */
package cn.com.midelia.im.protocol.organization;

import cn.com.midelia.im.protocol.BaseProtocol;
import cn.com.midelia.im.protocol.user.UserStateProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 组织结构人员状态变更推送，协议 800005。
 * 键："userstateprotocol" {id, userstate, ...}。
 */
public class ReciveOrgStateChangeProtocol extends BaseProtocol {

	private static final long serialVersionUID = 1L;
	/** 人员状态 */
	private UserStateProtocol userStateProtocol;

	public ReciveOrgStateChangeProtocol() {
		initialize();
	}

	public UserStateProtocol getUserStateProtocol() {
		return userStateProtocol;
	}

	@Override
	public void initialize() {
		super.initialize();
		// The nested object is created only when absent; later calls reset it in place.
		if (userStateProtocol == null) {
			userStateProtocol = new UserStateProtocol();
		} else {
			userStateProtocol.initialize();
		}
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		try {
			json.put("userstateprotocol", userStateProtocol.toJson());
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
			// A missing key, a non-object value or JSON null all leave the nested state at its
			// defaults.
			if (json.has("userstateprotocol")) {
				userStateProtocol.fromJson(json.getJSONObject("userstateprotocol"));
			} else {
				userStateProtocol.initialize();
			}
		} catch (JSONException e) {
			userStateProtocol.initialize();
			e.printStackTrace();
		}
	}
}
