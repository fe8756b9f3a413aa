/*
 * Turns a JSON text into an array of MaskData records, one for each entry of its masklist array in
 * the same order. Each entry supplies a name, a type, an animation flag, four corner matrices and
 * a frame count. Entries of Cover type also get vertices read from a comma-separated uvdata
 * string. A JSON error, or an IllegalArgumentException such as a bad number in uvdata, discards
 * any entries already built, and the whole call returns null.
 */
package com.zalvilor.android.hicamera.camera.mask;

import jp.co.cyberagent.android.gpuimage.mask.controller.MaskData;
import jp.co.cyberagent.android.gpuimage.mask.controller.MaskType;
import jp.co.cyberagent.android.gpuimage.mask.controller.Matrix2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MaskConfigParser {
    public static MaskData[] parseMaskArray(String maskStr) {
        // Null or empty input returns null, the same result as a failed parse, so callers cannot
        // tell the two apart.
        if (maskStr == null || maskStr.length() == 0) return null;

        MaskData[] masks = null;
        try {
            JSONObject object = new JSONObject(maskStr);
            JSONArray maskArray = object.getJSONArray("masklist");
            masks = new MaskData[maskArray.length()];
            for (int i = 0; i < maskArray.length(); i++) {
                JSONObject maskObject = maskArray.getJSONObject(i);
                String maskName = maskObject.getString("name");
                MaskType type = MaskType.valueOf(maskObject.getString("type"));
                boolean isAnimation = maskObject.getBoolean("isAnimation");
                Matrix2 upleft = Matrix2.parse(maskObject.getString("upleft").trim(), 4, 1);
                Matrix2 upright = Matrix2.parse(maskObject.getString("upright").trim(), 4, 1);
                Matrix2 downleft = Matrix2.parse(maskObject.getString("downleft").trim(), 4, 1);
                Matrix2 downright = Matrix2.parse(maskObject.getString("downright").trim(), 4, 1);
                int frames = maskObject.getInt("frames");
                masks[i] = new MaskData(
                        maskName,
                        type,
                        isAnimation,
                        upleft,
                        upright,
                        downleft,
                        downright,
                        frames
                );
                // Only Cover masks read uvdata; for other types the key may be absent and vertices
                // is left as MaskData sets it.
                if (type == MaskType.Cover) {
                    String uvdata = maskObject.getString("uvdata");
                    float[] vertices = parseUvData(uvdata);
                    masks[i].vertices = vertices;
                }
            }
            return masks;
        } catch (JSONException | IllegalArgumentException e) {

        }
        return null;
    }

    /**
     * Converts each comma-separated item, in order, into a fixed 150-slot array, and slots past
     * the last item stay 0. For example, "0.1,0.5,1" fills slots 0 to 2 and leaves the other 147
     * at 0.0. A non-numeric item throws NumberFormatException, which the caller catches as an
     * IllegalArgumentException.
     */
    public static float[] parseUvData(String data) {
        String[] items = data.trim().split(",");
        final float[] fs = new float[150];
        for (int i = 0; i < items.length; i++) {
            fs[i] = Float.valueOf(items[i]);
        }
        return fs;
    }
}
