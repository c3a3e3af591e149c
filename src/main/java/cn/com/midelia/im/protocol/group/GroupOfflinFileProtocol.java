/*
 * Describes one file shared in a group: who sent it, its name, address, time, size and the client
 * and server message ids, mapped to flat JSON keys. Strings default to "" and numbers to 0 in
 * initialize and whenever fromJson finds a key missing or unreadable. Callers fill an outgoing
 * file through the setters before toJson; serverId has only a getter and arrives through fromJson,
 * while groupID has only a setter.
 */
package cn.com.midelia.im.protocol.group;

import cn.com.midelia.im.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群离线文件，协议 1000070（发送与推送同id）。
 * 发送时 sendid 为发送人、groupid 为群；服务器转发时 sendid 为群id（ManageConfig 以 getSendID() 取群）。
 * 键："groupid"，"sendname"，"filename"，"fileurl"，"sendtime"，"filesize"，"clientid"，"serverid"。
 */
public class GroupOfflinFileProtocol extends BaseProtocol {

	private static final long serialVersionUID = 1L;
	/** 群id */
	private int groupID;
	/** 发送人名称 */
	private String sendName;
	/** 文件名 */
	private String fileName;
	/** 文件地址 */
	private String fileUrl;
	/** 发送时间 yyyy-MM-dd HH:mm:ss */
	private String sendTime;
	/** 文件大小 */
	private int fileSize;
	/** 客户端消息id */
	private String clientId;
	/** 服务器消息id */
	private long serverId;

	/**
	 * The initialize call gives every field its default, so getters return "" or 0 before any
	 * parse.
	 */
	public GroupOfflinFileProtocol() {
		initialize();
	}

	public void setGroupID(int groupID) {
		this.groupID = groupID;
	}

	public String getSendName() {
		return sendName;
	}

	public void setSendName(String sendName) {
		this.sendName = sendName;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public int getFileSize() {
		return fileSize;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public long getServerId() {
		return serverId;
	}

	@Override
	public void initialize() {
		super.initialize();
		groupID = 0;
		sendName = "";
		fileName = "";
		fileUrl = "";
		sendTime = "";
		fileSize = 0;
		clientId = "";
		serverId = 0;
	}

	@Override
	public JSONObject toJson() {
		// Base keys come first, then eight file keys; serverId goes out as a long so ids beyond
		// the int range survive.
		JSONObject json = super.toJson();
		try {
			json.put("groupid", groupID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("sendname", sendName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("filename", fileName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("fileurl", fileUrl);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("sendtime", sendTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("filesize", fileSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("clientid", clientId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("serverid", serverId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	public void fromJson(JSONObject json) {
		// Null input resets all fields through initialize; the base-class parse is skipped.
		if (json == null) {
			initialize();
			return;
		}
		super.fromJson(json);
		// Each key has its own try block, so one bad value, e.g. "filesize":"big", zeroes that
		// field alone and the rest still parse.
		try {
			if (json.has("groupid")) {
				groupID = json.getInt("groupid");
			} else {
				groupID = 0;
			}
		} catch (JSONException e) {
			groupID = 0;
			e.printStackTrace();
		}
		try {
			if (json.has("sendname")) {
				sendName = json.getString("sendname");
			} else {
				sendName = "";
			}
		} catch (JSONException e) {
			sendName = "";
			e.printStackTrace();
		}
		try {
			if (json.has("filename")) {
				fileName = json.getString("filename");
			} else {
				fileName = "";
			}
		} catch (JSONException e) {
			fileName = "";
			e.printStackTrace();
		}
		try {
			if (json.has("fileurl")) {
				fileUrl = json.getString("fileurl");
			} else {
				fileUrl = "";
			}
		} catch (JSONException e) {
			fileUrl = "";
			e.printStackTrace();
		}
		try {
			if (json.has("sendtime")) {
				// The time text is copied as is; its format is not checked here.
				sendTime = json.getString("sendtime");
			} else {
				sendTime = "";
			}
		} catch (JSONException e) {
			sendTime = "";
			e.printStackTrace();
		}
		try {
			if (json.has("filesize")) {
				// getInt narrows a larger JSON number through intValue, so a size above 2147483647
				// does not survive, while a numeric string such as "1024" is converted to 1024.
				fileSize = json.getInt("filesize");
			} else {
				fileSize = 0;
			}
		} catch (JSONException e) {
			fileSize = 0;
			e.printStackTrace();
		}
		try {
			if (json.has("clientid")) {
				clientId = json.getString("clientid");
			} else {
				clientId = "";
			}
		} catch (JSONException e) {
			clientId = "";
			e.printStackTrace();
		}
		try {
			if (json.has("serverid")) {
				// getLong keeps values beyond the int range, e.g. 5000000000, which getInt would
				// narrow.
				serverId = json.getLong("serverid");
			} else {
				serverId = 0;
			}
		} catch (JSONException e) {
			serverId = 0;
			e.printStackTrace();
		}
	}
}
