package com.zalvilor.android.tool.bean;

import com.ralsadex.framework.log.NLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A point of a sticker part: the face key point it follows (index) and its offset x, y.
 */
public class Position {
    public int index;

    public float x;

    public float y;

    public Position(int index, float x, float y) {
        this.index = index;
        this.x = x;
        this.y = y;
    }

    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("index", this.index);
            object.put("x", this.x);
            object.put("y", this.y);
        } catch (JSONException e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
        return object;
    }

    @Override
    public String toString() {
        return "Position{index=" + index + ", x=" + x + ", y=" + y + "}";
    }
}
