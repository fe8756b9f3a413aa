/*
 * Assembles a flat record describing the device and app for a registration report and serializes
 * it to JSON. A caller goes through the nested Builder: token and appId come from the caller, and
 * extra(Context) fills every other instance field from system settings, Build constants, the
 * default Locale, a GPS fix, display metrics and the InfoUtil helpers. toJsonString passes each
 * field through InfoUtil.concatJson, so empty, "null" or negative values are left out of the
 * output rather than written. Equality is decided by comparing hashes of that JSON text.
 */
package com.ralsadex.mibc.library.stat;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.ralsadex.mibc.library.utils.LocationUtils;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * fcm 注册上报实体类
 */
public class FcmRegisterEntity {

    /**
     * Static, so the builder never sets it; written into every payload as "protocolVersion", and
     * because it is non-negative the int overload of concatJson always keeps it.
     */
    private static final int protocolVersion = 2;
    private String token;
    private String androidId;
    private String imei;
    private String mac;
    private String imsi;
    private String appId;
    private String uuid;
    private String model;
    private String brand;
    private String serialNo;
    private String language;
    private String countryCode;
    /**
     * Holds "" when no GPS fix is available, which concatJson then drops, so the key is absent
     * rather than empty.
     */
    private String gpsCountryCode;
    /**
     * Holds -1 when the package lookup in InfoUtil fails; the int overload of concatJson skips
     * negatives, so the key is then missing from the JSON.
     */
    private int appVersionCode;
    private String appVersionName;
    private int osVersionCode;
    private String osVersionName;
    private String screenResolution;
    private String cu;
    private String cuVersion;
    private String sdkVersion;
    private String operator;

    @Override
    public String toString() {
        // Readable dump for logs; it does not include the two country codes, so use toJsonString
        // to see exactly what is reported.
        return "FcmRegisterEntity{" +
                "token='" + token + '\'' +
                ", androidId='" + androidId + '\'' +
                ", imei='" + imei + '\'' +
                ", mac='" + mac + '\'' +
                ", imsi='" + imsi + '\'' +
                ", appId='" + appId + '\'' +
                ", uuid='" + uuid + '\'' +
                ", model='" + model + '\'' +
                ", brand='" + brand + '\'' +
                ", serialNo='" + serialNo + '\'' +
                ", language='" + language + '\'' +
                ", appVersionCode=" + appVersionCode +
                ", appVersionName='" + appVersionName + '\'' +
                ", osVersionCode=" + osVersionCode +
                ", osVersionName='" + osVersionName + '\'' +
                ", screenResolution='" + screenResolution + '\'' +
                ", cu='" + cu + '\'' +
                ", cuVersion='" + cuVersion + '\'' +
                ", protocolVersion=" + protocolVersion +
                ", sdkVersion=" + sdkVersion +
                ", operator=" + operator +
                '}';
    }

    @Override
    public boolean equals(Object obj) {
        // The argument is cast without a type check, so callers must pass a FcmRegisterEntity; any
        // other type raises ClassCastException here, and null fails at entity.toJsonString().
        FcmRegisterEntity entity = (FcmRegisterEntity) obj;
        int hashCode1 = 0;
        int hashCode2 = 0;
        try {
            // Both sides are serialized by the same toJsonString in the same key order, so equal
            // field values give equal text; fields that concatJson omits take no part in the
            // comparison.
            hashCode1 = toJsonString().hashCode();
            hashCode2 = entity.toJsonString().hashCode();
        } catch (JSONException e) {
            e.printStackTrace();
            // If either serialization throws, equality falls back to Object identity.
            return super.equals(obj);
        }
        return hashCode1 == hashCode2;
    }

