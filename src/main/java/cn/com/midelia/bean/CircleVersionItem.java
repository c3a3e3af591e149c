/*
 * Holds a circle's ID and its stored version number, filled from a JSON object by fromJson, with
 * -1 marking a value that is absent or can't be read as an int.
 */
package cn.com.midelia.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群组在首次登录上线
 */
public class CircleVersionItem implements Serializable {

    public int circleId = -1; //圈子ID
    public int circleVersion = -1; //保存的圈子版本号

    /**
     * fromJson ------ 数据解析成对象
     */
    public void fromJson(JSONObject json) {
        // A null object leaves both fields as they were, so the item keeps its previous values.
        if (json != null) {
            // Each key is parsed in its own try block, so a bad id doesn't stop version from being
            // read, and the reverse also holds; for example, {"id":"x","version":3} gives circleId
            // -1 and circleVersion 3.
            try {
                if (json.has("id")) {
                    //群ID
                    circleId = json.getInt("id");
                } else {
                    circleId = -1;
                }
            } catch (JSONException e) {
                circleId = -1;
            }
            try {
                if (json.has("version")) {
                    //群版本号
                    circleVersion = json.getInt("version");
                } else {
                    circleVersion = -1;
                }
            } catch (JSONException e) {
                circleVersion = -1;
            }
        }
    }
}
