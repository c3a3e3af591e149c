/*
 * Describes recent conversation partners as three arrays: kinds (0 person, 1 group, per the field
 * note), ids, and the matching organization item objects. It converts them to and from JSON on top
 * of BaseProtocol. toJson adds the arrays under the keys type, id and organitemprotocol to the
 * object the base class builds. fromJson reads those keys back, and a key that is missing or fails
 * to parse leaves its array empty rather than null. The arrays are filled independently, so their
 * lengths come from the JSON alone and nothing here ties them together.
 */
package cn.com.midelia.data;

import cn.com.midelia.im.protocol.BaseProtocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 最近交流协议类
 */
public class RecentlyProtocol extends BaseProtocol{
	/**
	 * 交流类型:0人员，1群
	 */
	private int[] type;
	/**
	 * 交流对方id:type=0时，为人员ID;type=1时，为群ID;
	 */
	private int[] id;
	/**
	 * 类型对应的部门、群、人员 对象
	 */
	private OrganItemProtocol[] organItemProtocol;
	
    /**
     * Calls initialize so the arrays start empty, never null, before any setter or fromJson runs.
     */
    public RecentlyProtocol() {
        initialize();
    }


    @Override
    public void initialize() {
        super.initialize();
        type = new int[0];
        id = new int[0];
        organItemProtocol= new OrganItemProtocol[0];
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        int i =0;
        JSONArray array = new JSONArray();
        for(i = 0;i<type.length;i++){
        	array.put(type[i]);
        }
        // If adding one key fails, the error is printed and that key is skipped, so the remaining
        // keys are still written.
        try {
			json.put("type", array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
        array = new JSONArray();
        for(i = 0;i<id.length;i++){
        	array.put(id[i]);
        }
        try {
			json.put("id", array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		array = new JSONArray();
        for(i = 0;i<organItemProtocol.length;i++){
        	// Each item serializes itself through its own toJson, giving one nested JSON object
        	// per entry.
        	array.put(organItemProtocol[i].toJson());
        }
        try {
			json.put("organitemprotocol", array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
        return json;
    }

    @Override
    public void fromJson(JSONObject json) {
        // A null input resets to the empty state instead of keeping values from an earlier parse.
        if (json == null) {
            initialize();
            return;
        }
        super.fromJson(json);
        JSONArray array = null;
        try {
			// getJSONArray throws when the key is absent or not an array; the catch leaves array
			// null, and the else branch then sets an empty array.
			array = json.getJSONArray("type");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
        int i;
        if(array != null){
        	type = new int[array.length()];
        	try {
				for(i =0; i<array.length(); i++){
					// For example, [0,1] gives type {0,1}. If reading an element fails, the whole
					// array is replaced by an empty one rather than kept partly filled.
					type[i] = (Integer)array.get(i);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				type = new int[0];
			}
        }else{
        	type = new int[0];
        }
        // Reset so that, if this lookup fails, the array left over from the previous key is not
        // mistaken for the id array.
        array = null;
        try {
			 array = json.getJSONArray("id");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
        if(array != null){
        	id = new int[array.length()];
        	try{
	            for(i =0;i<array.length(); i++){
	            	id[i] = (Integer)array.get(i);
	            }
        	} catch (JSONException e) {
    			e.printStackTrace();
    			id = new int[0];
    		}
          }else{
        		id = new int[0];
        }
        array = null;
        try {
			array = json.getJSONArray("organitemprotocol");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
        if(array !=null){
        	organItemProtocol = new OrganItemProtocol[array.length()];
        	try {
	            for(i =0;i<array.length(); i++){
	            	// A fresh item is created for each element and fills itself from the nested
	            	// object through its own fromJson.
	            	organItemProtocol[i] = new OrganItemProtocol();
	            	organItemProtocol[i].fromJson(array.getJSONObject(i));
	           }
        	} catch (JSONException e) {
    			e.printStackTrace();
    			organItemProtocol = new OrganItemProtocol[0];
    		}
        }else{
        	organItemProtocol = new OrganItemProtocol[0];
        }
    }

	public int[] getType() {
		return type;
	}

	public void setType(int[] type) {
		this.type = type;
	}

	public int[] getId() {
		return id;
	}

	public void setId(int[] id) {
		this.id = id;
	}

	public OrganItemProtocol[] getOrganItemProtocol() {
		return organItemProtocol;
	}

	public void setOrganItemProtocol(OrganItemProtocol[] organItemProtocol) {
		this.organItemProtocol = organItemProtocol;
	}
}
