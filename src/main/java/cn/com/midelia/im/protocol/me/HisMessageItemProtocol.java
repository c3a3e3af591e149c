/*
 * Holds one group of history messages, made up of an id, a count, a server id and a type, plus
 * lists of personal, group and system messages, and converts it to and from a JSONObject on top of
 * BaseProtocol. initialize keeps the three lists non-null, creating them on first use and clearing
 * them on later resets. As a result the getters return an empty list rather than null after
 * construction or a reset. toJson writes all three array keys unless a setter has stored null.
 * fromJson replaces a list only when its key holds a non-empty array.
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

public class HisMessageItemProtocol extends BaseProtocol{

	private static final long serialVersionUID = -7444809293636644238L;
	private int id;
	private int messateCount;//历史消息组中消息的条数
	/**
	 * Stored as a long and read back with getLong, so values beyond the int range survive a round
	 * trip.
	 */
	private long miniServerId;
	private int hisType;//历史消息组的类型
	private List<MessageProtocol> hisMessage;//个人历史消息
	private List<GroupMessageProtocol> hisGroupMessage;//群组消息
	private List<SystemMessageProtocol> hisSystemMessage;//系统历史消息
	
	public HisMessageItemProtocol(){
		initialize();
	}
	
	@Override
	public void initialize() {
		super.initialize();
		this.id=0;
		this.messateCount=0;
		this.miniServerId=0;
		this.hisType=0;
		// Clearing in place instead of allocating means a list reference a caller got earlier from
		// a getter still points at the same list, now emptied.
		if(hisMessage==null){
			hisMessage=new ArrayList<MessageProtocol>();
		}
		else{
			hisMessage.clear();
		}
		if(hisGroupMessage==null){
			hisGroupMessage=new ArrayList<GroupMessageProtocol>();
		}
		else{
			hisGroupMessage.clear();
		}
		
		if(hisSystemMessage==null){
			hisSystemMessage=new ArrayList<SystemMessageProtocol>();
		}
		else{
			hisSystemMessage.clear();
		}
	}

	@Override
	public JSONObject toJson() {
		JSONObject json=super.toJson();
		// Each key is written in its own try so one failing put does not stop the others.
		try {
			json.put("id", this.id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("messatecount", this.messateCount);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("miniserverid", this.miniServerId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("histype", this.hisType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// This null check only matters after a setter stores null, since initialize never leaves
		// the lists null.
		if(this.hisMessage!=null){
			JSONArray listJson=new JSONArray();
			for(int i=0;i<this.hisMessage.size();i++){
				listJson.put(this.hisMessage.get(i).toJson());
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
				listJson.put(this.hisGroupMessage.get(i).toJson());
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
				listJson.put(this.hisSystemMessage.get(i).toJson());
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
		// A null object triggers initialize, which empties the lists already held instead of
		// replacing them.
		if (json == null) {
			initialize();
		} else {
			super.fromJson(json);
			try {
				// A missing or non-numeric key throws JSONException, which is printed and leaves
				// that field at its previous value; the remaining keys are still read.
				this.id=json.getInt("id");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				this.messateCount=json.getInt("messatecount");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				this.miniServerId=json.getLong("miniserverid");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				this.hisType=json.getInt("histype");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if(json.has("hismessage")){
				try {
					JSONArray listJson=json.getJSONArray("hismessage");
					// An absent key or an empty array keeps the current list, so on a fresh object
					// it stays the empty list from initialize. A non-empty array replaces it with
					// a new ArrayList, which detaches any reference obtained earlier through the
					// getter.
					if(listJson.length()>0){
						this.hisMessage=new ArrayList<MessageProtocol>();
						for(int i=0;i<listJson.length();i++){
							MessageProtocol tempProtocol=new MessageProtocol();
							// If an entry is not a JSON object, getJSONObject throws and the loop
							// stops, leaving the new list holding only the entries before it.
							tempProtocol.fromJson(listJson.getJSONObject(i));
							this.hisMessage.add(tempProtocol);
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
							GroupMessageProtocol tempProtocol=new GroupMessageProtocol();
							tempProtocol.fromJson(listJson.getJSONObject(i));
							this.hisGroupMessage.add(tempProtocol);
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
							SystemMessageProtocol tempProtocol=new SystemMessageProtocol();
							tempProtocol.fromJson(listJson.getJSONObject(i));
							this.hisSystemMessage.add(tempProtocol);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getMessateCount() {
		return messateCount;
	}

	public void setMessateCount(int messateCount) {
		this.messateCount = messateCount;
	}

	public long getMiniServerId() {
		return miniServerId;
	}

	public void setMiniServerId(long miniServerId) {
		this.miniServerId = miniServerId;
	}

	public int getHisType() {
		return hisType;
	}

	public void setHisType(int hisType) {
		this.hisType = hisType;
	}

	public List<MessageProtocol> getHisMessage() {
		return hisMessage;
	}

	/**
	 * Stores the caller's list itself, so later changes by either side are shared, and a null here
	 * makes toJson drop the hismessage key.
	 */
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

	
}
