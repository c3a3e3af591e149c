/*
 * Request to create a friend group with a name and a long sort position, both set by the caller
 * before toJson. fromJson treats a missing key and an explicit JSON null alike and turns both into
 * the initialize defaults.
 */
package cn.com.midelia.im.protocol.friend;

import cn.com.midelia.im.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加好友分组（100018）。
 */
public class AddFriendBranchProtocol extends BaseProtocol {

	private static final long serialVersionUID = 1L;
	/** 分组名 */
	private String groupName;
	/** 排序位置 */
	private long position;

	public AddFriendBranchProtocol() {
		initialize();
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public long getPosition() {
		return position;
	}

	public void setPosition(long position) {
		this.position = position;
	}

	@Override
	public void initialize() {
		super.initialize();
		groupName = "";
		position = 0;
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		try {
			json.put("groupname", groupName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("position", position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * 缺少的键取 initialize() 的默认值。
	 */
	@Override
	public void fromJson(JSONObject json) {
		if (json == null) {
			initialize();
			return;
		}
		super.fromJson(json);
		// isNull is true for a missing key or a JSON null, so both {} and {"groupname":null} give
		// an empty name.
		groupName = json.isNull("groupname") ? "" : json.optString("groupname");
		// A present but non-numeric position also yields 0 through optLong's default.
		position = json.has("position") ? json.optLong("position", 0) : 0;
	}
}