    /**
     * Builds a fresh JSONObject on each call from the current fields; strings go through the
     * String overload (drops empty or "null"), ints through the int overload (drops negatives).
     */
    public String toJsonString() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        InfoUtil.concatJson(jsonObject,"token", token);
        InfoUtil.concatJson(jsonObject,"androidId", androidId);
        InfoUtil.concatJson(jsonObject,"imei", imei);
        InfoUtil.concatJson(jsonObject,"mac", mac);
        InfoUtil.concatJson(jsonObject,"imsi", imsi);
        InfoUtil.concatJson(jsonObject,"appId", appId);
        InfoUtil.concatJson(jsonObject,"uuid", uuid);
        InfoUtil.concatJson(jsonObject,"model", model);
        InfoUtil.concatJson(jsonObject,"serialNo", serialNo);
        InfoUtil.concatJson(jsonObject,"language", language);
        // The locale country is sent under "geoCountryCode", not under the field's own name, so
        // receivers must read that key.
        InfoUtil.concatJson(jsonObject,"geoCountryCode", countryCode);
        InfoUtil.concatJson(jsonObject,"gpsCountryCode", gpsCountryCode);
        InfoUtil.concatJson(jsonObject,"appVersionCode", appVersionCode);
        InfoUtil.concatJson(jsonObject,"appVersionName", appVersionName);
        InfoUtil.concatJson(jsonObject,"osVersionCode", osVersionCode);
        InfoUtil.concatJson(jsonObject,"osVersionName", osVersionName);
        InfoUtil.concatJson(jsonObject,"screenResolution", screenResolution);
        InfoUtil.concatJson(jsonObject,"cu", cu);
        InfoUtil.concatJson(jsonObject,"cuVersion", cuVersion);
        InfoUtil.concatJson(jsonObject,"protocolVersion", protocolVersion);
        InfoUtil.concatJson(jsonObject,"sdkVersion", sdkVersion);
        InfoUtil.concatJson(jsonObject,"operator", operator);
        InfoUtil.concatJson(jsonObject,"brand", brand);
        return jsonObject.toString();
    }

    /**
     * Every setter writes straight into the single entity created in the constructor, and build()
     * returns that same instance, so setters called after build() still change the returned
     * object.
     */
    public static class Builder {

        private FcmRegisterEntity entity;

        public Builder() {
            entity = new FcmRegisterEntity();
        }

        public Builder token(String token) {
            entity.token = token;
            return this;
        }

        public Builder appId(String appId) {
            entity.appId = appId;
            return this;
        }

        /**
         * Fills every field except token and appId; ANDROID_ID and the Locale values are read
         * directly, the rest via Build, LocationUtils, DisplayMetrics and InfoUtil, each of which
         * may yield null or "" that toJsonString later drops.
         */
        public Builder extra(Context context) {
            entity.androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            entity.imei = InfoUtil.imei(context);
            entity.mac = InfoUtil.mac(context);
            entity.imsi = InfoUtil.imsi(context);
            entity.uuid = InfoUtil.uuid(context);
            entity.model = Build.MODEL;
            entity.serialNo = InfoUtil.serialNo(context);
            entity.language = Locale.getDefault().getLanguage();
            entity.countryCode = Locale.getDefault().getCountry();
            Location location = LocationUtils.getGPSLocation(context);
            // LocationUtils.getGPSLocation may give null; the country lookup is only attempted
            // with a real Location.
            if (location!=null)
                entity.gpsCountryCode = LocationUtils.getLocationCountryCode(context, location);
            else
                entity.gpsCountryCode = "";
            entity.appVersionCode = InfoUtil.appVersionCode(context);
            entity.appVersionName = InfoUtil.appVersionName(context);
            entity.osVersionCode = Build.VERSION.SDK_INT;
            entity.osVersionName = Build.VERSION.RELEASE;
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // Raw pixel size of the current display metrics, width first; for example 1080 wide
            // and 2340 high gives "1080x2340".
            entity.screenResolution = dm.widthPixels + "x" + dm.heightPixels;
            entity.cu = InfoUtil.CU();
            entity.cuVersion = InfoUtil.CU_VERSION();
            entity.operator = InfoUtil.getNetworkOperatorName(context);
            // A fixed literal, not read from any build configuration; change it here when the
            // reported SDK version changes.
            entity.sdkVersion = "v7.0.0.0.0220.0";
            entity.brand = Build.BRAND;
            return this;
        }

        /**
         * Returns the builder's own instance, not a copy.
         */
        public FcmRegisterEntity build() {
            return entity;
        }
    }
}
