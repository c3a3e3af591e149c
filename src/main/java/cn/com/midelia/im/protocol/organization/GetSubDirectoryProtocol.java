/*
 * Request for the children of one department, holding two ints that the caller sets and that are
 * written beside the base keys. fromJson reads each from its own try, so a bad "requestid" does
 * not stop "commandid" from being read.
 */
package cn.com.midelia.im.protocol.organization;

import cn.com.midelia.im.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取组织结构的一级子目录，协议 800001，应答 800002。
 * 键："requestid" 部门id，"commandid" 随应答带回（作为上级部门id）。
 */
public class GetSubDirectoryProtocol extends BaseProtocol {

	private static final long serialVersionUID = 1L;
	/** 部门id */
	private int requestID;
	/** 命令id */
	private int commandID;

	public GetSubDirectoryProtocol() {
		initialize();
	}

	public void setRequestID(int requestID) {
		this.requestID = requestID;
	}

	public void setCommandID(int commandID) {
		this.commandID = commandID;
	}

	@Override
	public void initialize() {
		super.initialize();
		requestID = 0;
		// Both start at 0, so an unset requestID asks for department 0.
		commandID = 0;
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		try {
			json.put("requestid", requestID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			// commandID is written as given; no check ties it to requestID.
			json.put("commandid", commandID);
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
			if (json.has("requestid")) {
				requestID = json.getInt("requestid");
			} else {
				requestID = 0;
			}
		} catch (JSONException e) {
			requestID = 0;
			e.printStackTrace();
		}
		try {
			if (json.has("commandid")) {
				// A missing or unreadable commandid becomes 0, as in initialize.
				commandID = json.getInt("commandid");
			} else {
				commandID = 0;
			}
		} catch (JSONException e) {
			commandID = 0;
			e.printStackTrace();
		}
	}
}
