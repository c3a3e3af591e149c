/*
 * One department node with its id, name, total and online headcounts, display position and status.
 * toJson adds six keys to the base-class object, and fromJson reads them back, each in its own try
 * block. A missing or malformed value therefore resets only that field to the initialize default.
 * Only getters are provided, so values arrive through fromJson.
 */
package cn.com.midelia.im.protocol.organization;

import cn.com.midelia.im.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 组织结构中的部门（GetSubDiectoryResultProtocol 的元素）。
 * 键："id"，"name"，"member"，"online_member"，"pos"，"status"。
 */
public class OrganizationBranchProtocol extends BaseProtocol {

	private static final long serialVersionUID = 1L;
	/** 部门id */
	private int id;
	/** 部门名称 */
	private String name;
	/** 总人数 */
	private int member;
	/** 在线人数 */
	private int online_member;
	/** 显示位置 */
	private long pos;
	/** 状态 */
	private int status;

	public OrganizationBranchProtocol() {
		initialize();
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getMember() {
		return member;
	}

	public int getOnline_member() {
		return online_member;
	}

	public long getPos() {
		return pos;
	}

	public int getStatus() {
		return status;
	}

	@Override
	public void initialize() {
		super.initialize();
		id = 0;
		name = "";
		member = 0;
		online_member = 0;
		// pos is a long while the counters are int, so positions beyond the int range are kept.
		pos = 0;
		status = 0;
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		try {
			json.put("id", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("name", name);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("member", member);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("online_member", online_member);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("pos", pos);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("status", status);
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
				id = json.getInt("id");
			} else {
				id = 0;
			}
		} catch (JSONException e) {
			id = 0;
			e.printStackTrace();
		}
		try {
			if (json.has("name")) {
				// name becomes an empty string, not null, when it is absent or unreadable.
				name = json.getString("name");
			} else {
				name = "";
			}
		} catch (JSONException e) {
			name = "";
			e.printStackTrace();
		}
		try {
			if (json.has("member")) {
				// No relation between member and online_member is checked; each is taken as sent.
				member = json.getInt("member");
			} else {
				member = 0;
			}
		} catch (JSONException e) {
			member = 0;
			e.printStackTrace();
		}
		try {
			if (json.has("online_member")) {
				online_member = json.getInt("online_member");
			} else {
				online_member = 0;
			}
		} catch (JSONException e) {
			online_member = 0;
			e.printStackTrace();
		}
		try {
			if (json.has("pos")) {
				// getLong matches the long field and keeps values above 2147483647.
				pos = json.getLong("pos");
			} else {
				pos = 0;
			}
		} catch (JSONException e) {
			pos = 0;
			e.printStackTrace();
		}
		try {
			// A missing or unreadable status also reads as 0, the same as a status of 0 sent by
			// the server.
			if (json.has("status")) {
				status = json.getInt("status");
			} else {
				status = 0;
			}
		} catch (JSONException e) {
			status = 0;
			e.printStackTrace();
		}
	}
}
