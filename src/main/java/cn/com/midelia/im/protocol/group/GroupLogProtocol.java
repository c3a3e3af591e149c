/*
 * Carries one group log entry together with the group's id and caption, mapped to "log", "groupid"
 * and "teamcaption". Only getters are exposed, so an instance gets its values from fromJson;
 * toJson writes them back after the base keys.
 */
package cn.com.midelia.im.protocol.group;

import cn.com.midelia.im.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群日志推送，协议 1000035。
 * 键："log" 日志内容，"groupid" 群id，"teamcaption" 群名称。
 */
public class GroupLogProtocol extends BaseProtocol {

	private static final long serialVersionUID = 1L;
	/** 日志内容 */
	private String log;
	/** 群id */
	private int groupID;
	/** 群名称 */
	private String teamCaption;

	public GroupLogProtocol() {
		initialize();
	}

	public String getLog() {
		return log;
	}

	public int getGroupID() {
		return groupID;
	}

	public String getTeamCaption() {
		return teamCaption;
	}

	@Override
	public void initialize() {
		super.initialize();
		log = "";
		groupID = 0;
		teamCaption = "";
	}

	@Override
	public JSONObject toJson() {
		// The three puts are separate try blocks, so a failure on one key does not drop the
		// others.
		JSONObject json = super.toJson();
		try {
			json.put("log", log);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("groupid", groupID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("teamcaption", teamCaption);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	public void fromJson(JSONObject json) {
		// Null resets all fields, base ones included, to their defaults.
		if (json == null) {
			initialize();
			return;
		}
		super.fromJson(json);
		try {
			if (json.has("log")) {
				log = json.getString("log");
			} else {
				log = "";
			}
		} catch (JSONException e) {
			log = "";
			e.printStackTrace();
		}
		try {
			if (json.has("groupid")) {
				// A non-integer groupid such as "x" throws and leaves 0, while log and teamcaption
				// are still read.
				groupID = json.getInt("groupid");
			} else {
				groupID = 0;
			}
		} catch (JSONException e) {
			groupID = 0;
			e.printStackTrace();
		}
		try {
			if (json.has("teamcaption")) {
				teamCaption = json.getString("teamcaption");
			} else {
				teamCaption = "";
			}
		} catch (JSONException e) {
			teamCaption = "";
			e.printStackTrace();
		}
	}
}
