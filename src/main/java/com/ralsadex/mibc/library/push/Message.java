/*
 * Holds one push message, filled from the payload JSON by parse, written to a Parcel for intent
 * extras, and read by the notification code. parse sets the plain fields first and then derives
 * the launch intent, service class and broadcast action from nested JSON, so activityExtras must
 * be filled before resolveStartActivityIntent reads it. The Parcel constructor must read fields in
 * exactly the order writeToParcel writes them, so any new field has to be added to both sides
 * together.
 */
package com.ralsadex.mibc.library.push;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Parcel;
import android.os.Parcelable;
import androidx.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.annotations.JsonAdapter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class Message implements Parcelable {

    public static final int MESSAGETYPE_NORMAL = 0;
    public static final int MESSAGETYPE_BIGTEXTSTYLE =1;
    public static final int MESSAGETYPE_BIGPICTURESTYLE =2;
    public static final int MESSAGETYPE_HANGUP =3;
    static final int MESSAGE_VERSION = 1;

    /**
     * Boxed so that writeValue and readValue can carry it; parse sets -1 when the payload has no
     * id.
     */
    public Integer id;


    public String title;

    public String content;

    public boolean ring;

    public boolean vibrate;

    public boolean clearable;

    public int action;

    public int protocolVersion;


    public boolean nonWifiConfirm;

    /**
     * Holds epoch milliseconds after applyTimezoneOffset, with -1 meaning there is no display
     * window.
     */
    public long startShowTime;


    public long endShowTime;

    public String activity; // package path activity name

    public Map<String, String> activityExtras;

    public String url;

    public Map<String, String> customData;


    /**
     * The value "system" selects the built-in notification icon and a fixed color in FCMHelper.
     */
    public String level;

    public boolean showOnLockScreen;

    public String iconUrl;

    public String imageUrl;

    @JsonAdapter(IntentUriAdapter.class)
    public Intent startActivityIntent;

    public int messageType;


    /**
     * Holds the service class name from the payload's service object. It stays null when that
     * object is absent, unlike startBroadcastIntent, which falls back to "".
     */
    public String startServiceIntent;

    public boolean isStartService;

    public String startBroadcastIntent;

    public boolean isStartBroadcast;





    /**
     * parse overwrites most of these defaults, and its protocolVersion default is 1 where this one
     * is -1. Both maps are created here because parse and writeToParcel use them without null
     * checks.
     */
    public Message() {
        ring = true;
        vibrate = true;
        clearable = true;
        action = 1;
        protocolVersion = -1;
        nonWifiConfirm = false;
        startShowTime = -1;
        endShowTime = -1;
        activityExtras = new HashMap<>();
        customData = new HashMap<>();
        isStartService = false;
        isStartBroadcast = false;

    }


    /**
     * Reads fields in writeToParcel's order; each map arrives as a count followed by that many key
     * and value strings.
     */
    protected Message(Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        title = in.readString();
        content = in.readString();
        ring = in.readByte() != 0;
        vibrate = in.readByte() != 0;
        clearable = in.readByte() != 0;
        action = in.readInt();
        protocolVersion = in.readInt();
        nonWifiConfirm = in.readByte() != 0;
        startShowTime = in.readLong();
        endShowTime = in.readLong();
        activity = in.readString();
        int size = in.readInt();
        activityExtras = new HashMap<>(size);
        for (int i = 0; i < size; i++) {
            String k = in.readString();
            String v = in.readString();
            activityExtras.put(k, v);
        }
        url = in.readString();

        int size2 = in.readInt();
        customData = new HashMap<>(size2);
        for (int i = 0; i < size2; i++) {
            String k = in.readString();
            String v = in.readString();
            customData.put(k, v);
        }
        level = in.readString();
        showOnLockScreen = in.readByte() == 0 ? false : true;
        iconUrl = in.readString();
        imageUrl = in.readString();
        startActivityIntent = in.readParcelable(Intent.class.getClassLoader());

        messageType = in.readInt();
        startServiceIntent = in.readString();
        isStartService = in.readByte() != 0;
        startBroadcastIntent = in.readString();
        isStartBroadcast = in.readByte() != 0;

    }


    @Override
    public String toString() {
        return "Message{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", ring=" + ring +
                ", vibrate=" + vibrate +
                ", clearable=" + clearable +
                ", action=" + action +
                ", protocolVersion=" + protocolVersion +
                ", nonWifiConfirm=" + nonWifiConfirm +
                ", startShowTime=" + startShowTime +
                ", endShowTime=" + endShowTime +
                ", activity='" + activity + '\'' +
                ", activityExtras=" + activityExtras +
                ", url='" + url + '\'' +
                ", customData=" + customData +
                ", level='" + level + '\'' +
                ", showOnLockScreen=" + showOnLockScreen +
                ", iconUrl='" + iconUrl + '\'' +
                ", messageType='" + messageType + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", startServiceIntent='" + startServiceIntent + '\'' +
                ", startBroadcastIntent='" + startBroadcastIntent + '\'' +
                ", startActivityIntent=" + startActivityIntent +
                '}';
    }

    /**
     * Subtracts the default zone's raw offset, which excludes daylight saving, and passes -1
     * through unchanged. Example: with a raw offset of +8 hours (28,800,000 ms), a value of
     * 100,000,000 becomes 71,200,000.
     */
    private long applyTimezoneOffset(long time) {
        return time == -1 ? -1 : time - TimeZone.getDefault().getRawOffset();
    }

    protected void parse(Context context, JSONObject jso) {
        id = jso.optInt("id", -1);
        title = jso.optString("title", "");
        content = jso.optString("content", "");
        ring = jso.optBoolean("ring", true);
        vibrate = jso.optBoolean("vibrate", true);
        clearable = jso.optBoolean("clearable", true);
        action = jso.optInt("action", 1);
        protocolVersion = jso.optInt("protocolVersion", 1);
        nonWifiConfirm = jso.optBoolean("nonWifiConfirm", false);
        // Both ends are shifted by the same offset, so the window keeps its length when FCMHelper
        // compares it with System.currentTimeMillis.
        startShowTime = applyTimezoneOffset(jso.optLong("startShowTime", -1));
        endShowTime = applyTimezoneOffset(jso.optLong("endShowTime", -1));
        url = jso.optString("url", "");
        parseIntoMap(customData, jso, "customData");
        level = jso.optString("level", "app");
        showOnLockScreen = jso.optBoolean("showOnLockScreen", true);
        iconUrl = jso.optString("iconUrl", "");
        // The JSON key is imgUrl, not imageUrl.
        imageUrl = jso.optString("imgUrl", "");
        // Must come before resolveStartActivityIntent, which copies activityExtras into the
        // intent.
        parseIntoMap(activityExtras, jso, "activityExtras");
        activity = jso.optString("activity", "");

        startActivityIntent = resolveStartActivityIntent(context, jso);

        startServiceIntent  = resolveStartServiceIntent(context,jso);

        startBroadcastIntent = resolveStartBroadcastIntent(context,jso);

        messageType = jso.optInt("messageType", MESSAGETYPE_NORMAL);


    }

    /**
     * Accepts the named value either as a nested object or as a string holding JSON, and copies
     * every key with its value as a string. Entries are added to the existing map, overwriting
     * duplicate keys; if neither form parses, the map is left unchanged and the error is printed.
     */
    void parseIntoMap(Map<String, String> map, JSONObject jso, String name) {
        if (jso.has(name)) {
            try {
                JSONObject json = jso.getJSONObject(name);
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    map.put(key, json.optString(key, ""));
                }
            } catch (JSONException e) {  // try string type
                try {
                    JSONObject json = new JSONObject(jso.getString(name));
                    Iterator<String> keys = json.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        map.put(key, json.optString(key, ""));
                    }
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }

            }

        }
    }


    /**
     * Without an activity name the app's launch intent is used; otherwise it builds an explicit
     * component in this package, and both carry NEW_TASK and SINGLE_TOP. Each activityExtras entry
     * is then added as a String extra.
     */
    protected Intent resolveStartActivityIntent(Context context, JSONObject jso) {
        Intent intent;
        String activityName = jso.optString("activity", "");
        if (TextUtils.isEmpty(activityName)) {
            intent = createLaunchIntent(context);
        } else {
            intent = createExplicitIntent(context.getPackageName(), activityName);
        }

        Set<Map.Entry<String, String>> entries = activityExtras.entrySet();
        for (Map.Entry<String, String> e : entries) {
            intent.putExtra(e.getKey(), e.getValue());
        }

        return intent;
    }



    /**
     * Sets isStartService as a side effect whenever a service object exists, even if its action is
     * empty; FCMHelper later rejects empty names.
     */
    protected String resolveStartServiceIntent(Context context, JSONObject jso) {
        String action = null;
        JSONObject jsonObject = jso.optJSONObject("service");

        if(jsonObject!=null){
            isStartService = true;
            action = jsonObject.optString("action", "");
        }

        return action;
    }

    /**
     * Works like the service lookup, but returns "" rather than null when the broadcast object is
     * absent.
     */
    protected String resolveStartBroadcastIntent(Context context, JSONObject jso) {
        JSONObject jsonObject = jso.optJSONObject("broadcast");
        String action = "";
        if(jsonObject!=null){
            isStartBroadcast = true;
            action = jsonObject.optString("action", "");
        }


        return action;

    }



    /**
     * Returns null when the package has no launcher activity; the flags are applied only to a
     * non-null intent.
     */
    public static Intent createLaunchIntent(Context context) {
        final PackageManager pm = context.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        return intent;
    }


    public static Intent createExplicitIntent(String packageName, String activityName) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(packageName, activityName));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        return intent;
    }

    /**
     * Adds every category, restricts the intent to packageName only when that name is non-empty,
     * and sets the same flags as the other factories.
     */
    Intent createImplicitIntent(String packageName, String action, List<String> categories) {
        Intent intent = new Intent();
        intent.setAction(action);
        for (String category : categories) {
            intent.addCategory(category);
        }
        resolveIntentPackage(intent, packageName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }


    private void resolveIntentPackage(Intent intent, String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            intent.setPackage(packageName);
        }
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Booleans are written as single bytes and the Intent through writeParcelable; this order
     * defines the Parcel format that the constructor reads back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeByte((byte) (ring ? 1 : 0));
        dest.writeByte((byte) (vibrate ? 1 : 0));
        dest.writeByte((byte) (clearable ? 1 : 0));
        dest.writeInt(action);
        dest.writeInt(protocolVersion);
        dest.writeByte((byte) (nonWifiConfirm ? 1 : 0));
        dest.writeLong(startShowTime);
        dest.writeLong(endShowTime);
        dest.writeString(activity);

        dest.writeInt(activityExtras.size());
        for (Map.Entry<String, String> e : activityExtras.entrySet()) {
            dest.writeString(e.getKey());
            dest.writeString(e.getValue());
        }

        dest.writeString(url);

        dest.writeInt(customData.size());
        for (Map.Entry<String, String> e : customData.entrySet()) {
            dest.writeString(e.getKey());
            dest.writeString(e.getValue());
        }

        dest.writeString(level);
        dest.writeByte((byte) (!showOnLockScreen ? 0 : 1));
        dest.writeString(iconUrl);
        dest.writeString(imageUrl);
        dest.writeParcelable(startActivityIntent, flags);

        dest.writeInt(messageType);
        dest.writeString(startServiceIntent);
        dest.writeByte((byte) (isStartService ? 1 : 0));
        dest.writeString(startBroadcastIntent);
        dest.writeByte((byte) (isStartBroadcast ? 1 : 0));

    }

    /**
     * Required by Parcelable; it rebuilds a Message through the Parcel constructor when an intent
     * extra is read.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<Message> CREATOR = new Parcelable.Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel in) {
            return new Message(in);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };

}
