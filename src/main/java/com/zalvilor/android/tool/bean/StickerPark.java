/*
 * Describes one sticker part: trigger, layer and size settings plus a StickerPosition, a list of
 * rotation centres and a StickerScale, and turns them all into one nested JSON object. horizontal
 * and vertical forward to the position, while scaleY rescales the scale, the position and each
 * rotation centre by the same divisor 1 - offset, so they stay in proportion.
 */
package com.zalvilor.android.tool.bean;

import com.ralsadex.framework.log.NLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StickerPark {
    public boolean enable;

    public int frameCount;

    public int height;

    public int positionRelationType;

    public int positionType;

    public int triggerDelay;

    public int triggerLoop;

    public boolean triggerStop;

    public int triggerType;

    public int width;

    public int zPosition;

    public boolean isInit;

    public StickerPosition position;

    public List<Position> rotateCenter;

    public StickerScale scale;

    /**
     * height, width and zPosition are not set here and stay 0 until assigned, and isInit stays
     * false; one rotation centre at 200, 200 is added.
     */
    public StickerPark() {
        enable = true;
        frameCount = 1;
        positionRelationType = 1;
        positionType = 1;
        triggerDelay = 0;
        triggerLoop = 0;
        triggerStop = false;
        triggerType = 0;
        position = new StickerPosition();
        rotateCenter = new ArrayList<Position>();
        rotateCenter.add(new Position(46, 200.0F, 200.0F));
        scale = new StickerScale();
    }

    /**
     * A JSONException stops the remaining puts and is only logged in debug builds, so the returned
     * object may hold just the keys added before it.
     */
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("enable", this.enable);
            object.put("frameCount", this.frameCount);
            object.put("height", this.height);
            object.put("width", this.width);
            object.put("positionRelationType", this.positionRelationType);
            object.put("positionType", this.positionType);
            object.put("triggerDelay", this.triggerDelay);
            object.put("triggerLoop", this.triggerLoop);
            object.put("triggerStop", this.triggerStop);
            object.put("triggerType", this.triggerType);
            object.put("zPosition", this.zPosition);
            object.put("isInit", this.isInit);
            object.put("position", this.position.toJson());
            JSONArray rotateCenters = new JSONArray();
            for (Position position : this.rotateCenter) {
                rotateCenters.put(position.toJson());
            }
            object.put("rotateCenter", rotateCenters);
            object.put("scale", this.scale.toJson());
        } catch (JSONException e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
        return object;
    }

    public void horizontal(float offset) {
        position.horizontal(offset);
    }

    public void vertical(float offset) {
        position.vertical(offset);
    }

    public void scaleY(float offset) {
        scale.scaleY(offset);
        position.scaleY(offset);
        // With offset 0.5 the default centre at 200, 200 becomes 400, 400.
        for (Position position : rotateCenter) {
            position.x = position.x/(1-offset);
            position.y = position.y/(1-offset);
        }
    }
}
