package com.ralsadex.mibc.library.stat;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.ralsadex.mibc.library.BuildConfig;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送行为上报实体类 (active log, push message status)
 */
public class PushActionEntity {

    private static final int protocolVersion = 2;
    private String appId;
    private String action;
    private int msgId = -1;
    private String androidId;
    private String imei;
    private String uuid;
    private String model;
    private String brand;
    private String language;
    private String countryCode;
    private int appVersionCode;
    private String appVersionName;
    private int osVersionCode;
    private String sdkVersion;
    private String packageName;
    private long time;

    public String toJsonString() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        InfoUtil.concatJson(jsonObject, "appId", appId);
        InfoUtil.concatJson(jsonObject, "action", action);
        InfoUtil.concatJson(jsonObject, "msgId", msgId);
        InfoUtil.concatJson(jsonObject, "androidId", androidId);
        InfoUtil.concatJson(jsonObject, "imei", imei);
        InfoUtil.concatJson(jsonObject, "uuid", uuid);
        InfoUtil.concatJson(jsonObject, "model", model);
        InfoUtil.concatJson(jsonObject, "brand", brand);
        InfoUtil.concatJson(jsonObject, "language", language);
        InfoUtil.concatJson(jsonObject, "geoCountryCode", countryCode);
        InfoUtil.concatJson(jsonObject, "appVersionCode", appVersionCode);
        InfoUtil.concatJson(jsonObject, "appVersionName", appVersionName);
        InfoUtil.concatJson(jsonObject, "osVersionCode", osVersionCode);
        InfoUtil.concatJson(jsonObject, "sdkVersion", sdkVersion);
        InfoUtil.concatJson(jsonObject, "packageName", packageName);
        InfoUtil.concatJson(jsonObject, "time", time);
        InfoUtil.concatJson(jsonObject, "protocolVersion", protocolVersion);
        return jsonObject.toString();
    }

    public static class Builder {

        private PushActionEntity entity;

        public Builder() {
            entity = new PushActionEntity();
        }

        public Builder appId(String appId) {
            entity.appId = appId;
            return this;
        }

        public Builder action(String action) {
            entity.action = action;
            return this;
        }

        public Builder msgId(int msgId) {
            entity.msgId = msgId;
            return this;
        }

        public Builder extra(Context context) {
            entity.androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            entity.imei = InfoUtil.imei(context);
            entity.uuid = InfoUtil.uuid(context);
            entity.model = Build.MODEL;
            entity.brand = Build.BRAND;
            entity.language = Locale.getDefault().getLanguage();
            entity.countryCode = Locale.getDefault().getCountry();
            entity.appVersionCode = InfoUtil.appVersionCode(context);
            entity.appVersionName = InfoUtil.appVersionName(context);
            entity.osVersionCode = Build.VERSION.SDK_INT;
            entity.sdkVersion = BuildConfig.VERSION_NAME;
            entity.packageName = context.getPackageName();
            return this;
        }

        public PushActionEntity build() {
            entity.time = System.currentTimeMillis();
            return entity;
        }
    }
}
