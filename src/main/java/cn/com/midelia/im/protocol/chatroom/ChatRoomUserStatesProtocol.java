/*
 * Carries a chat room's list of user states and maps it to and from JSON under the key
 * "chatroomuserstatelist". The constructor calls initialize, so the list starts as an empty array.
 * toJson adds each element's own JSON to the object BaseProtocol produces, and fromJson replaces
 * the whole array with freshly parsed elements.
 */
package cn.com.midelia.im.protocol.chatroom;

import cn.com.midelia.im.protocol.BaseProtocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群组用户状态列表
 */
public class ChatRoomUserStatesProtocol extends BaseProtocol {

	private static final long serialVersionUID = 113989880499679851L;

	private ChatRoomUserStateProtocol[] chatRoomUserStateList;

	/**
	 * @return the chatRoomUserStateList
	 */
	public ChatRoomUserStateProtocol[] getChatRoomUserStateList() {

		return chatRoomUserStateList;
	}

	/**
	 * @param chatRoomUserStateList
	 *            the chatRoomUserStateList to set
	 */
	public void setChatRoomUserStateList(
			ChatRoomUserStateProtocol[] chatRoomUserStateList) {
		// toJson reads this array's length with no null check, so callers must pass an array, even
		// if it is empty.
		this.chatRoomUserStateList = chatRoomUserStateList;
	}

	public ChatRoomUserStatesProtocol() {
		initialize();
	}

	@Override
	public void initialize() {
		super.initialize();
		chatRoomUserStateList = new ChatRoomUserStateProtocol[0];
	}

	@Override
	public JSONObject toJson() {

		JSONObject result = super.toJson();
		try {
			JSONArray chatRoomUserStateArray = new JSONArray();
			for (int i = 0; i < this.chatRoomUserStateList.length; i++) {
				// JSONArray.put returns the same array, so this reassignment keeps one array and
				// only appends to it.
				chatRoomUserStateArray = chatRoomUserStateArray
						.put(chatRoomUserStateList[i].toJson());
			}
			result.put("chatroomuserstatelist", chatRoomUserStateArray);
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
			// This throws before the field is reassigned, so a missing key keeps the old list.
			JSONArray chatRoomUserStateArray = json
					.getJSONArray("chatroomuserstatelist");
			chatRoomUserStateList = new ChatRoomUserStateProtocol[chatRoomUserStateArray
					.length()];
			for (int i = 0; i < chatRoomUserStateArray.length(); i++) {
				this.chatRoomUserStateList[i] = new ChatRoomUserStateProtocol();
				this.chatRoomUserStateList[i].fromJson(chatRoomUserStateArray
						.getJSONObject(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
