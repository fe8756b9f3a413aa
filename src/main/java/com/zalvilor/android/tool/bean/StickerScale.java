/*
 * Pairs two Scale objects for the x and y directions and nests their JSON under scaleX and scaleY;
 * only scaleX gets default points.
 */
package com.zalvilor.android.tool.bean;

import com.ralsadex.framework.log.NLog;

import org.json.JSONException;
import org.json.JSONObject;

public class StickerScale {
    public Scale scaleX;

    public Scale scaleY;

    private float rate;

    public StickerScale() {
        rate = 1.0f;
        scaleX = new Scale();
        scaleY = new Scale();
        // Point A at 96, 96 and point B at 302, 96 lie on one horizontal line.
        scaleX.putPointA(new Position(74, 96.0F, 96.0F));
        scaleX.putPointB(new Position(77, 302.0F, 96.0F));
    }

    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("scaleX", this.scaleX.toJson());
            object.put("scaleY", this.scaleY.toJson());
        } catch (JSONException e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
        return object;
    }

    /**
     * Rescales the points of scaleX alone, through Scale.scaleY.
     */
    public void scaleY(float offset) {
        scaleX.scaleY(offset);
    }
}
