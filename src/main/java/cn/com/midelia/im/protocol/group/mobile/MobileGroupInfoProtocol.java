/*
 * One group in the user's group list: id, name and level, carried beside the base keys. toJson
 * writes the three keys after whatever the base class adds. fromJson reads each key in its own try
 * block, so a bad value resets only that field to the initialize default.
 */
package cn.com.midelia.im.protocol.group.mobile;

import cn.com.midelia.im.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群列表中的一项（MobileGroupInfoListProtocol 的元素）。
 * 键："id"，"caption"，"grouplevel"；基类 "version" 为群资料版本。
 */
public class MobileGroupInfoProtocol extends BaseProtocol {

	private static final long serialVersionUID = 1L;
	/** 群id */
	private int id;
	/** 群名称 */
	private String caption;
	/** 级别，1 为讨论组 */
	private int groupLevel;

	public MobileGroupInfoProtocol() {
		initialize();
	}

	public int getId() {
		return id;
	}

	public String getCaption() {
		return caption;
	}

	public int getGroupLevel() {
		return groupLevel;
	}

	@Override
	public void initialize() {
		super.initialize();
		id = 0;
		caption = "";
		groupLevel = 0;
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
			json.put("caption", caption);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("grouplevel", groupLevel);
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
			// A missing id and a value getInt cannot convert both give 0.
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
			if (json.has("caption")) {
				// caption falls back to an empty string, not null, when the key is absent or
				// unreadable.
				caption = json.getString("caption");
			} else {
				caption = "";
			}
		} catch (JSONException e) {
			caption = "";
			e.printStackTrace();
		}
		try {
			if (json.has("grouplevel")) {
				// Level 0 is the default for a missing or bad value, so it cannot be told apart
				// from a level the server sent as 0.
				groupLevel = json.getInt("grouplevel");
			} else {
				groupLevel = 0;
			}
		} catch (JSONException e) {
			groupLevel = 0;
			e.printStackTrace();
		}
	}
}
