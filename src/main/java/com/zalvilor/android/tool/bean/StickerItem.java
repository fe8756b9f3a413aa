/*
 * Collects sticker parts by string index and produces the JSON for a sticker: a backgroundEdge
 * block of fixed settings, a parts object keyed by index, and a version string. parkMps holds the
 * live StickerPark objects while parts holds JSON built from them, and only the three-argument
 * addNewPark writes to both; toJson reads parts, not parkMps.
 */
package com.zalvilor.android.tool.bean;

import android.graphics.Bitmap;

import com.ralsadex.framework.log.NLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StickerItem {
    public HashMap<String, StickerPark> parkMps;

    public JSONObject parts;

    public JSONObject backgroundEdge;

    public HashMap<String, Bitmap> bitmapMaps;

    public List<String> keys;

    public String version;

    public StickerItem() {
        parkMps = new HashMap<>();
        parts = new JSONObject();
        backgroundEdge = new JSONObject();
        bitmapMaps = new HashMap<>();
        keys = new ArrayList<>();
        version = "1.1";
        initBackground();
    }

    private void initBackground() {
        try {
            backgroundEdge.put("color", -1);
            backgroundEdge.put("displayFrames", 0);
            backgroundEdge.put("enable", false);
            backgroundEdge.put("triggerDelay", 0);
            backgroundEdge.put("triggerType", 0);
            backgroundEdge.put("width", 5);
            backgroundEdge.put("zposition", 1);
        } catch (JSONException e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
    }

    /**
     * Does nothing when index is already in parkMps, so the first part added under an index is
     * kept. The JSON is taken once here, so later changes to the StickerPark do not show in parts
     * until it is put there again.
     */
    public void addNewPark(String index, int height, int width) {
        if (!parkMps.containsKey(index)) {
            StickerPark stickerPark = new StickerPark();
            stickerPark.height = height;
            stickerPark.width = width;
            parkMps.put(index, stickerPark);
            try {
                parts.put(index, stickerPark.toJson());
            } catch (JSONException e) {
                if (NLog.isDebug()) {
                    NLog.printStackTrace(e);
                }
            }
        }
    }

    /**
     * Stores only in parkMps, so a part added this way is left out of toJson; a duplicate index is
     * ignored.
     */
    public void addNewPark(String index, StickerPark stickerPark) {
        if (!parkMps.containsKey(index)) {
            parkMps.put(index, stickerPark);
        }
    }

    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("backgroundEdge", this.backgroundEdge);
            object.put("parts", parts);
            object.put("version", version);
        } catch (JSONException e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
        return object;
    }
}
