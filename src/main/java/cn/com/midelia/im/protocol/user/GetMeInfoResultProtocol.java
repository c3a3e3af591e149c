/*
 * Wraps the personal-info object under "meuserinfo" beside the base-class keys. fromJson()
 * replaces meUserInfo with a fresh object each time, so a reference from an earlier
 * getMeUserInfo() call is not updated. Setting the field to null makes toJson() leave the key out.
 */
package cn.com.midelia.im.protocol.user;

import cn.com.midelia.im.protocol.BaseProtocol;
import cn.com.midelia.im.protocol.me.MeUserInfoProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息应答（20021）。版本在基类的 "version"。
 */
public class GetMeInfoResultProtocol extends BaseProtocol {

	private static final long serialVersionUID = 1L;
	/** 个人信息 */
	private MeUserInfoProtocol meUserInfo;

	public GetMeInfoResultProtocol() {
		initialize();
	}

	public MeUserInfoProtocol getMeUserInfo() {
		return meUserInfo;
	}

	public void setMeUserInfo(MeUserInfoProtocol meUserInfo) {
		this.meUserInfo = meUserInfo;
	}

	@Override
	public void initialize() {
		super.initialize();
		meUserInfo = new MeUserInfoProtocol();
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		try {
			if (meUserInfo != null)
				json.put("meuserinfo", meUserInfo.toJson());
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
		meUserInfo = new MeUserInfoProtocol();
		// optJSONObject() passes null when the key is missing or not an object, leaving that case
		// to MeUserInfoProtocol.fromJson().
		meUserInfo.fromJson(json.optJSONObject("meuserinfo"));
	}
}
