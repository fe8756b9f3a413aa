package abcs.a;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    public static float optFloat(JSONObject jsonData, String name, float defaultVal) {
        if (jsonData != null && jsonData.has(name)) {
            try {
                return (float) jsonData.getDouble(name);
            } catch (JSONException ignore) {
            }
        }
        return defaultVal;
    }

    public static int optInt(JSONObject jsonData, String name, int defaultVal) {
        if (jsonData != null && jsonData.has(name)) {
            try {
                return jsonData.getInt(name);
            } catch (JSONException ignore) {
            }
        }
        return defaultVal;
    }

    public static String optString(JSONObject jsonData, String name, String defaultVal) {
        if (jsonData != null && jsonData.has(name)) {
            try {
                return jsonData.getString(name);
            } catch (JSONException ignore) {
            }
        }

        return defaultVal;
    }

    public static boolean isJsonArray(String text) {
        try {
            new JSONArray(text);
            return true;
        } catch (JSONException err) {
            return false;
        }
    }

    public static boolean optBoolean(JSONObject jsonData, String name, boolean defaultVal) {

        if (jsonData != null && jsonData.has(name)) {
            try {
                return jsonData.getBoolean(name);
            } catch (JSONException ignore) {
            }
        }

        return defaultVal;
    }


    public static boolean isJsonObject(String text) {
        try {
            new JSONObject(text);
            return true;
        } catch (JSONException err) {
            return false;
        }
    }

}
