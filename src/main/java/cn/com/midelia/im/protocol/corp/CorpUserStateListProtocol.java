/*
 * Holds the list of per-employee states, each one parsed by a CorpUserStateProtocol. initialize
 * and fromJson both start from an empty array and replace it only with a fully sized one, and
 * there is no setter, so the getter never returns null. toJson skips null slots, while fromJson
 * fills every slot and puts a default element where an entry is not an object.
 */
package cn.com.midelia.im.protocol.corp;

import cn.com.midelia.im.protocol.BaseProtocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 企业员工状态列表，协议 400003。
 * 键："corpuserstateprotocollist" CorpUserStateProtocol 数组。
 */
public class CorpUserStateListProtocol extends BaseProtocol {

	private static final long serialVersionUID = 1L;
	/** 员工状态 */
	private CorpUserStateProtocol[] corpUserStateProtocolList;

	public CorpUserStateListProtocol() {
		initialize();
	}

	public CorpUserStateProtocol[] getCorpUserStateProtocolList() {
		return corpUserStateProtocolList;
	}

	@Override
	public void initialize() {
		super.initialize();
		corpUserStateProtocolList = new CorpUserStateProtocol[0];
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		JSONArray corpUserStateProtocolListJson = new JSONArray();
		for (int i = 0; i < corpUserStateProtocolList.length; i++) {
			if (corpUserStateProtocolList[i] != null) {
				corpUserStateProtocolListJson.put(corpUserStateProtocolList[i].toJson());
			}
		}
		try {
			json.put("corpuserstateprotocollist", corpUserStateProtocolListJson);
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
		corpUserStateProtocolList = new CorpUserStateProtocol[0];
		try {
			if (json.has("corpuserstateprotocollist")) {
				JSONArray corpUserStateProtocolListJson = json.getJSONArray("corpuserstateprotocollist");
				// The array is sized to the JSON array first. For example, three entries where the
				// second is a number give three elements, and the second keeps its defaults
				// because getJSONObject throws before fromJson runs on it.
				corpUserStateProtocolList = new CorpUserStateProtocol[corpUserStateProtocolListJson.length()];
				for (int i = 0; i < corpUserStateProtocolListJson.length(); i++) {
					corpUserStateProtocolList[i] = new CorpUserStateProtocol();
					try {
						corpUserStateProtocolList[i].fromJson(corpUserStateProtocolListJson.getJSONObject(i));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (JSONException e) {
			corpUserStateProtocolList = new CorpUserStateProtocol[0];
			e.printStackTrace();
		}
	}
}
