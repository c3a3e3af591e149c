/*
 * Carries the answer to a join request: the group, whether it was agreed, a refusal reason, a log
 * text and the applicant's id. Setters cover the fields a caller fills before toJson, while
 * refuseReason and log have only getters and come from fromJson, and userID has only a setter.
 * Each key is parsed on its own with 0, false or "" as fallback; userid alone is read with optInt.
 */
package cn.com.midelia.im.protocol.group;

import cn.com.midelia.im.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加入群的答复，协议 21016（发送与推送同id）。
 * 键："groupid"，"agree"，"groupname"，"groupnumber"，"refusereason"，"log"；管理员答复入群申请时另带
 * 申请人 "userid"。
 */
public class JoinGroupResultProtocol extends BaseProtocol {

	private static final long serialVersionUID = 1L;
	/** 群id */
	private int groupId;
	/** 是否同意 */
	private boolean agree;
	/** 群名称 */
	private String groupName;
	/** 群号 */
	private String groupNumber;
	/** 拒绝理由 */
	private String refuseReason;
	/** 日志内容 */
	private String log;
	/** 申请人id（答复入群申请时） */
	private int userID;

	public JoinGroupResultProtocol() {
		initialize();
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public boolean isAgree() {
		return agree;
	}

	public void setAgree(boolean agree) {
		this.agree = agree;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupNumber() {
		return groupNumber;
	}

	public void setGroupNumber(String groupNumber) {
		this.groupNumber = groupNumber;
	}

	public String getRefuseReason() {
		return refuseReason;
	}

	public String getLog() {
		return log;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	@Override
	public void initialize() {
		super.initialize();
		groupId = 0;
		agree = false;
		groupName = "";
		groupNumber = "";
		refuseReason = "";
		log = "";
		userID = 0;
	}

	@Override
	public JSONObject toJson() {
		// All seven keys are written, userid included, so an answer that is not about an
		// application still sends "userid":0.
		JSONObject json = super.toJson();
		try {
			json.put("groupid", groupId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("agree", agree);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("groupname", groupName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("groupnumber", groupNumber);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("refusereason", refuseReason);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("log", log);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("userid", userID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	public void fromJson(JSONObject json) {
		// Null input resets every field through initialize and skips the base parse.
		if (json == null) {
			initialize();
			return;
		}
		super.fromJson(json);
		try {
			if (json.has("groupid")) {
				groupId = json.getInt("groupid");
			} else {
				groupId = 0;
			}
		} catch (JSONException e) {
			groupId = 0;
			e.printStackTrace();
		}
		try {
			if (json.has("agree")) {
				// getBoolean accepts true or false and also the strings "true" and "false" in any
				// case; a number such as 1 throws and leaves agree false.
				agree = json.getBoolean("agree");
			} else {
				agree = false;
			}
		} catch (JSONException e) {
			agree = false;
			e.printStackTrace();
		}
		try {
			if (json.has("groupname")) {
				groupName = json.getString("groupname");
			} else {
				groupName = "";
			}
		} catch (JSONException e) {
			groupName = "";
			e.printStackTrace();
		}
		try {
			if (json.has("groupnumber")) {
				groupNumber = json.getString("groupnumber");
			} else {
				groupNumber = "";
			}
		} catch (JSONException e) {
			groupNumber = "";
			e.printStackTrace();
		}
		try {
			if (json.has("refusereason")) {
				// A missing refusal reason reads as "" whether or not agree is true.
				refuseReason = json.getString("refusereason");
			} else {
				refuseReason = "";
			}
		} catch (JSONException e) {
			refuseReason = "";
			e.printStackTrace();
		}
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
		// optInt never throws: a missing key, a null or a non-numeric value gives 0, and a numeric
		// string such as "12" gives 12, so no try block is needed here.
		userID = json.optInt("userid", 0);
	}
}
