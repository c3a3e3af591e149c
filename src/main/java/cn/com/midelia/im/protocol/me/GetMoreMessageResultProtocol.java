/*
 * Carries a batch of older messages returned for a fetch-more request, with an id and a message
 * type, and converts it to and from a JSONObject on top of the fields BaseProtocol handles. Three
 * lists hold personal, group and system messages. toJson writes each list only when it is
 * non-null. fromJson rebuilds each list from its key by calling fromJson on a fresh element
 * object. The constructor calls initialize, which resets every field and leaves all three lists
 * null, so a caller reading a list must expect null when the reply had no entries of that kind.
 */
package cn.com.midelia.im.protocol.me;

import cn.com.midelia.im.protocol.BaseProtocol;
import cn.com.midelia.im.protocol.friend.MessageProtocol;
import cn.com.midelia.im.protocol.group.GroupMessageProtocol;
import cn.com.midelia.im.protocol.systemmessage.SystemMessageProtocol;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMoreMessageResultProtocol extends BaseProtocol{

	private static final long serialVersionUID = -8718119981723797620L;
	
	/**
	 * Written and read under the JSON key "id", and zero after initialize.
	 */
	private int id;
	private int messageType;//消息类型
	private List<MessageProtocol> hisMessage;//历史消息
	private List<GroupMessageProtocol> hisGroupMessage;//历史消息(群组消息)
	private List<SystemMessageProtocol> hisSystemMessage;//历史消息（系统消息）
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public List<MessageProtocol> getHisMessage() {
		return hisMessage;
	}

	public void setHisMessage(List<MessageProtocol> hisMessage) {
		this.hisMessage = hisMessage;
	}

	public List<GroupMessageProtocol> getHisGroupMessage() {
		return hisGroupMessage;
	}

	public void setHisGroupMessage(List<GroupMessageProtocol> hisGroupMessage) {
		this.hisGroupMessage = hisGroupMessage;
	}

	public List<SystemMessageProtocol> getHisSystemMessage() {
		return hisSystemMessage;
	}

	public void setHisSystemMessage(List<SystemMessageProtocol> hisSystemMessage) {
		this.hisSystemMessage = hisSystemMessage;
	}

	public int getMessageType() {
		return messageType;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	public GetMoreMessageResultProtocol(){
		initialize();
	}

	@Override
	public void initialize() {
		super.initialize();
		this.id=0;
		this.messageType=0;
		// Lists start null rather than empty, which is what lets toJson leave a key out entirely
		// for a kind that was never set.
		this.hisMessage=null;
		this.hisGroupMessage=null;
		this.hisSystemMessage=null;
	}

	@Override
	public JSONObject toJson() {
		// Base fields go in first, and each put sits in its own try, so a failure on one key is
		// printed while the rest of the object is still built.
		JSONObject json=super.toJson();
		try {
			json.put("id", this.id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("messagetype", this.messageType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A null list omits its key, while an empty list writes an empty array; on the way back
		// fromJson treats both cases the same.
		if(this.hisMessage!=null){
			JSONArray listJson=new JSONArray();
			for(int i=0;i<this.hisMessage.size();i++){
				listJson.put(hisMessage.get(i).toJson());
			}
			try {
				json.put("hismessage", listJson);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if(this.hisGroupMessage!=null){
			JSONArray listJson=new JSONArray();
			for(int i=0;i<this.hisGroupMessage.size();i++){
				listJson.put(hisGroupMessage.get(i).toJson());
			}
			try {
				json.put("hisgroupmessage", listJson);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if(this.hisSystemMessage!=null){
			JSONArray listJson=new JSONArray();
			for(int i=0;i<this.hisSystemMessage.size();i++){
				listJson.put(hisSystemMessage.get(i).toJson());
			}
			try {
				json.put("hissystemmessage", listJson);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return json;
	}

	@Override
	public void fromJson(JSONObject json) {
		// A null object resets everything to the constructor state instead of throwing.
		if (json == null) {
			initialize();
		} else {
			super.fromJson(json);
			try {
				// getInt throws JSONException when the key is missing or not numeric; the catch
				// leaves id at its previous value, and parsing of the remaining keys continues.
				this.id=json.getInt("id");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			try {
				this.messageType=json.getInt("messagetype");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// If the key is absent or its array is empty, the matching list is not touched and
			// keeps what it held before this call, which is null for a fresh object; for example
			// "hismessage":[] leaves hisMessage null.
			if(json.has("hismessage")){
				try {
					JSONArray listJson=json.getJSONArray("hismessage");
					if(listJson.length()>0){
						this.hisMessage=new ArrayList<MessageProtocol>();
						for(int i=0;i<listJson.length();i++){
							MessageProtocol tempMessageProtocol=new MessageProtocol();
							// A non-object entry makes getJSONObject throw, which abandons the
							// rest of this list but keeps the entries already added, because the
							// list was assigned to the field before the loop.
							tempMessageProtocol.fromJson(listJson.getJSONObject(i));
							this.hisMessage.add(tempMessageProtocol);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			if(json.has("hisgroupmessage")){
				try {
					JSONArray listJson=json.getJSONArray("hisgroupmessage");
					if(listJson.length()>0){
						this.hisGroupMessage=new ArrayList<GroupMessageProtocol>();
						for(int i=0;i<listJson.length();i++){
							GroupMessageProtocol tempMessageProtocol=new GroupMessageProtocol();
							tempMessageProtocol.fromJson(listJson.getJSONObject(i));
							this.hisGroupMessage.add(tempMessageProtocol);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			if(json.has("hissystemmessage")){
				try {
					JSONArray listJson=json.getJSONArray("hissystemmessage");
					if(listJson.length()>0){
						this.hisSystemMessage=new ArrayList<SystemMessageProtocol>();
						for(int i=0;i<listJson.length();i++){
							SystemMessageProtocol tempMessageProtocol=new SystemMessageProtocol();
							tempMessageProtocol.fromJson(listJson.getJSONObject(i));
							this.hisSystemMessage.add(tempMessageProtocol);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
