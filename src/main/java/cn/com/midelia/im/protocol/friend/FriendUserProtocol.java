/*
 * Extends the user profile with three friend-specific ints, the branch the friend sits in and two
 * verification modes, keyed "selfgroupid", "beaddgrouptype" and "addfriendtype". Each override
 * first lets UserProtocol handle its own fields and then adds or reads these three, so base keys
 * and these share one flat JSON object. FriendUsersResultProtocol builds its arrays from this
 * class.
 */
package cn.com.midelia.im.protocol.friend;

import cn.com.midelia.im.protocol.user.UserProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 好友详细资料（10006，及 100026 的元素）。
 */
public class FriendUserProtocol extends UserProtocol {

	private static final long serialVersionUID = 1L;
	/** 所在分组id */
	private int selfGroupID;
	/** 加入群的验证方式 */
	private int beaddGroupType;
	/** 加好友的验证方式 */
	private int addFriendType;

	public FriendUserProtocol() {
		initialize();
	}

	public int getSelfGroupID() {
		return selfGroupID;
	}

	public void setSelfGroupID(int selfGroupID) {
		this.selfGroupID = selfGroupID;
	}

	public int getBeaddGroupType() {
		return beaddGroupType;
	}

	public void setBeaddGroupType(int beaddGroupType) {
		this.beaddGroupType = beaddGroupType;
	}

	public int getAddFriendType() {
		return addFriendType;
	}

	public void setAddFriendType(int addFriendType) {
		this.addFriendType = addFriendType;
	}

	@Override
	public void initialize() {
		// The base fields are reset first and these three zeroed after; toJson and fromJson keep
		// the same order, so keys written here come after UserProtocol's in the same object.
		super.initialize();
		selfGroupID = 0;
		beaddGroupType = 0;
		addFriendType = 0;
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		try {
			json.put("selfgroupid", selfGroupID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("beaddgrouptype", beaddGroupType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("addfriendtype", addFriendType);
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
		// Missing, null or non-numeric values all read as 0, which matches the initialize default,
		// so an absent key and an explicit 0 cannot be told apart.
		selfGroupID = json.has("selfgroupid") ? json.optInt("selfgroupid", 0) : 0;
		beaddGroupType = json.has("beaddgrouptype") ? json.optInt("beaddgrouptype", 0) : 0;
		addFriendType = json.has("addfriendtype") ? json.optInt("addfriendtype", 0) : 0;
	}
}
