/*
 * Holds the circle-version list from a reply as raw JSON array text, next to the data version kept
 * by the base class. fromJson falls back to an empty string when the key is missing, when the
 * value cannot be read as a string, or, through initialize, when the whole object is null.
 */
package cn.com.midelia.im.protocol.circle;

import cn.com.midelia.im.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 圈子版本列表应答，协议 410001。
 * 键："circleversions" 为 JSON 数组文本 [{"id":..,"version":..}]；基类 "version" 为数据版本。
 */
public class GetCircleVersionResultProtocol extends BaseProtocol {

	private static final long serialVersionUID = 1L;
	/** 圈子版本，JSON 数组文本 */
	private String circleVersions;

	public GetCircleVersionResultProtocol() {
		initialize();
	}

	public String getCircleVersions() {
		return circleVersions;
	}

	@Override
	public void initialize() {
		super.initialize();
		circleVersions = "";
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		try {
			// Written back as a string, not as a nested array.
			json.put("circleversions", circleVersions);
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
			if (json.has("circleversions")) {
				circleVersions = json.getString("circleversions");
			} else {
				circleVersions = "";
			}
		} catch (JSONException e) {
			circleVersions = "";
			e.printStackTrace();
		}
	}
}
