/*
 * Carries a user entry with extra fields and converts it to and from a JSON object: a type, a self
 * group ID, a nested UserStateProtocol, a true name, a branch ID and a pos value. The constructor
 * calls initialize, which first lets UserProtocol reset the inherited fields and then sets these
 * to their defaults. toJson and fromJson likewise pass the inherited fields to the superclass
 * before handling their own keys, so one JSON object holds both sets.
 */
package cn.com.midelia.im.protocol.organization;

import cn.com.midelia.im.protocol.user.UserProtocol;
import cn.com.midelia.im.protocol.user.UserStateProtocol;

import org.json.JSONException;
import org.json.JSONObject;

public class GetOrganizationUserCheckResultProtocol extends UserProtocol {
	private int type;
	private int selfGroupID;
	private UserStateProtocol userStateProtocol;
	private String trueName;
	private int branchId;
	private long pos;

	public GetOrganizationUserCheckResultProtocol() {
		this.initialize();
	}

	public String getTrueName() {
		return trueName;
	}

	public void setTrueName(String trueName) {
		this.trueName = trueName;
	}

	public int getSelfGroupID() {
		return selfGroupID;
	}

	public void setSelfGroupID(int selfGroupID) {
		this.selfGroupID = selfGroupID;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public UserStateProtocol getUserStateProtocol() {
		return userStateProtocol;
	}

	public void setUserStateProtocol(UserStateProtocol userStateProtocol) {
		this.userStateProtocol = userStateProtocol;
	}

	public int getBranchId() {
		return branchId;
	}

	public void setBranchId(int branchId) {
		this.branchId = branchId;
	}

	public long getPos() {
		return pos;
	}

	public void setPos(long pos) {
		this.pos = pos;
	}

	public void initialize() {
		super.initialize();
		this.type = -1;
		this.selfGroupID = -1;
		// The nested state object is reset in place when it already exists, so anyone holding a
		// reference to it sees the reset values.
		if (this.userStateProtocol == null) {
			this.userStateProtocol = new UserStateProtocol();
		} else {
			this.userStateProtocol.initialize();
		}
		this.trueName = "";
		this.branchId = 0;
		this.pos = 0;
	}

	public JSONObject toJson() {
		JSONObject objectJson = super.toJson();

		try {
			objectJson.put("type", this.type);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			objectJson.put("selfgroupid", this.selfGroupID);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			objectJson.put("userStateProtocol", this.userStateProtocol.toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			objectJson.put("truename", this.trueName);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			objectJson.put("branchid", this.branchId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			objectJson.put("pos", this.pos);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return objectJson;

	}

	public void fromJson(JSONObject objectJson) {
		// A null input resets every field to its defaults instead of failing.
		if (objectJson == null) {
			this.initialize();
		} else {
			super.fromJson(objectJson);

			try {
				// A missing or non-integer type or selfgroupid falls back to -1, the same value
				// initialize uses.
				this.type = objectJson.getInt("type");
			} catch (JSONException e) {
				e.printStackTrace();
				this.type = -1;
			}

			try {
				this.selfGroupID = objectJson.getInt("selfgroupid");
			} catch (JSONException e) {
				e.printStackTrace();
				this.selfGroupID = -1;
			}

			try {
				// The fresh state object is created before the lookup. If the userStateProtocol
				// key is missing, the field still ends up as this new instance rather than the
				// previous one.
				this.userStateProtocol = new UserStateProtocol();
				this.userStateProtocol.fromJson(objectJson
						.getJSONObject("userStateProtocol"));
			} catch (JSONException e) {
				e.printStackTrace();
			}

			try {
				this.trueName = objectJson.getString("truename");
			} catch (JSONException e) {
				e.printStackTrace();
				this.trueName = "";
			}

			try {
				// Unlike the earlier keys, branchid and pos are read only when present. When a key
				// is absent the current value is kept: a pos of 42 set earlier stays 42 rather
				// than going back to 0.
				if (objectJson.has("branchid")) {
					this.branchId = objectJson.getInt("branchid");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			try {
				if (objectJson.has("pos")) {
					this.pos = objectJson.getLong("pos");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

}
