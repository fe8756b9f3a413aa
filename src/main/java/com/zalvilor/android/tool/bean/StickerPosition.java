/*
 * Keeps the anchor points of a sticker part in two lists and serializes them as the positionX and
 * positionY arrays. The shift and scale methods all act on the points in positionX, moving them in
 * place.
 */
package com.zalvilor.android.tool.bean;

import com.ralsadex.framework.log.NLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StickerPosition {

    public List<Position> positionX;

    public List<Position> positionY;

    public StickerPosition() {
        positionX = new ArrayList<Position>();
        positionY = new ArrayList<Position>();
        // Two separate Position objects with equal values go into positionX; positionY starts
        // empty.
        positionX.add(new Position(46, 200.0F, 200.0F));
        positionX.add(new Position(46, 200.0F, 200.0F));
    }

    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        JSONArray positionXs = new JSONArray();
        JSONArray positionYs = new JSONArray();
        for (Position position : positionX) {
            positionXs.put(position.toJson());
        }
        for (Position position : positionY) {
            positionYs.put(position.toJson());
        }
        try {
            object.put("positionX", positionXs);
            object.put("positionY", positionYs);
        } catch (JSONException e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
        return object;
    }

    public void horizontal(float offset) {
        for (Position position : this.positionX) {
            // Adds offset to each x, so 200 with offset 10 becomes 210; vertical does the same for
            // y.
            position.x += offset;
        }
    }

    public void vertical(float offset) {
        for (Position position : this.positionX) {
            position.y += offset;
        }
    }

    public void scaleY(float offset) {
        for (Position position : positionX) {
            // Same divisor as Scale.scaleY: an x of 200 with offset 0.2 becomes 250.
            position.x = position.x/(1-offset);
            position.y = position.y/(1-offset);
        }
    }
}
