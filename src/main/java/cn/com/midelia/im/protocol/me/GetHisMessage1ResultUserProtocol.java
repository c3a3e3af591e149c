/*
 * Holds one contact's entry in a history result: user id, unread count, display name, head file
 * URL and an ordered list of direct messages, each converted by MessageProtocol itself.
 * initialize, called by the constructor, zeroes the numbers, nulls the list and sets both strings
 * to empty. toJson writes the base fields, then the id and count, then the nested "messagelist"
 * array when a list exists, then the two strings. fromJson reads them back under the same keys.
 * The strings fall back to empty when their keys are missing, while uid and unreadnumber keep
 * their previous values in that case.
 */
package cn.com.midelia.im.protocol.me;

import cn.com.midelia.im.protocol.BaseProtocol;
import cn.com.midelia.im.protocol.friend.MessageProtocol;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetHisMessage1ResultUserProtocol extends BaseProtocol {

    private static final long serialVersionUID = -828027737298695554L;

    private int uid;
    private int unreadNumber;
    private String displayName;
    private String headfileurl;
    
    /**
     * Null until addMessage or fromJson creates it; while it is null, toJson writes no
     * "messagelist" key.
     */
    private List<MessageProtocol> messageList;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getUnreadNumber() {
        return unreadNumber;
    }

    public void setUnreadNumber(int unreadNumber) {
        this.unreadNumber = unreadNumber;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
    
    public String getHeadfileurl() {
        return headfileurl;
    }

    public void setHeadfileurl(String headfileurl) {
        this.headfileurl = headfileurl;
    }

    /**
     * Each call puts the message first and raises the unread count by one, so on a fresh object
     * adding A then B gives [B, A] with a count of 2.
     */
    public void addMessage(MessageProtocol messageProtocol)
    {
        // The counter is not derived from the list size. After fromJson it holds the value read
        // from "unreadnumber", and later calls add on top of it: 3 read plus one added gives 4.
        this.unreadNumber++;
        
        if ( this.messageList == null ){
            this.messageList = new ArrayList<MessageProtocol>();
        }
        this.messageList.add(0, messageProtocol);
    }
    
    public GetHisMessage1ResultUserProtocol() {
        this.initialize();
    }

    /* (non-Javadoc)
     * @see cn.com.midelia.im.protocol.BaseProtocol#initialize()
     */
    @Override
    public void initialize() 
    {
        super.initialize();
        
        this.uid = 0;
        this.unreadNumber = 0;
        this.messageList = null;
        this.displayName = "";
        this.headfileurl = "";
    }

    /* (non-Javadoc)
     * @see cn.com.midelia.im.protocol.BaseProtocol#toJson()
     */
    @Override
    public JSONObject toJson() 
    {
        JSONObject json = super.toJson();
        
        try {
            json.put("uid", this.uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        try {
            json.put("unreadnumber", this.unreadNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        if ( this.messageList != null ){
            JSONArray array = new JSONArray();
            for ( int i=0; i<this.messageList.size(); i++ ){
                array.put(this.messageList.get(i).toJson());
            }
            try {
                json.put("messagelist", array);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        
        try {
            json.put("displayname", this.displayName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        try {
            json.put("headfileurl", this.headfileurl);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    /* (non-Javadoc)
     * @see cn.com.midelia.im.protocol.BaseProtocol#fromJson(org.json.JSONObject)
     */
    @Override
    public void fromJson(JSONObject json) 
    {
        if ( json == null ){
            this.initialize();
        }else{
            super.fromJson(json);
            
            try {
                this.uid = json.getInt("uid");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            
            try {
                this.unreadNumber = json.getInt("unreadnumber");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            
            // An absent key keeps the current list. A present key replaces it before the loop, so
            // a malformed element stops parsing and leaves only the messages before it.
            if ( json.has("messagelist") ){
                try {
                    JSONArray messageArray = json.getJSONArray("messagelist");
                    this.messageList = new ArrayList<MessageProtocol>();
                    for ( int i=0; i<messageArray.length(); i++ ){
                        MessageProtocol messageProtocol = new MessageProtocol();
                        messageProtocol.fromJson(messageArray.getJSONObject(i));
                        this.messageList.add(messageProtocol);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            
            // A missing key and an unreadable value both reset the name to empty, so it never
            // carries over from an earlier fromJson; the head file URL below follows the same
            // rule.
            if ( json.has("displayname") ){
                try {
                    this.displayName = json.getString("displayname");
                } catch (JSONException e) {
                    this.displayName = "";
                    e.printStackTrace();
                }
            }else{
                this.displayName = "";
            }
            
            if ( json.has("headfileurl") ){
                try {
                    this.headfileurl = json.getString("headfileurl");
                } catch (JSONException e) {
                    this.headfileurl = "";
                    e.printStackTrace();
                }
            }else{
                this.headfileurl = "";
            }
        }
    }
}
