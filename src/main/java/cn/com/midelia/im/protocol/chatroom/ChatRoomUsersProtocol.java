/*
 * Carries the users of one chat room and maps them to and from JSON under the key
 * "chatroomuserlist". Starting from an empty array, toJson writes each ChatRoomUserProtocol's JSON
 * in order into the object BaseProtocol produces. fromJson rebuilds the array with one new element
 * for each JSON object.
 */
package cn.com.midelia.im.protocol.chatroom;

import cn.com.midelia.im.protocol.BaseProtocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群的用户集合
 */
public class ChatRoomUsersProtocol extends BaseProtocol {

	private static final long serialVersionUID = 2829861589138594218L;
	private ChatRoomUserProtocol[] chatRoomUserList;

	/**
	 * @return the chatRoomUserList
	 */
	public ChatRoomUserProtocol[] getChatRoomUserList() {

		return chatRoomUserList;
	}

	/**
	 * @param chatRoomUserList
	 *            the chatRoomUserList to set
	 */
	public void setChatRoomUserList(ChatRoomUserProtocol[] chatRoomUserList) {
		this.chatRoomUserList = chatRoomUserList;
	}

	public ChatRoomUsersProtocol() {
		initialize();
	}

	@Override
	public void initialize() {
		super.initialize();
		// An empty array lets toJson read its length safely and makes it write "chatroomuserlist"
		// as an empty JSON array.
		chatRoomUserList = new ChatRoomUserProtocol[0];
	}

	@Override
	public JSONObject toJson() {

		JSONObject result = super.toJson();
		try {
			JSONArray chatRoomUserArray = new JSONArray();
			for (int i = 0; i < this.chatRoomUserList.length; i++) {
				chatRoomUserArray = chatRoomUserArray
						.put(chatRoomUserList[i].toJson());
			}
			result.put("chatroomuserlist", chatRoomUserArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public void fromJson(JSONObject json) {
		if (json == null) {
			initialize();
			return;
		}

		super.fromJson(json);

		try {
			JSONArray chatRoomUserArray = json.getJSONArray("chatroomuserlist");
			// The array is sized from the JSON first, so an input array of three objects yields
			// exactly three slots, filled at indices 0 to 2.
			chatRoomUserList = new ChatRoomUserProtocol[chatRoomUserArray
					.length()];
			for (int i = 0; i < chatRoomUserArray.length(); i++) {
				this.chatRoomUserList[i] = new ChatRoomUserProtocol();
				this.chatRoomUserList[i].fromJson(chatRoomUserArray
						.getJSONObject(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
