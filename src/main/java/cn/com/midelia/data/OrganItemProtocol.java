/*
 * Keeps the whole received JSON object as text, so keys the base class does not know survive a
 * round trip. fromJson stores the text after the base class reads its part. toJson parses the text
 * back and writes the base class's current values over it, and a null input resets the object to
 * "{}".
 */
package cn.com.midelia.data;

import cn.com.midelia.im.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * 最近交流中一项对应的部门、群或人员对象。三者的键各不相同，所以整个对象按收到的 JSON 保存
 * （文本形式，可序列化），toJson 原样写回，基类的键以当前值为准。
 */
public class OrganItemProtocol extends BaseProtocol {

	private static final long serialVersionUID = 1L;
	/** 对象的 JSON 文本 */
	private String item;

	public OrganItemProtocol() {
		initialize();
	}

	@Override
	public void initialize() {
		super.initialize();
		item = "{}";
	}

	@Override
	public JSONObject toJson() {
		// If the stored text fails to parse, toJson starts from an empty object, so the base keys
		// are still written.
		JSONObject json;
		try {
			json = new JSONObject(item);
		} catch (JSONException e) {
			e.printStackTrace();
			json = new JSONObject();
		}
		JSONObject base = super.toJson();
		Iterator<String> keys = base.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			try {
				// Base values replace any keys of the same name that came from the stored text.
				json.put(key, base.get(key));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return json;
	}

	@Override
	public void fromJson(JSONObject json) {
		if (json == null) {
			// A null input resets both the base fields and the text.
			initialize();
			return;
		}
		super.fromJson(json);
		// The stored text includes the base keys as received; toJson later overwrites those with
		// the current values.
		item = json.toString();
	}
}
