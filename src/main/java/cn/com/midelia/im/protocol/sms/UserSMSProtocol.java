/*
 * Models a text message and converts it to and from a JSON object: sender and receiver numbers,
 * content, send time, a group ID and a guid, plus arrays of further receiver numbers and receiver
 * IDs. The constructor calls initialize, which sets every string to empty, the group ID to 0 and
 * both arrays to empty. toJson writes the inherited fields through the superclass and then its own
 * keys. fromJson reads them back and gives each field a default when its key is absent or
 * unreadable.
 */
package cn.com.midelia.im.protocol.sms;

import cn.com.midelia.im.protocol.BaseProtocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserSMSProtocol extends BaseProtocol {
	private static final long serialVersionUID = 1L;
	private String sendMobileNumber;// 自己的手机号码
	private String receMobileNumber;// 接收手机号码
	private String content;// 短信内容
	private String sendTime;// 发送时间
	private int groupId;
	private String guid;

	private String[] receMobileNumbers;
	private int[] receIDS;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSendMobileNumber() {
		return sendMobileNumber;
	}

	public void setSendMobileNumber(String sendMobileNumber) {
		this.sendMobileNumber = sendMobileNumber;
	}

	public String getReceMobileNumber() {
		return receMobileNumber;
	}

	public void setReceMobileNumber(String receMobileNumber) {
		this.receMobileNumber = receMobileNumber;
	}

	public String[] getReceMobileNumbers() {
		return receMobileNumbers;
	}

	public void setReceMobileNumbers(String[] receMobileNumbers) {
		this.receMobileNumbers = receMobileNumbers;
	}

	public int[] getReceIDS() {
		return receIDS;
	}

	public void setReceIDS(int[] receIDS) {
		this.receIDS = receIDS;
	}

	public UserSMSProtocol() {
		this.initialize();
	}

	public void initialize() {
		super.initialize();
		this.sendMobileNumber = "";
		this.receMobileNumber = "";
		this.content = "";
		this.sendTime = "";
		this.groupId = 0;

		this.receMobileNumbers = new String[0];
		this.receIDS = new int[0];
		this.guid = "";
	}

	public JSONObject toJson() {
		JSONObject objectJson = super.toJson();

		// The five string puts share one try block, so an exception on one skips the puts after
		// it. groupid has its own block.
		try {
			objectJson.put("sendmobilenumber", this.sendMobileNumber);
			objectJson.put("recemobilenumber", this.receMobileNumber);
			objectJson.put("content", this.content);
			objectJson.put("sendtime", this.sendTime);
			objectJson.put("guid", this.guid);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			objectJson.put("groupid", this.groupId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Each array is written only when non-null and non-empty, so a null array and an empty one
		// both leave the key out. fromJson turns the missing key back into an empty array.
		if (receMobileNumbers != null && receMobileNumbers.length > 0) {
			JSONArray jsonInterestList = new JSONArray();
			for (int i = 0; i < receMobileNumbers.length; i++) {
				jsonInterestList.put(receMobileNumbers[i]);
			}
			try {
				objectJson.put("recemobilenumbers", jsonInterestList);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if (receIDS != null && receIDS.length > 0) {
			JSONArray jsonInterestList = new JSONArray();
			for (int i = 0; i < receIDS.length; i++) {
				jsonInterestList.put(receIDS[i]);
			}
			try {
				objectJson.put("receids", jsonInterestList);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return objectJson;
	}

	public void fromJson(JSONObject objectJson) {
		if (objectJson == null) {
			this.initialize();
		} else {
			super.fromJson(objectJson);

			// any missing field resets all four text fields
			try {
				this.sendMobileNumber = objectJson
						.getString("sendmobilenumber");
				this.receMobileNumber = objectJson
						.getString("recemobilenumber");
				this.content = objectJson.getString("content");
				this.sendTime = objectJson.getString("sendtime");
			} catch (JSONException e) {
				this.sendMobileNumber = "";
				this.receMobileNumber = "";
				this.content = "";
				this.sendTime = "";
				e.printStackTrace();
			}

			try {
				// An absent groupid resets to 0 rather than keeping the previous value.
				if (objectJson.has("groupid"))
					this.groupId = objectJson.getInt("groupid");
				else
					this.groupId = 0;
			} catch (JSONException e) {
				e.printStackTrace();
			}

			if (objectJson.has("recemobilenumbers")) {
				try {
					JSONArray jsonInterestList = objectJson
							.getJSONArray("recemobilenumbers");
					// The array is sized from the JSON length before filling. A failing entry
					// replaces the whole array with an empty one, so three numbers with a failing
					// second yield length 0, not a partial list.
					this.receMobileNumbers = new String[jsonInterestList
							.length()];
					for (int i = 0; i < jsonInterestList.length(); i++) {
						this.receMobileNumbers[i] = jsonInterestList
								.getString(i);
					}
				} catch (JSONException e) {
					this.receMobileNumbers = new String[0];
					e.printStackTrace();
				}
			} else
				this.receMobileNumbers = new String[0];

			if (objectJson.has("receids")) {
				try {
					JSONArray jsonInterestList = objectJson
							.getJSONArray("receids");
					// The same rule holds for receiver IDs: a failing entry leaves an empty array.
					this.receIDS = new int[jsonInterestList.length()];
					for (int i = 0; i < jsonInterestList.length(); i++) {
						this.receIDS[i] = jsonInterestList.getInt(i);
					}
				} catch (JSONException e) {
					this.receIDS = new int[0];
					e.printStackTrace();
				}
			} else
				this.receIDS = new int[0];

			// guid is read separately and only when present, so a missing guid does not reset the
			// four text fields above. An unreadable guid becomes empty without logging.
			if (objectJson.has("guid")) {
				try {
					this.guid = objectJson.getString("guid");
				} catch (JSONException e) {
					this.guid = "";
				}
			} else
				this.guid = "";
		}

	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}
}
