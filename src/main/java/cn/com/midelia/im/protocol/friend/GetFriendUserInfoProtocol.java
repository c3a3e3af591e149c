/*
 * Builds and reads the friend-profile request, holding a single id and an int array of ids,
 * written as "id" and a JSON array "ids" beside the base-class keys. Both keys are always written,
 * so a single-friend request still sends "ids" as [] and a multi-friend one sends "id" as 0.
 */
package cn.com.midelia.im.protocol.friend;

import cn.com.midelia.im.protocol.BaseProtocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取好友资料（10005）：单个好友用 id（应答 10006），
 * 多个用 ids（应答 100026），此时 id 保持 0。
 */
public class GetFriendUserInfoProtocol extends BaseProtocol {

	private static final long serialVersionUID = 1L;
	/** 好友id */
	private int id;
	/** 好友id列表 */
	private int[] ids;

	public GetFriendUserInfoProtocol() {
		initialize();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int[] getIds() {
		return ids;
	}

	public void setIds(int[] ids) {
		this.ids = ids;
	}

	@Override
	public void initialize() {
		super.initialize();
		id = 0;
		ids = new int[0];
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
			JSONArray array = new JSONArray();
			// A null ids field is written as an empty array, and reading that back gives int[0],
			// not null.
			if (ids != null) {
				for (int i = 0; i < ids.length; i++) {
					array.put(ids[i]);
				}
			}
			json.put("ids", array);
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
		JSONArray idsArray = json.optJSONArray("ids");
		if (idsArray != null) {
			ids = new int[idsArray.length()];
			for (int i = 0; i < idsArray.length(); i++) {
				// optInt(i) yields 0 for a slot that is null or not numeric, so [3, "x", 7] reads
				// as {3, 0, 7} and the length is kept.
				ids[i] = idsArray.optInt(i);
			}
		} else {
			ids = new int[0];
		}
	}
}
