/*
 * Carries a list of user entries plus a list of user states, and serializes both as JSON arrays
 * under "friendusersprotocol" and "userstatesprotocol", next to the base class's fields. fromJson
 * rebuilds each array independently and uses an empty array whenever a key is absent or not an
 * array.
 */
package cn.com.midelia.im.protocol.user;

import cn.com.midelia.im.protocol.BaseProtocol;
import cn.com.midelia.im.protocol.friend.FriendUserTidyProtocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetRandomUserResultProtocol extends BaseProtocol {
	private FriendUserTidyProtocol[] friendUsersProtocol;
	private UserStateProtocol[] userStatesProtocol;
	
	public FriendUserTidyProtocol[] getFriendUsersProtocol() {
		return friendUsersProtocol;
	}
	public void setFriendUsersProtocol(
			FriendUserTidyProtocol[] friendUsersProtocol) {
		this.friendUsersProtocol = friendUsersProtocol;
	}
	public UserStateProtocol[] getUserStatesProtocol() {
		return userStatesProtocol;
	}
	public void setUserStatesProtocol(UserStateProtocol[] userStatesProtocol) {
		this.userStatesProtocol = userStatesProtocol;
	}
	
	public GetRandomUserResultProtocol(){
		this.initialize();
	}
	
	public void initialize() {
		super.initialize();
		this.friendUsersProtocol = new FriendUserTidyProtocol[0];
		this.userStatesProtocol = new UserStateProtocol[0];
	}
	
	public JSONObject toJson(){
		JSONObject json = super.toJson();
		JSONArray jsonArray = new JSONArray();
		for(int i=0;i<this.friendUsersProtocol.length;i++){
			jsonArray.put(this.friendUsersProtocol[i].toJson());
		}
		try {
			json.put("friendusersprotocol", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		jsonArray = new JSONArray();
		for(int i=0;i<this.userStatesProtocol.length;i++){
			jsonArray.put(this.userStatesProtocol[i].toJson());
		}
		try {
			json.put("userstatesprotocol", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	public void fromJson(JSONObject json){
		if(json==null){
			this.initialize();
		}else{
			super.fromJson(json);
			// A null array after the failed lookup is the signal to fall back to an empty result.
			JSONArray array = null;
			try {
				array = json.getJSONArray("friendusersprotocol");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			if(array!=null){
				this.friendUsersProtocol = new FriendUserTidyProtocol[array.length()];
				for(int i=0;i<array.length();i++){
					this.friendUsersProtocol[i] = new FriendUserTidyProtocol();
					// optJSONObject gives null for a non-object element, so each entry is still
					// created and its own fromJson decides what null means. A bad element does not
					// wipe out the whole array.
					this.friendUsersProtocol[i].fromJson(array.optJSONObject(i));
				}
			}else{
				this.friendUsersProtocol = new FriendUserTidyProtocol[0];
			}
			// Without this reset, a missing "userstatesprotocol" key would leave the user array in
			// place, and it would be parsed as user states.
			array = null;
			try {
				array = json.getJSONArray("userstatesprotocol");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			if(array!=null){
				this.userStatesProtocol = new UserStateProtocol[array.length()];
				for(int i=0;i<array.length();i++){
					this.userStatesProtocol[i] = new UserStateProtocol();
					this.userStatesProtocol[i].fromJson(array.optJSONObject(i));
				}
			}else{
				this.userStatesProtocol = new UserStateProtocol[0];
			}
		}
	}
 
}
