/*
 * Carries one voice message: sender id, name and sex, target friend or group id with its type, and
 * file name, URL, size, send time and duration. toJson writes each field under its lowercase key
 * after the base keys. fromJson reads them back and uses the defaults from initialize for absent
 * keys. A null in the JSON also gives the default.
 */
package cn.com.midelia.im.protocol.chat;

import cn.com.midelia.im.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音消息（900050）。transType：1 好友，2 群组（friendID 此时为群id）。
 */
public class AudioRecordChatProtocol extends BaseProtocol {

	private static final long serialVersionUID = 1L;
	/** 发送者id */
	private int userID;
	/** 发送者名称 */
	private String displayName;
	/** 接收的好友或群id */
	private int friendID;
	/** 1 好友，2 群组 */
	private int transType;
	/** 文件名 */
	private String fileName;
	/** 文件地址 */
	private String fileUrl;
	/** 发送时间 yyyy-MM-dd HH:mm:ss */
	private String sendTime;
	/** 文件大小 */
	private long fileSize;
	/** 语音时长 */
	private int soundDuration;
	/** 发送者性别 */
	private int sendsex;

	public AudioRecordChatProtocol() {
		initialize();
	}

	public int getUserID() {
		return userID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public int getFriendID() {
		return friendID;
	}

	public void setFriendID(int friendID) {
		this.friendID = friendID;
	}

	public int getTransType() {
		return transType;
	}

	public void setTransType(int transType) {
		this.transType = transType;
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

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public int getSoundDuration() {
		return soundDuration;
	}

	public void setSoundDuration(int soundDuration) {
		this.soundDuration = soundDuration;
	}

	public int getSendsex() {
		return sendsex;
	}

	public void setSendsex(int sendsex) {
		this.sendsex = sendsex;
	}

	@Override
	public void initialize() {
		// String fields start as empty text rather than null, so toJson on a new object writes
		// every key. org.json drops a key whose value is null.
		super.initialize();
		userID = 0;
		displayName = "";
		friendID = 0;
		transType = 0;
		fileName = "";
		fileUrl = "";
		sendTime = "";
		fileSize = 0;
		soundDuration = 0;
		sendsex = 0;
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		// Each put has its own try, so a failure on one key does not stop the later keys from
		// being written.
		try {
			json.put("userid", userID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("displayname", displayName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("friendid", friendID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("transtype", transType);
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
			// filesize is written as a long, so sizes above the int range keep their value.
			json.put("filesize", fileSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("soundduration", soundDuration);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("sendsex", sendsex);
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
		// has guards the numeric keys and isNull guards the text keys. isNull is true for an
		// absent key as well as for a JSON null, so both give "". Without the check,
		// {"displayname":null} would read as the text "null". optInt also converts numeric text:
		// {"userid":"42"} gives 42, and non-numeric text gives 0.
		userID = json.has("userid") ? json.optInt("userid", 0) : 0;
		displayName = json.isNull("displayname") ? "" : json.optString("displayname");
		friendID = json.has("friendid") ? json.optInt("friendid", 0) : 0;
		// A transType other than 1 or 2 is stored as received, because nothing here checks its
		// range.
		transType = json.has("transtype") ? json.optInt("transtype", 0) : 0;
		fileName = json.isNull("filename") ? "" : json.optString("filename");
		fileUrl = json.isNull("fileurl") ? "" : json.optString("fileurl");
		sendTime = json.isNull("sendtime") ? "" : json.optString("sendtime");
		// optLong keeps sizes above Integer.MAX_VALUE, matching the long that toJson writes.
		fileSize = json.has("filesize") ? json.optLong("filesize", 0) : 0;
		soundDuration = json.has("soundduration") ? json.optInt("soundduration", 0) : 0;
		sendsex = json.has("sendsex") ? json.optInt("sendsex", 0) : 0;
	}
}
