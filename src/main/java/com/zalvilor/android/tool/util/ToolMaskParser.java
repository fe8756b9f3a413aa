package com.zalvilor.android.tool.util;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.mask.controller.MaskType;
import jp.co.cyberagent.android.gpuimage.mask.controller.f;
import jp.co.cyberagent.android.gpuimage.mask.controller.j;
import jp.co.cyberagent.android.gpuimage.mask.g;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ToolMaskParser {

    public static f[] jsonToMask(String input) {

        if (input == null || input.length() == 0)
            return null;

        try {
            JSONObject object = new JSONObject(input);

            JSONArray masklist = object.getJSONArray("masklist");

            f[] masks = new f[masklist.length()];

            for (int i = 0; i < masklist.length(); i++) {

                JSONObject config = masklist.getJSONObject(i);

                String name = config.getString("name");

                String location = config.getString("location");

                MaskType type = MaskType.valueOf(config.getString("type"));

                boolean animation = config.getBoolean("isAnimation");

                j upLeft = j.a(config.getString("upleft").trim(), 4, 1);

                j upRight = j.a(config.getString("upright").trim(), 4, 1);

                j downLeft = j.a(config.getString("downleft").trim(), 4, 1);

                j downRight = j.a(config.getString("downright").trim(), 4, 1);

                int frames = config.getInt("frames");

                f maskData = new f(name, type, animation, upLeft, upRight, downLeft, downRight, frames);

                maskData.a = location;
                masks[i] = maskData;
                if (type == MaskType.Cover) {
                    float[] vertices = StringToFloatArray(config.getString(""));
                    masks[i].j = vertices;
                }
            }

            return masks;
        } catch (JSONException e) {
        }

        return null;
    }

    public static float[] StringToFloatArray(String str) {
        String[] strs = str.trim().split(",");
        float[] results = new float[150];
        for (int i = 0; i < strs.length; i++) {
            results[i] = Float.valueOf(strs[i]);
        }
        return results;
    }

    private static final String JSON_BASE = "masklist";
    public static String maskToJson(List<g> holders) {

        if (holders != null) {
            JSONObject output = new JSONObject();
            JSONArray masklist = new JSONArray();
            try {
                for (g holder : holders) {
                    f mask = holder.c;

                    JSONObject config = new JSONObject();
                    config.put("location", mask.a);
                    config.put("name", mask.b);
                    config.put("upleft", mask.d);
                    config.put("upright", mask.e);
                    config.put("downleft", mask.f);
                    config.put("downright", mask.g);
                    config.put("type", mask.c);
                    config.put("isAnimation", mask.i);
                    config.put("frames", mask.h);
                    config.put("alpha",mask.k);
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
