/*
 * Parses the reply listing SIP seats: a command id plus an array of SipUserProtocol objects, each
 * built and parsed by its own fromJson(). Inside this class the array is never null, because
 * initialize() and fromJson() only assign allocated arrays. toJson() relies on that when it reads
 * the array's length.
 */
package cn.com.midelia.im.protocol.sipphone;

import cn.com.midelia.im.protocol.BaseProtocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SIP 坐席列表应答，协议 830002。
 * 键："commandid"，"sipuserlist" SipUserProtocol 数组。
 */
public class GetSipUserListResultProtocol extends BaseProtocol {

	private static final long serialVersionUID = 1L;
	/** 命令id */
	private int commandID;
	/** 坐席列表 */
	private SipUserProtocol[] sipUserList;

	public GetSipUserListResultProtocol() {
		initialize();
	}

	public int getCommandID() {
		return commandID;
	}

	public SipUserProtocol[] getSipUserList() {
		return sipUserList;
	}

	@Override
	public void initialize() {
		super.initialize();
		commandID = 0;
		sipUserList = new SipUserProtocol[0];
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		try {
			json.put("commandid", commandID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONArray sipUserListJson = new JSONArray();
		// Null slots are skipped, so the JSON array can be shorter than sipUserList.
		for (int i = 0; i < sipUserList.length; i++) {
			if (sipUserList[i] != null) {
				sipUserListJson.put(sipUserList[i].toJson());
			}
		}
		try {
			json.put("sipuserlist", sipUserListJson);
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
			if (json.has("commandid")) {
				commandID = json.getInt("commandid");
			} else {
				commandID = 0;
			}
		} catch (JSONException e) {
			commandID = 0;
			e.printStackTrace();
		}
		// The list is cleared first, so an absent key leaves an empty list rather than the
		// previous reply's entries.
		sipUserList = new SipUserProtocol[0];
		try {
			if (json.has("sipuserlist")) {
				JSONArray sipUserListJson = json.getJSONArray("sipuserlist");
				sipUserList = new SipUserProtocol[sipUserListJson.length()];
				for (int i = 0; i < sipUserListJson.length(); i++) {
					// Each slot is allocated before parsing. An element that is not an object
					// therefore stays a default SipUserProtocol, and the array length still
					// matches the JSON array.
					sipUserList[i] = new SipUserProtocol();
					try {
						sipUserList[i].fromJson(sipUserListJson.getJSONObject(i));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (JSONException e) {
			// If "sipuserlist" is not an array, the whole list drops to empty.
			sipUserList = new SipUserProtocol[0];
			e.printStackTrace();
		}
	}
}
