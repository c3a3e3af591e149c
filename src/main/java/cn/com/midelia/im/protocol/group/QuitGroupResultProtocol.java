/*
 * Reply to the quit-group request, read from JSON: a nested result object, the group id and an
 * explanation text. fromJson fills each field from its own key inside its own try, so a bad value
 * in one key only resets that field. initialize and fromJson(null) put every field back to 0,
 * empty text and a reset result.
 */
package cn.com.midelia.im.protocol.group;

import cn.com.midelia.im.protocol.BaseProtocol;
import cn.com.midelia.im.protocol.ResultProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 退出群应答，协议 1000013。
 * 键："resultprotocol" 结果，"id" 群id，"explain" 说明。
 */
public class QuitGroupResultProtocol extends BaseProtocol {

	private static final long serialVersionUID = 1L;
	/** 结果，errorid 0 为成功 */
	private ResultProtocol resultProtocol;
	/** 群id */
	private int id;
	/** 说明 */
	private String explain;

	public QuitGroupResultProtocol() {
		initialize();
	}

	public ResultProtocol getResultProtocol() {
		return resultProtocol;
	}

	public int getId() {
		return id;
	}

	public String getExplain() {
		return explain;
	}

	@Override
	public void initialize() {
		super.initialize();
		// The result object is created on the first call only; later calls reset the same
		// instance, so a reference from getResultProtocol keeps pointing at the live result.
		if (resultProtocol == null) {
			resultProtocol = new ResultProtocol();
		} else {
			resultProtocol.initialize();
		}
		id = 0;
		explain = "";
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		try {
			json.put("resultprotocol", resultProtocol.toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("id", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("explain", explain);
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
			if (json.has("resultprotocol")) {
				// Parsed into the existing result object; a "resultprotocol" value that is not an
				// object throws, and the catch resets the result instead.
				resultProtocol.fromJson(json.getJSONObject("resultprotocol"));
			} else {
				resultProtocol.initialize();
			}
		} catch (JSONException e) {
			resultProtocol.initialize();
			e.printStackTrace();
		}
		try {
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
			if (json.has("explain")) {
				explain = json.getString("explain");
			} else {
				explain = "";
			}
		} catch (JSONException e) {
			explain = "";
			e.printStackTrace();
		}
	}
}
