/*
 * Wraps an array of group entries for the group-list message. fromJson rebuilds the array with one
 * fresh entry per JSON element and lets each entry parse itself. toJson asks each non-null entry
 * for its JSON and collects the results into a new array. The array is not null after construction
 * or parsing.
 */
package cn.com.midelia.im.protocol.group.mobile;

import cn.com.midelia.im.protocol.BaseProtocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的群列表，协议 1010002。
 * 键："mobilegroupinfolist" MobileGroupInfoProtocol 数组；基类 "version" 为群列表版本。
 */
public class MobileGroupInfoListProtocol extends BaseProtocol {

	private static final long serialVersionUID = 1L;
	/** 群列表 */
	private MobileGroupInfoProtocol[] mobileGroupInfoList;

	public MobileGroupInfoListProtocol() {
		initialize();
	}

	public MobileGroupInfoProtocol[] getMobileGroupInfoList() {
		return mobileGroupInfoList;
	}

	@Override
	public void initialize() {
		super.initialize();
		mobileGroupInfoList = new MobileGroupInfoProtocol[0];
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		JSONArray mobileGroupInfoListJson = new JSONArray();
		// Null slots are skipped, so the written array can be shorter than the field: three
		// entries with one null produce two items.
		for (int i = 0; i < mobileGroupInfoList.length; i++) {
			if (mobileGroupInfoList[i] != null) {
				mobileGroupInfoListJson.put(mobileGroupInfoList[i].toJson());
			}
		}
		try {
			json.put("mobilegroupinfolist", mobileGroupInfoListJson);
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
		// Reset before the lookup so that a missing key leaves an empty list rather than the
		// previous one.
		mobileGroupInfoList = new MobileGroupInfoProtocol[0];
		try {
			if (json.has("mobilegroupinfolist")) {
				JSONArray mobileGroupInfoListJson = json.getJSONArray("mobilegroupinfolist");
				mobileGroupInfoList = new MobileGroupInfoProtocol[mobileGroupInfoListJson.length()];
				for (int i = 0; i < mobileGroupInfoListJson.length(); i++) {
					// The entry exists before it is parsed, so an element that is not an object
					// (the 7 in [{"id":5},7]) leaves a default entry with id 0 in that slot, not
					// null.
					mobileGroupInfoList[i] = new MobileGroupInfoProtocol();
					try {
						mobileGroupInfoList[i].fromJson(mobileGroupInfoListJson.getJSONObject(i));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (JSONException e) {
			mobileGroupInfoList = new MobileGroupInfoProtocol[0];
			e.printStackTrace();
		}
	}
}
