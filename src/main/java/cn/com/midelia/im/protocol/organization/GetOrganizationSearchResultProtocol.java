/*
 * Search reply carrying the matching people as an array of user entries. fromJson creates one new
 * entry per JSON element and lets it parse itself, and toJson serialises each non-null entry back
 * into an array. The field is not null after construction or parsing.
 */
package cn.com.midelia.im.protocol.organization;

import cn.com.midelia.im.protocol.BaseProtocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 组织结构搜索应答，协议 800007；经广播放进 Intent。
 * 键："organizationuserlist" OrganizationUserProtocol 数组。
 */
public class GetOrganizationSearchResultProtocol extends BaseProtocol {

	private static final long serialVersionUID = 1L;
	/** 找到的人员 */
	private OrganizationUserProtocol[] organizationUserList;

	public GetOrganizationSearchResultProtocol() {
		initialize();
	}

	public OrganizationUserProtocol[] getOrganizationUserList() {
		return organizationUserList;
	}

	@Override
	public void initialize() {
		super.initialize();
		organizationUserList = new OrganizationUserProtocol[0];
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		JSONArray organizationUserListJson = new JSONArray();
		// Null slots are dropped, so the written output may hold fewer users than the array.
		for (int i = 0; i < organizationUserList.length; i++) {
			if (organizationUserList[i] != null) {
				organizationUserListJson.put(organizationUserList[i].toJson());
			}
		}
		try {
			json.put("organizationuserlist", organizationUserListJson);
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
		// Cleared first, so a reply without the key shows no users instead of the previous
		// search's results.
		organizationUserList = new OrganizationUserProtocol[0];
		try {
			if (json.has("organizationuserlist")) {
				JSONArray organizationUserListJson = json.getJSONArray("organizationuserlist");
				organizationUserList = new OrganizationUserProtocol[organizationUserListJson.length()];
				for (int i = 0; i < organizationUserListJson.length(); i++) {
					organizationUserList[i] = new OrganizationUserProtocol();
					try {
						// A non-object element throws here and is only logged, leaving a default
						// entry in that slot, so the length matches the JSON array.
						organizationUserList[i].fromJson(organizationUserListJson.getJSONObject(i));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (JSONException e) {
			// Reached when "organizationuserlist" is present but cannot be read as an array.
			organizationUserList = new OrganizationUserProtocol[0];
			e.printStackTrace();
		}
	}
}
