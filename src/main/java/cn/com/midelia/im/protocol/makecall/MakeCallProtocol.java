/*
 * Carries a call request as JSON: a calling number, a guid string, an integer call type and a list
 * of receiving numbers, added after whatever the base protocol writes and reads. toJson writes the
 * base fields first and then these values, and fromJson reads them back under the same keys, so a
 * round trip keeps them. Each put or get sits in its own try block, so a key that fails is printed
 * and skipped while the other keys still go through.
 */
package cn.com.midelia.im.protocol.makecall;

import cn.com.midelia.im.protocol.BaseProtocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MakeCallProtocol extends BaseProtocol
{
    private static final long serialVersionUID = 1L;

    private String callNumber;
    
    // the numbers which receive the call
    private String receNumbers[];
    private String guid;
    private int callType;
    
    public String getCallNumber() {
        return callNumber;
    }
    public void setCallNumber(String callNumber) {
        this.callNumber = callNumber;
    }
    public String[] getReceNumbers() {
        return receNumbers;
    }
    public void setReceNumbers(String[] receNumbers) {
        this.receNumbers = receNumbers;
    }
    public String getGuid() {
        return guid;
    }
    public void setGuid(String guid) {
        this.guid = guid;
    }
    
    public int getCallType()
    {
        return callType;
    }
    
    public void setCallType(int callType)
    {
        this.callType = callType;
    }

    @Override
    public void initialize() {
        // Only resets base state; the call fields keep their values, so fromJson(null) leaves a
        // previously read call in place.
        super.initialize();
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        
        try {
            json.put("callnumber", this.callNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        try {
            json.put("guid", this.guid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        try {
            json.put("calltype", this.callType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        JSONArray array = new JSONArray();
        // The "recenumbers" key is written only for a non-null, non-empty array; an empty array
        // and a null one both produce JSON without the key.
        if ( this.receNumbers != null && this.receNumbers.length > 0 )
        {
        	for ( int i=0; i<this.receNumbers.length; i++ )
        	{
        		array.put(this.receNumbers[i]);
        	}
        	try {
                json.put("recenumbers", array);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        
        return json;
    }

    @Override
    public void fromJson(JSONObject json) {
        if (json == null) {
            this.initialize();
        } else {
            super.fromJson(json);
            
            try {
                // getString throws when "callnumber" is absent, so the field then keeps whatever
                // it held before instead of being cleared.
                this.callNumber = json.getString("callnumber");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            
            // Unlike callnumber, guid and calltype are optional here: when the key is missing the
            // old value stays and nothing is printed.
            if ( json.has("guid") )
            {
                try {
                    this.guid = json.getString("guid");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            
            if ( json.has("calltype") )
            {
                try {
                    this.callType = json.getInt("calltype");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            
            try {
                // A missing "recenumbers" key throws here and leaves the old array in place. If an
                // element fails mid-loop, the new array has already replaced the old one and holds
                // nulls from that index on.
                JSONArray array = json.getJSONArray("recenumbers");
                this.receNumbers = new String[array.length()];
                for ( int i=0; i<array.length(); i++ )
                {
                	this.receNumbers[i] = array.getString(i);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
