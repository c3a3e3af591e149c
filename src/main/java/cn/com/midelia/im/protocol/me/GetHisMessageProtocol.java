/*
 * Serialises a message-history request. After the base protocol fields, toJson adds two server ids
 * as longs and two client ids as strings, one pair for direct messages and one for group messages,
 * and fromJson reads the same four keys back. Neither the constructor nor initialize assigns these
 * pairs, so they live on through resets until a setter or a non-null fromJson changes them. On
 * reading, each key is handled on its own: absent or unreadable values become 0 or an empty
 * string, so nothing from an earlier read survives.
 */
package cn.com.midelia.im.protocol.me;

import cn.com.midelia.im.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

public class GetHisMessageProtocol extends BaseProtocol {
    
    private static final long serialVersionUID = 1119680480384470474L;

    /**
     * Held as a long, so toJson writes and fromJson reads the full 64-bit value.
     */
    private long lastMessageServerId;
    private String lastMessageClientId;
    private long lastGroupMessageServerId;
    /**
     * Null on a new object; org.json drops a key whose put value is null, so toJson then sends no
     * "lastgroupmessageclientid".
     */
    private String lastGroupMessageClientId;
    
    public GetHisMessageProtocol()
    {
        initialize();
    }
    
    @Override
    public void initialize() 
    {
        super.initialize();
        
        // NOTE: 
        // 1. don't clear the lastMessage... information
    }

    @Override
    public JSONObject toJson() 
    {
        JSONObject json = super.toJson();
        
        try {
            json.put("lastmessageserverid", lastMessageServerId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        try {
            json.put("lastmessageclientid", lastMessageClientId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        try {
            json.put("lastgroupmessageserverid", lastGroupMessageServerId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        try {
            json.put("lastgroupmessageclientid", lastGroupMessageClientId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }
    
    @Override
    public void fromJson(JSONObject json) 
    {
        // This branch only resets the base fields, so stored markers survive a null input; to
        // clear them to 0 and empty strings, pass an object that lacks the keys.
        if ( json == null ){
            initialize();
        }else{
            super.fromJson(json);
            
            if ( json.has("lastmessageserverid") ){
                try {
                    lastMessageServerId  = json.getLong("lastmessageserverid");
                } catch (JSONException e) {
                    lastMessageServerId = 0;
                    e.printStackTrace();
                }
            }else{
                lastMessageServerId = 0;
            }
            
            if ( json.has("lastmessageclientid") ){
                try {
                    lastMessageClientId = json.getString("lastmessageclientid");
                } catch (JSONException e) {
                    lastMessageClientId = "";
                    e.printStackTrace();
                }
            }else{
                lastMessageClientId = "";
            }
            
            if ( json.has("lastgroupmessageserverid") ){
                // A value getLong cannot convert, such as a non-numeric string, prints the trace
                // and falls back to 0, the same result as a missing key.
                try {
                    this.lastGroupMessageServerId = json.getLong("lastgroupmessageserverid");
                } catch (JSONException e) {
                    lastGroupMessageServerId = 0;
                    e.printStackTrace();
                }
            }else{
                lastGroupMessageServerId = 0;
            }
            
            if ( json.has("lastgroupmessageclientid") ){
                try {
                    this.lastGroupMessageClientId = json.getString("lastgroupmessageclientid");
                } catch (JSONException e) {
                    lastGroupMessageClientId = "";
                    e.printStackTrace();
                }
            }else{
                lastGroupMessageClientId = "";
            }
        }
    }

    public long getLastMessageServerId() {
        return lastMessageServerId;
    }

    public void setLastMessageServerId(long lastMessageServerId) {
        this.lastMessageServerId = lastMessageServerId;
    }

    public String getLastMessageClientId() {
        return lastMessageClientId;
    }

    public void setLastMessageClientId(String lastMessageClientId) {
        this.lastMessageClientId = lastMessageClientId;
    }

    public long getLastGroupMessageServerId() {
        return lastGroupMessageServerId;
    }

    public void setLastGroupMessageServerId(long lastGroupMessageServerId) {
        this.lastGroupMessageServerId = lastGroupMessageServerId;
    }

    public String getLastGroupMessageClientId() {
        return lastGroupMessageClientId;
    }

    public void setLastGroupMessageClientId(String lastGroupMessageClientId) {
        this.lastGroupMessageClientId = lastGroupMessageClientId;
    }
}
