/*
 * Pairs a user's basic profile with their business card as two nested objects under "userbase" and
 * "usercard". toJson leaves out either one when it has been set to null. fromJson always replaces
 * both with new instances parsed from those keys.
 */
package cn.com.midelia.im.protocol.me;

import cn.com.midelia.im.protocol.BaseProtocol;
import cn.com.midelia.im.protocol.user.UserBaseProtocol;
import cn.com.midelia.im.protocol.user.UserCardProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息：基本信息与名片（20021 的 "meuserinfo"）。
 */
public class MeUserInfoProtocol extends BaseProtocol {

	private static final long serialVersionUID = 1L;
	/** 基本信息 */
	private UserBaseProtocol userBase;
	/** 名片 */
	private UserCardProtocol userCard;

	public MeUserInfoProtocol() {
		initialize();
	}

	public UserBaseProtocol getUserBase() {
		return userBase;
	}

	public void setUserBase(UserBaseProtocol userBase) {
		this.userBase = userBase;
	}

	public UserCardProtocol getUserCard() {
		return userCard;
	}

	public void setUserCard(UserCardProtocol userCard) {
		this.userCard = userCard;
	}

	@Override
	public void initialize() {
		super.initialize();
		// Both start as fresh objects, so the getters return non-null right after construction.
		userBase = new UserBaseProtocol();
		userCard = new UserCardProtocol();
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		try {
			if (userBase != null)
				json.put("userbase", userBase.toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			if (userCard != null)
				json.put("usercard", userCard.toJson());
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
		userBase = new UserBaseProtocol();
		// optJSONObject gives null for a missing or non-object "userbase", and that null goes to
		// UserBaseProtocol.fromJson. References from earlier getUserBase calls still point to the
		// old object.
		userBase.fromJson(json.optJSONObject("userbase"));
		userCard = new UserCardProtocol();
		userCard.fromJson(json.optJSONObject("usercard"));
	}
}
