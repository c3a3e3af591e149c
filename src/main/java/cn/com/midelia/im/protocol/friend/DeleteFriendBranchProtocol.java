/*
 * Request to remove a friend group by its integer id, which the caller sets before toJson.
 * fromJson restores the id from "id", using 0 for a missing or unconvertible value and the
 * initialize defaults for a null object.
 */
package cn.com.midelia.im.protocol.friend;

import cn.com.midelia.im.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除好友分组（100022）。
 */
public class DeleteFriendBranchProtocol extends BaseProtocol {

	private static final long serialVersionUID = 1L;
	/** 分组id */
	private int id;

	public DeleteFriendBranchProtocol() {
		initialize();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	@Override
	public void initialize() {
		super.initialize();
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
		id = json.has("id") ? json.optInt("id", 0) : 0;
	}
}
