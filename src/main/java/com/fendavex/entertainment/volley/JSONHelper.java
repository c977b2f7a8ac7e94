/*
 * Returns the nested JSON object stored under a key, or null when the key is missing or does not
 * hold an object.
 */
package com.fendavex.entertainment.volley;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONHelper {
    public static JSONObject getKey(String key, JSONObject obj){
        JSONObject ret = null;
        try {
            ret = obj.getJSONObject(key);
        }catch (JSONException e){

        }
        return ret;
    }
}
