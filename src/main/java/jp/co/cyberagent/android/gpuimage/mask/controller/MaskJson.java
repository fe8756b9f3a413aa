/*
 * Converts masks to and from a JSON object whose single key, maskListKey, holds an array of mask
 * objects. toJson writes each MaskInfo, or a single MaskData as a one-element array. fromJson
 * reads such an array back into MaskInfo objects, rebuilding each corner with Matrix2.parse and,
 * for Cover masks, filling vertices from a comma-separated uvdata string.
 */
package jp.co.cyberagent.android.gpuimage.mask.controller;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MaskJson {

	/**
	 * Public and not final, so reassigning it changes the key used for both writing and reading.
	 */
	public static String maskListKey = "masklist";

	public static String toJson(MaskInfo[] masks) {
		JSONObject jsonObj = new JSONObject();
		String maskStr = "";
		try {
			JSONArray maskArr = new JSONArray();
			for (MaskInfo mask : masks) {
				JSONObject maskObj = new JSONObject();
				maskObj.put("location", mask.location);
				maskObj.put("name", mask.name);
				// Matrix2 and MaskType are not JSON types, so org.json stores their toString text:
				// space-separated floats and the enum name. fromJson reads these back with
				// Matrix2.parse and MaskType.valueOf.
				maskObj.put("upleft", mask.upLeft);
				maskObj.put("upright", mask.upRight);
				maskObj.put("downleft", mask.downLeft);
				maskObj.put("downright", mask.downRight);
				maskObj.put("type", mask.type);
				maskObj.put("isAnimation", mask.animated);
				maskObj.put("frames", mask.frames);
				maskObj.put("alpha", mask.alpha);
				maskArr.put(maskObj);
			}
			jsonObj.put(maskListKey, maskArr);
			maskStr = jsonObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return maskStr;
	}

	public static String toJson(MaskData mask) {
		JSONObject jsonObj = new JSONObject();
		String maskStr = "";
		try {
			JSONArray maskArr = new JSONArray();
			JSONObject maskObj = new JSONObject();
			maskObj.put("location", mask.location);
			maskObj.put("name", mask.name);
			maskObj.put("upleft", mask.upLeft);
			maskObj.put("upright", mask.upRight);
			maskObj.put("downleft", mask.downLeft);
			maskObj.put("downright", mask.downRight);
			maskObj.put("type", mask.type);
			maskObj.put("isAnimation", mask.animated);
			maskObj.put("frames", mask.frames);
			maskObj.put("alpha", mask.alpha);
			maskArr.put(maskObj);
			jsonObj.put(maskListKey, maskArr);
			maskStr = jsonObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return maskStr;
	}

	/**
	 * Fills a fixed 150-slot array: "1,2,3" gives 1, 2 and 3 followed by 147 zeros. More than 150
	 * values overflow the array, and a non-numeric entry throws NumberFormatException.
	 */
	public static float[] parseFloats(String floats) {
		String[] floatStrs = floats.trim().split(",");
		float[] res = new float[150];
		for (int i = 0; i < floatStrs.length; i++) {
			res[i] = Float.valueOf(floatStrs[i]);
		}
		return res;
	}

	public static MaskInfo[] fromJson(String maskStr) {
		MaskInfo[] masks = null;
		// Null or empty input returns null, and so does any later JSONException, so a caller never
		// receives a partial array. Exceptions from Float.valueOf or MaskType.valueOf are not
		// caught here.
		if (maskStr == null || maskStr.length() == 0) {
			return masks;
		}
		try {
			JSONObject jsonObj = new JSONObject(maskStr);
			JSONArray maskArr = jsonObj.getJSONArray(maskListKey);
			masks = new MaskInfo[maskArr.length()];
			for (int i = 0; i < maskArr.length(); i++) {
				JSONObject maskObj = maskArr.getJSONObject(i);
				String location = maskObj.getString("location");
				String name = maskObj.getString("name");
				String upLeft = maskObj.getString("upleft").trim();
				String upRight = maskObj.getString("upright").trim();
				String downLeft = maskObj.getString("downleft").trim();
				String downRight = maskObj.getString("downright").trim();
				// Each corner must hold exactly four space-separated floats; otherwise parse
				// yields null and the MaskInfo gets a null matrix.
				Matrix2 upLeftMat = Matrix2.parse(upLeft, 4, 1);
				Matrix2 upRightMat = Matrix2.parse(upRight, 4, 1);
				Matrix2 downLeftMat = Matrix2.parse(downLeft, 4, 1);
				Matrix2 downRightMat = Matrix2.parse(downRight, 4, 1);
				MaskType type = MaskType.valueOf(maskObj.getString("type"));
				boolean animated = maskObj.getBoolean("isAnimation");
				int frames = maskObj.getInt("frames");
				int alpha = maskObj.getInt("alpha");
				masks[i] = new MaskInfo(location, name, upLeftMat, upRightMat,
						downLeftMat, downRightMat, type, animated, frames, alpha);
				if (type == MaskType.Cover) {
					String vertices = maskObj.getString("uvdata");
					float[] vers = parseFloats(vertices);
					masks[i].vertices = vers;
				}
			}
		} catch (JSONException e) {
			masks = null;
		}
		return masks;
	}
}
