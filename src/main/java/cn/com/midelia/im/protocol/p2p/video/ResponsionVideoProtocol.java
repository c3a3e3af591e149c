/*
 * Holds a single accept flag for a video call reply and maps it to the "responsion" key beside the
 * base-class keys.
 */
package cn.com.midelia.im.protocol.p2p.video;

import cn.com.midelia.im.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频通话应答（900006）：responsion 为 false 即拒绝。
 */
public class ResponsionVideoProtocol extends BaseProtocol {

	private static final long serialVersionUID = 1L;
	/** 是否接受 */
	private boolean responsion;

	public ResponsionVideoProtocol() {
		initialize();
	}

	public boolean isResponsion() {
		return responsion;
	}

	public void setResponsion(boolean responsion) {
		this.responsion = responsion;
	}

	@Override
	public void initialize() {
		super.initialize();
		responsion = false;
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		try {
			json.put("responsion", responsion);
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
		// optBoolean() accepts JSON booleans and the strings "true" and "false". A missing key, or
		// any value it cannot read as a boolean, gives false, so a malformed reply counts as not
		// accepted.
		responsion = json.has("responsion") ? json.optBoolean("responsion", false) : false;
	}
}
