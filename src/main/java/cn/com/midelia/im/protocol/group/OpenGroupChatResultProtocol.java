/*
 * Carries the reply to opening a group chat: a result status, the group's info and an optional
 * array of messages, under "resultprotocol", "groupinfoprotocol" and "groupmessageprotocol". The
 * two nested objects are reset in place by initialize and filled in place by fromJson. The message
 * array follows its own rule: toJson leaves the key out when there are no messages, and fromJson
 * maps an absent, empty or unreadable array to null, so callers must null-check
 * getGroupMessageProtocol after parsing.
 */
package cn.com.midelia.im.protocol.group;

import cn.com.midelia.im.protocol.BaseProtocol;
import cn.com.midelia.im.protocol.ResultProtocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenGroupChatResultProtocol extends BaseProtocol {

	private static final long serialVersionUID = 9066658808744252619L;
	private ResultProtocol resultProtocol;
	private GroupInfoProtocol groupInfoProtocol;
	private GroupMessageProtocol[] groupMessageProtocol;

	public GroupMessageProtocol[] getGroupMessageProtocol() {
		return groupMessageProtocol;
	}

	public void setGroupMessageProtocol(
			GroupMessageProtocol[] groupMessageProtocol) {
		this.groupMessageProtocol = groupMessageProtocol;
	}

	public GroupInfoProtocol getGroupInfoProtocol() {
		return groupInfoProtocol;
	}

	public void setGroupInfoProtocol(GroupInfoProtocol groupInfoProtocol) {
		this.groupInfoProtocol = groupInfoProtocol;
	}

	public ResultProtocol getResultProtocol() {
		return resultProtocol;
	}

	public void setResultProtocol(ResultProtocol resultProtocol) {
		this.resultProtocol = resultProtocol;
	}

	public OpenGroupChatResultProtocol() {
		initialize();
	}

	public void initialize() {
		super.initialize();
		if (null == resultProtocol) {
			resultProtocol = new ResultProtocol();
		} else {
			resultProtocol.initialize();
		}
		if (null == groupInfoProtocol) {
			groupInfoProtocol = new GroupInfoProtocol();
		} else {
			groupInfoProtocol.initialize();
		}
		groupMessageProtocol = new GroupMessageProtocol[0];
	}

	public JSONObject toJson() {
		int i;
		JSONObject json = super.toJson();
		try {
			json.put("resultprotocol", resultProtocol.toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("groupinfoprotocol", groupInfoProtocol.toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Null and empty both omit the key, so the receiving side cannot tell them apart.
		if(null != groupMessageProtocol && groupMessageProtocol.length > 0){
			JSONArray ja = new JSONArray();
			for (i = 0; i < groupMessageProtocol.length; i++) {
				ja.put(groupMessageProtocol[i].toJson());
			}
			try {
				json.put("groupmessageprotocol", ja);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return json;
	}

	public void fromJson(JSONObject json) {
		if (null == json) {
			initialize();
		} else {
			super.fromJson(json);
			try {
				// If the key is missing, getJSONObject throws before the call, and the nested
				// result keeps whatever values it held before.
				resultProtocol.fromJson(json.getJSONObject("resultprotocol"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				groupInfoProtocol.fromJson(json
						.getJSONObject("groupinfoprotocol"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (json.has("groupmessageprotocol")) {
				try {
					JSONArray ja = json.getJSONArray("groupmessageprotocol");
					if(ja.length() > 0){
						groupMessageProtocol = new GroupMessageProtocol[ja.length()];
						// The catch sits outside this loop, so one element that is not a JSON
						// object discards the whole array: [{...},5] yields null, not one message.
						for (int i = 0; i < ja.length(); i++) {
							groupMessageProtocol[i] = new GroupMessageProtocol();
							groupMessageProtocol[i].fromJson(ja.getJSONObject(i));
						}
					}else{
						groupMessageProtocol = null;
					}
				} catch (JSONException e) {
					groupMessageProtocol = null;
					e.printStackTrace();
				}
			} else {
				groupMessageProtocol = null;
			}
		}
	}
}
