/*
 * Serialises a request made of an id, a message type, a message count and a server id and client
 * id pair to and from JSON, after the base protocol fields. initialize, called by the constructor,
 * sets all numbers to 0 and the client id to an empty string. toJson writes the five values after
 * the base fields, and fromJson reads them back under the same keys.
 */
package cn.com.midelia.im.protocol.me;

import cn.com.midelia.im.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMoreMessageProtocol extends BaseProtocol {

    private static final long serialVersionUID = 4566717667739956369L;

    private int id;
    private int messageType;
    
    private int messageCount;
    private long miniServerId;
    private String miniClientId;
    
    public GetMoreMessageProtocol()
    {
        this.initialize();
    }

    @Override
    public void initialize() 
    {
        super.initialize();
        
        this.id = 0;
        this.messageType = 0;
        this.miniServerId = 0;
        this.messageCount = 0;
        this.miniClientId = "";
    }

    @Override
    public JSONObject toJson() 
    {
        JSONObject json = super.toJson();
        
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
        
        try {
            json.put("messagecount", this.messageCount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        try {
            json.put("miniserverid", this.miniServerId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        try {
            json.put("miniclientid", this.miniClientId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return json;
    }

    @Override
    public void fromJson(JSONObject json) 
    {
        // A null object resets every field through initialize. A non-null object only overwrites
        // the fields whose keys read successfully.
        if ( json == null ){
            this.initialize();
        }else{
            super.fromJson(json);
            
            // No key is checked with has, so a missing key makes the getter throw, prints the
            // trace and leaves that field at its previous value. Reading {"id":5} into a fresh
            // object gives id 5, with every other field still at its initial 0 or empty string.
            try {
                this.id = json.getInt("id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            
            try {
                this.messageType = json.getInt("messagetype");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            
            try {
                this.messageCount = json.getInt("messagecount");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            
            try {
                // miniserverid is read with getLong, so values beyond the int range survive, while
                // id, messagetype and messagecount go through getInt.
                this.miniServerId = json.getLong("miniserverid");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            
            try {
                this.miniClientId = json.getString("miniclientid");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public long getMiniServerId() {
        return miniServerId;
    }

    public void setMiniServerId(long miniServerId) {
        this.miniServerId = miniServerId;
    }

    public String getMiniClientId() {
        return miniClientId;
    }

    public void setMiniClientId(String miniClientId) {
        this.miniClientId = miniClientId;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }
}
