/*
 * Holds the full profile of one group or discussion group and maps it to and from a flat JSON
 * object. Strings default to "" and numbers to 0, both in initialize and whenever fromJson meets a
 * missing or unreadable key, so a parsed instance has no null fields. Only getters are public, so
 * values reach an instance only through fromJson or the defaults set in initialize.
 */
package cn.com.midelia.im.protocol.group;

import cn.com.midelia.im.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群（讨论组）资料，协议 1000025 的应答体，也是创建、修改群协议的基类。
 * 键："id"，"teamcaption"，"remark"，"teamcallboard"，"teamintro"，"teamvalidate"，"createuserid"，
 * "grouptype"，"parentgrouptype"，"grouplevel"，"number"，"groupheadurl"；基类 "version" 为群资料版本。
 */
public class GroupInfoProtocol extends BaseProtocol {

	private static final long serialVersionUID = 1L;
	/** 群id */
	private int id;
	/** 群名称 */
	private String teamCaption;
	/** 备注 */
	private String remark;
	/** 群公告 */
	private String teamCallBoard;
	/** 群简介 */
	private String teamIntro;
	/** 加入验证方式 */
	private int teamValidate;
	/** 创建者id */
	private int createUserID;
	/** 群类型 */
	private int groupType;
	/** 上级类型 */
	private int parentGroupType;
	/** 级别，1 为讨论组 */
	private int groupLevel;
	/** 群号 */
	private String number;
	/** 群头像地址 */
	private String groupHeadUrl;

	/**
	 * Calls initialize so every field starts at its default before any parse.
	 */
	public GroupInfoProtocol() {
		initialize();
	}

	public int getId() {
		return id;
	}

	public String getTeamCaption() {
		return teamCaption;
	}

	public String getRemark() {
		return remark;
	}

	public String getTeamCallBoard() {
		return teamCallBoard;
	}

	public String getTeamIntro() {
		return teamIntro;
	}

	public int getTeamValidate() {
		return teamValidate;
	}

	public int getCreateUserID() {
		return createUserID;
	}

	public int getGroupType() {
		return groupType;
	}

	public int getParentGroupType() {
		return parentGroupType;
	}

	public int getGroupLevel() {
		return groupLevel;
	}

	public String getNumber() {
		return number;
	}

	public String getGroupHeadUrl() {
		return groupHeadUrl;
	}

	@Override
	public void initialize() {
		// Resets base-class state first, then this class's fields; a caller reusing an instance
		// can call it to clear everything.
		super.initialize();
		id = 0;
		// Strings start as "" rather than null, so toJson writes every key even before any parse.
		teamCaption = "";
		remark = "";
		teamCallBoard = "";
		teamIntro = "";
		teamValidate = 0;
		createUserID = 0;
		groupType = 0;
		parentGroupType = 0;
		groupLevel = 0;
		number = "";
		groupHeadUrl = "";
	}

	@Override
	public JSONObject toJson() {
		// Starts from the base-class JSON, then adds the twelve group keys; each put sits in its
		// own try block so one failure does not drop the keys after it.
		JSONObject json = super.toJson();
		try {
			json.put("id", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("teamcaption", teamCaption);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("remark", remark);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("teamcallboard", teamCallBoard);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("teamintro", teamIntro);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("teamvalidate", teamValidate);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("createuserid", createUserID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("grouptype", groupType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("parentgrouptype", parentGroupType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("grouplevel", groupLevel);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("number", number);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("groupheadurl", groupHeadUrl);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	public void fromJson(JSONObject json) {
		// Null input resets to defaults instead of throwing; super.fromJson is then not called,
		// and the base state comes from initialize.
		if (json == null) {
			initialize();
			return;
		}
		super.fromJson(json);
		// Every key is read in its own try block: a missing key and an unreadable value both give
		// the default, and the remaining keys are still read.
		try {
			if (json.has("id")) {
				// getInt converts numeric strings and truncates fractions, so {"id":"15"} gives 15
				// and {"id":15.9} gives 15, while {"id":"abc"} throws and falls back to 0.
				id = json.getInt("id");
			} else {
				id = 0;
			}
		} catch (JSONException e) {
			id = 0;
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
		try {
			if (json.has("remark")) {
				remark = json.getString("remark");
			} else {
				remark = "";
			}
		} catch (JSONException e) {
			remark = "";
			e.printStackTrace();
		}
		try {
			if (json.has("teamcallboard")) {
				teamCallBoard = json.getString("teamcallboard");
			} else {
				teamCallBoard = "";
			}
		} catch (JSONException e) {
			teamCallBoard = "";
			e.printStackTrace();
		}
		try {
			if (json.has("teamintro")) {
				teamIntro = json.getString("teamintro");
			} else {
				teamIntro = "";
			}
		} catch (JSONException e) {
			teamIntro = "";
			e.printStackTrace();
		}
		try {
			if (json.has("teamvalidate")) {
				// The validation mode is kept as the raw integer code; this class does not check
				// its range.
				teamValidate = json.getInt("teamvalidate");
			} else {
				teamValidate = 0;
			}
		} catch (JSONException e) {
			teamValidate = 0;
			e.printStackTrace();
		}
		try {
			if (json.has("createuserid")) {
				createUserID = json.getInt("createuserid");
			} else {
				createUserID = 0;
			}
		} catch (JSONException e) {
			createUserID = 0;
			e.printStackTrace();
		}
		try {
			if (json.has("grouptype")) {
				groupType = json.getInt("grouptype");
			} else {
				groupType = 0;
			}
		} catch (JSONException e) {
			groupType = 0;
			e.printStackTrace();
		}
		try {
			if (json.has("parentgrouptype")) {
				parentGroupType = json.getInt("parentgrouptype");
			} else {
				parentGroupType = 0;
			}
		} catch (JSONException e) {
			parentGroupType = 0;
			e.printStackTrace();
		}
		try {
			if (json.has("grouplevel")) {
				groupLevel = json.getInt("grouplevel");
			} else {
				groupLevel = 0;
			}
		} catch (JSONException e) {
			groupLevel = 0;
			e.printStackTrace();
		}
		try {
			if (json.has("number")) {
				// The group number is stored as text, unlike the integer id.
				number = json.getString("number");
			} else {
				number = "";
			}
		} catch (JSONException e) {
			number = "";
			e.printStackTrace();
		}
		try {
			if (json.has("groupheadurl")) {
				// The head image address is stored as given; no URL check happens here.
				groupHeadUrl = json.getString("groupheadurl");
			} else {
				groupHeadUrl = "";
			}
		} catch (JSONException e) {
			groupHeadUrl = "";
			e.printStackTrace();
		}
	}
}
