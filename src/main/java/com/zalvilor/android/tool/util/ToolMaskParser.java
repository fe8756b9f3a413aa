/*
 * Converts between mask JSON, an object whose "masklist" array holds one entry per mask, and
 * MaskData. jsonToMask reads each entry's name, location, type, animation flag, four corner
 * matrices and frame count, and for Cover masks also the uvdata vertices; maskToJson writes the
 * same keys from MaskHolder data, plus alpha but without uvdata.
 */
package com.zalvilor.android.tool.util;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.mask.controller.MaskType;
import jp.co.cyberagent.android.gpuimage.mask.controller.MaskData;
import jp.co.cyberagent.android.gpuimage.mask.controller.Matrix2;
import jp.co.cyberagent.android.gpuimage.mask.MaskHolder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ToolMaskParser {

    /**
     * Returns null for null or empty input and for any JSON error, including a missing key, so one
     * bad entry discards the whole list; an unknown type name throws IllegalArgumentException from
     * valueOf instead.
     */
    public static MaskData[] jsonToMask(String input) {

        if (input == null || input.length() == 0)
            return null;

        try {
            JSONObject object = new JSONObject(input);

            JSONArray masklist = object.getJSONArray("masklist");

            MaskData[] masks = new MaskData[masklist.length()];

            for (int i = 0; i < masklist.length(); i++) {

                JSONObject config = masklist.getJSONObject(i);

                String name = config.getString("name");

                String location = config.getString("location");

                MaskType type = MaskType.valueOf(config.getString("type"));

                boolean animation = config.getBoolean("isAnimation");

                Matrix2 upLeft = Matrix2.parse(config.getString("upleft").trim(), 4, 1);

                Matrix2 upRight = Matrix2.parse(config.getString("upright").trim(), 4, 1);

                Matrix2 downLeft = Matrix2.parse(config.getString("downleft").trim(), 4, 1);

                Matrix2 downRight = Matrix2.parse(config.getString("downright").trim(), 4, 1);

                int frames = config.getInt("frames");

                MaskData maskData = new MaskData(name, type, animation, upLeft, upRight, downLeft, downRight, frames);

                maskData.location = location;
                masks[i] = maskData;
                if (type == MaskType.Cover) {
                    // Only Cover entries are read with uvdata; ToolMaskUtil later expands these
                    // vertices or, for Flat masks, replaces them.
                    masks[i].vertices = StringToFloatArray(config.getString("uvdata"));
                }
            }

            return masks;
        } catch (JSONException e) {
        }

        return null;
    }

    /**
     * Same parsing as ToolFileUtil.StringToFloatArray: at most 150 comma-separated values, with
     * unused slots left 0.
     */
    public static float[] StringToFloatArray(String str) {
        String[] strs = str.trim().split(",");
        float[] results = new float[150];
        for (int i = 0; i < strs.length; i++) {
            results[i] = Float.valueOf(strs[i]);
        }
        return results;
    }

    private static final String JSON_BASE = "masklist";
    /**
     * Builds {"masklist":[...]} with one object per holder, so each holder needs non-null data. A
     * null list gives "", and a JSON error prints the stack trace and also gives "".
     */
    public static String maskToJson(List<MaskHolder> holders) {

        if (holders != null) {
            JSONObject output = new JSONObject();
            JSONArray masklist = new JSONArray();
            try {
                for (MaskHolder holder : holders) {
                    MaskData mask = holder.data;

                    JSONObject config = new JSONObject();
                    config.put("location", mask.location);
                    config.put("name", mask.name);
                    config.put("upleft", mask.upLeft);
                    config.put("upright", mask.upRight);
                    config.put("downleft", mask.downLeft);
                    config.put("downright", mask.downRight);
                    config.put("type", mask.type);
                    config.put("isAnimation", mask.animated);
                    config.put("frames", mask.frames);
                    config.put("alpha",mask.alpha);
                    masklist.put(config);

                }
                output.put(JSON_BASE, masklist);

                return output.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return "";
    }

    /**
     * Returns the JSON of an empty mask list, {"masklist":[]}; if the put fails it returns "".
     */
    public static String maskItemToJson() {

        String str = "";
        JSONObject output = new JSONObject();
        JSONArray masklist = new JSONArray();
        try {
            output.put(JSON_BASE, masklist);

            str = output.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return str;
    }

}
