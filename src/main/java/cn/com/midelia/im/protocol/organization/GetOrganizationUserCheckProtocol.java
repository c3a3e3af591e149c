/*
 * Lookup request for one person: setId fills the field that toJson adds to the base-class object,
 * and fromJson parses it back.
 */
package cn.com.midelia.im.protocol.organization;

import cn.com.midelia.im.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询一个人员的资料，协议 800003，应答 800004。
 * 键："id" 人员id。
 */
public class GetOrganizationUserCheckProtocol extends BaseProtocol {

	private static final long serialVersionUID = 1L;
	/** 人员id */
	private int id;

	public GetOrganizationUserCheckProtocol() {
		initialize();
	}

	public void setId(int id) {
		this.id = id;
	}

	@Override
	public void initialize() {
		super.initialize();
		// 0 is the default, so a request sent without calling setId carries id 0.
		id = 0;
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		try {
			json.put("id", id);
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
			if (json.has("id")) {
				// A missing or non-numeric id falls back to 0.
				id = json.getInt("id");
			} else {
				id = 0;
			}
		} catch (JSONException e) {
			id = 0;
			e.printStackTrace();
		}
	}
}
