package abcs.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    /**
     * Returns the value mapped by name if it exists and is a float or can be
     * coerced to a float. Returns optDouble otherwise.
     */
    public static float optFloat(JSONObject jsonObject, String name, float optDouble) {
        // A missing object or key returns the default without a lookup. A key holding JSON null
        // counts as present and reaches the try below.
        if (jsonObject == null || !jsonObject.has(name)) {
            return optDouble;
        }
        // Seeded with the default so a failed conversion leaves it unchanged.
        float result = optDouble;
        try {
            // Narrowing to float can lose precision, and a double beyond float range becomes
            // infinity.
            result = (float) jsonObject.getDouble(name);
        } catch (JSONException e) {
            // ignore, it's ok.
        }
        return result;
    }

    /**
     * Returns the value mapped by name if it exists and is a integer or can be
     * coerced to a integer. Returns optInt otherwise.
     */
    public static int optInt(JSONObject jsonObject, String name, int optInt) {
        if (jsonObject == null || !jsonObject.has(name)) {
            return optInt;
        }
        int result = optInt;
        try {
            // Only JSONException is caught, so the default also covers values that cannot be
            // converted, such as non-numeric text or JSON null.
            result = jsonObject.getInt(name);
        } catch (JSONException e) {
            // ignore, it's ok.
        }
        return result;
    }

    /**
     * Returns the value mapped by name if it exists and is a string or can be
     * coerced to a string. Returns optString otherwise.
     */
    public static String optString(JSONObject jsonObject, String name, String optString) {
        if (jsonObject == null || !jsonObject.has(name)) {
            return optString;
        }
        String result = optString;
        try {
            result = jsonObject.getString(name);
        } catch (JSONException e) {
            // ignore, it's ok.
        }
        return result;
    }

    /**
     * Returns true if the passed String is a valid JSON Array format
     */
    public static boolean isJsonArray(String jsonArrayText) {
        boolean isJsonArray = false;
        try {
            // Only success matters here. The parsed array is discarded, so a caller needing it
            // parses again.
            new JSONArray(jsonArrayText);
            isJsonArray = true;
        } catch (JSONException jsone) {
            // No error, the String is not JSON format
        }
        return isJsonArray;
    }

    /**
     * Returns the value mapped by name if it exists and is a boolean or can be
     * coerced to a boolean. Returns optBoolean otherwise.
     */
    public static boolean optBoolean(JSONObject jsonObject, String name, boolean optBoolean) {
        if (jsonObject == null || !jsonObject.has(name)) {
            return optBoolean;
        }
        boolean result = optBoolean;
        try {
            // getBoolean also accepts the strings "true" and "false" in any case. Other values
            // fall back to the default.
            result = jsonObject.getBoolean(name);
        } catch (JSONException e) {
            // ignore, it's ok.
        }
        return result;
    }
    /**
     * Returns true if the passed String is a valid JSON Object format
     */
    public static boolean isJsonObject(String jsonObjectText) {
        boolean isJsonObject = false;
        try {
            // The parsed object is discarded, so a caller needing it parses again.
            new JSONObject(jsonObjectText);
            isJsonObject = true;
        } catch (JSONException jsone) {
            // No error, the String is not JSON format
        }
        return isJsonObject;
    }
}
