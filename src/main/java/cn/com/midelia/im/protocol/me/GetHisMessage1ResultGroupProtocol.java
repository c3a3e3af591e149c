/*
 * Holds one group's entry in a history result: the group id, an unread count and an ordered list
 * of group messages, each serialised by GroupMessageProtocol itself. toJson nests each message's
 * own JSON in a "groupmessagelist" array. fromJson rebuilds a fresh list by creating one
 * GroupMessageProtocol per array element and calling its fromJson. The constructor calls
 * initialize, so a new object starts with zeros and a null list, which addMessage creates on first
 * use.
 */
package cn.com.midelia.im.protocol.me;

import cn.com.midelia.im.protocol.BaseProtocol;
import cn.com.midelia.im.protocol.group.GroupMessageProtocol;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetHisMessage1ResultGroupProtocol extends BaseProtocol {

    private static final long serialVersionUID = 7938322371074320752L;

    private int gid;
    private int unreadNumber;
    
    /**
     * Null means no messages at all, and toJson then leaves out the "groupmessagelist" key,
     * whereas an empty list still writes an empty array.
     */
    private List<GroupMessageProtocol> groupMessageList;

    public int getGid() {
        return gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public int getUnreadNumber() {
        return unreadNumber;
    }

    public void setUnreadNumber(int unreadNumber) {
        this.unreadNumber = unreadNumber;
    }
    
    /**
     * Inserts at the front, so adding A then B gives [B, A]; the unread count is left unchanged.
     */
    public void addMessage(GroupMessageProtocol groupMessageProtocol)
    {
        if ( groupMessageList == null ){
            this.groupMessageList = new ArrayList<GroupMessageProtocol>();
        }
        this.groupMessageList.add(0, groupMessageProtocol);
    }
    
    public GetHisMessage1ResultGroupProtocol() 
    {
        this.initialize();
    }

    /* (non-Javadoc)
     * @see cn.com.midelia.im.protocol.BaseProtocol#initialize()
     */
    @Override
    public void initialize() 
    {
        super.initialize();
        gid = 0;
        unreadNumber = 0;
        groupMessageList = null;
    }

    /* (non-Javadoc)
     * @see cn.com.midelia.im.protocol.BaseProtocol#toJson()
     */
    @Override
    public JSONObject toJson() 
    {
        JSONObject json = super.toJson();
        
        try {
            json.put("gid", gid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        try {
            json.put("unreadnumber", unreadNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        if ( groupMessageList != null ){
            JSONArray array = new JSONArray();
            for ( int i=0; i<groupMessageList.size(); i++ ){
                array.put(groupMessageList.get(i).toJson());
            }
            try {
                json.put("groupmessagelist", array);
            } catch (JSONException e) {
                e.printStackTrace();
            }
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
                // A missing "gid" or "unreadnumber" makes getInt throw, so that field keeps its
                // prior value rather than becoming 0.
                gid = json.getInt("gid");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            
            try {
                unreadNumber = json.getInt("unreadnumber");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            
            // Without the key the old list stays. With it, a new list replaces the old one before
            // parsing, so an element that fails to parse leaves only the messages read before it.
            if ( json.has("groupmessagelist") ){
                try {
                    JSONArray groupMessageArray = json.getJSONArray("groupmessagelist");
                    groupMessageList = new ArrayList<GroupMessageProtocol>();
                    for ( int i=0; i<groupMessageArray.length(); i++ ){
                        GroupMessageProtocol groupMessageProtocol = new GroupMessageProtocol();
                        groupMessageProtocol.fromJson(groupMessageArray.getJSONObject(i));
                        groupMessageList.add(groupMessageProtocol);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
