// Stand-in for MobTech MobSDK/MobPush/MobLink (com.mob), not served by any registry (service not rebuilt): only the members the app calls.
package com.mob.pushsdk;

import android.content.Intent;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobPushUtils {
    /**
     * The extras a notification click put on the launch Intent: the "pluginExtra" extra (a JSON array,
     * or a JSON object) parsed to a JSONArray; an empty array when there is none.
     */
    public static JSONArray parseSchemePluginPushIntent(Intent intent) {
        JSONArray result = new JSONArray();
        if (intent == null) {
            return result;
        }
        Bundle extras = intent.getExtras();
        if (extras == null || extras.get("pluginExtra") == null) {
            return result;
        }
        String raw = String.valueOf(extras.get("pluginExtra")).trim();
        try {
            if (raw.startsWith("[")) {
                return new JSONArray(raw);
            }
            if (raw.startsWith("{")) {
                result.put(new JSONObject(raw));
            }
        } catch (JSONException e) {
            return new JSONArray();
        }
        return result;
    }
}
