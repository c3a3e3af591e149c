/*
 * Describes one industry application entry made of three integers (id, type, sign-in method) and
 * five strings such as the name, the icon and the addresses. There are no setters, so the fields
 * change only through initialize and fromJson. toJson writes each value under a lower-case key and
 * fromJson reads it back; both guard every key with its own try, so one bad value affects only its
 * own field. Integers fall back to 0 and strings to the empty string, matching initialize.
 */
package cn.com.midelia.im.protocol.configuration;

import cn.com.midelia.im.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一个行业应用（IndustryApplicationsListProtocol 的元素）。
 * 键："id"，"industryname"，"industrytype"，"image"，"url"，"signmethod"，"additional"，"downloadurl"。
 */
public class IndustryApplicationsProtocol extends BaseProtocol {

	private static final long serialVersionUID = 1L;
	/** 应用id */
	private int id;
	/** 应用名称 */
	private String industryName;
	/** 应用类型 */
	private int industryType;
	/** 图标地址 */
	private String image;
	/** 应用地址 */
	private String url;
	/** 登录方式 */
	private int signmethod;
	/** 附加请求参数 */
	private String additional;
	/** 下载地址 */
	private String downloadUrl;

	public IndustryApplicationsProtocol() {
		initialize();
	}

	public int getId() {
		return id;
	}

	public String getIndustryName() {
		return industryName;
	}

	public int getIndustryType() {
		return industryType;
	}

	public String getImage() {
		return image;
	}

	public String getUrl() {
		return url;
	}

	public int getSignmethod() {
		return signmethod;
	}

	public String getAdditional() {
		return additional;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	@Override
	public void initialize() {
		super.initialize();
		id = 0;
		industryName = "";
		industryType = 0;
		image = "";
		url = "";
		signmethod = 0;
		additional = "";
		downloadUrl = "";
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		// Field names are camel-case but keys are lower-case: for example, industryName is written
		// as "industryname" and downloadUrl as "downloadurl". fromJson must use the same
		// spellings.
		try {
			json.put("id", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("industryname", industryName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("industrytype", industryType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("image", image);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("url", url);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("signmethod", signmethod);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("additional", additional);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("downloadurl", downloadUrl);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	public void fromJson(JSONObject json) {
		// With null, the base class is not asked to parse and every field returns to its default.
		if (json == null) {
			initialize();
			return;
		}
		super.fromJson(json);
		try {
			// A key that is present but cannot be read as an int throws, and the catch sets 0, so
			// it looks the same as a missing key.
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
			if (json.has("industryname")) {
				industryName = json.getString("industryname");
			} else {
				industryName = "";
			}
		} catch (JSONException e) {
			industryName = "";
			e.printStackTrace();
		}
		try {
			if (json.has("industrytype")) {
				industryType = json.getInt("industrytype");
			} else {
				industryType = 0;
			}
		} catch (JSONException e) {
			industryType = 0;
			e.printStackTrace();
		}
		try {
			if (json.has("image")) {
				image = json.getString("image");
			} else {
				image = "";
			}
		} catch (JSONException e) {
			image = "";
			e.printStackTrace();
		}
		try {
			if (json.has("url")) {
				url = json.getString("url");
			} else {
				url = "";
			}
		} catch (JSONException e) {
			url = "";
			e.printStackTrace();
		}
		try {
			// signmethod is stored as a raw integer with no range check here, so any value in the
			// object is kept.
			if (json.has("signmethod")) {
				signmethod = json.getInt("signmethod");
			} else {
				signmethod = 0;
			}
		} catch (JSONException e) {
			signmethod = 0;
			e.printStackTrace();
		}
		try {
			if (json.has("additional")) {
				additional = json.getString("additional");
			} else {
				additional = "";
			}
		} catch (JSONException e) {
			additional = "";
			e.printStackTrace();
		}
		try {
			if (json.has("downloadurl")) {
				// This is the last key read. Because each key has its own try, a bad downloadurl
				// does not undo the fields read before it.
				downloadUrl = json.getString("downloadurl");
			} else {
				downloadUrl = "";
			}
		} catch (JSONException e) {
			downloadUrl = "";
			e.printStackTrace();
		}
	}
}
