/*
 * Builds a history request holding the server and client identifiers of the last direct message
 * and the last group message, written after the base protocol fields. The constructor and
 * initialize touch only base state, so these four markers persist across resets and are set only
 * through the setters or fromJson. fromJson reads each key independently: a missing or unreadable
 * key resets that marker to 0 for the server ids or to an empty string for the client ids, rather
 * than keeping the earlier value. toJson writes all four keys in a fixed order after the base
 * fields.
 */
package cn.com.midelia.im.protocol.me;

import cn.com.midelia.im.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

public class GetHisMessage1Protocol extends BaseProtocol {
    
    private static final long serialVersionUID = -6775984187524385580L;

    /**
     * Server-side id of the last direct message; fromJson stores 0 here when the key is missing.
     */
    private long lastMessageServerId;
    /**
     * Stays null until set or read, since neither the constructor nor initialize assigns it;
     * org.json's put removes a key whose value is null, so a fresh request omits
     * "lastmessageclientid".
     */
    private String lastMessageClientId;
    private long lastGroupMessageServerId;
    private String lastGroupMessageClientId;
    
    public GetHisMessage1Protocol()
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
        if ( json == null ){
            // A null object reaches only the base reset, so the four markers keep their previous
            // values here. A non-null object without the keys zeroes them instead.
            initialize();
        }else{
            super.fromJson(json);
            
            // Each key is checked with has first, so an absent field falls back to the default
            // silently, while a present but non-numeric value prints the exception and also falls
            // back to 0.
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
