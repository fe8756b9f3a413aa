/*
 * Holds two lists of Position points, A and B, that callers fill through putPointA and putPointB,
 * turns them into a JSON object with one array per list, and can rescale every point in place. The
 * Position objects passed in are stored as they are, so scaleY changes the same objects any other
 * holder of them sees.
 */
package com.zalvilor.android.tool.bean;

import com.ralsadex.framework.log.NLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Scale {
    public List<Position> pointA;

    public List<Position> pointB;

    public Scale() {
        pointA = new ArrayList<Position>();
        pointB = new ArrayList<Position>();
    }

    public void putPointA(Position position) {
        pointA.add(position);
    }

    public void putPointB(Position position) {
        pointB.add(position);
    }

    /**
     * Builds fresh JSON arrays from each point's own toJson; a JSONException from put is only
     * logged in debug builds, and the object is returned as built so far.
     */
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        JSONArray pointA = new JSONArray();
        JSONArray pointB = new JSONArray();
        for (Position position : this.pointA) {
            pointA.put(position.toJson());
        }
        for (Position position : this.pointB) {
            pointB.put(position.toJson());
        }
        try {
            object.put("pointA", pointA);
            object.put("pointB", pointB);
        } catch (JSONException e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
        return object;
    }

    public void scaleY(float offset) {
        for (Position position : pointA) {
            if (NLog.isDebug()) {
                NLog.v("==Scale==", "pointA:" + position.toString());
            }
            // Dividing by 1 - offset enlarges for offsets between 0 and 1 and shrinks for negative
            // ones: with offset 0.2, x = 96 becomes 96 / 0.8 = 120.
            position.x = position.x/(1-offset);
            position.y = position.y/(1-offset);
            if (NLog.isDebug()) {
                NLog.v("==Scale==", "pointA:" + position.toString());
            }
        }
        for (Position position : pointB) {
            if (NLog.isDebug()) {
                NLog.v("==Scale==", "pointB:" + position.toString());
            }
            position.x = position.x/(1-offset);
            position.y = position.y/(1-offset);
            if (NLog.isDebug()) {
                NLog.v("==Scale==", "pointB:" + position.toString());
            }
        }
    }
}
