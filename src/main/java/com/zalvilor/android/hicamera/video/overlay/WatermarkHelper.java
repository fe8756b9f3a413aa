/*
 * Saves the user's chosen watermark style as a PNG in the app's external files directory.
 * exportWatermark writes the file and getWatermarkPath builds the same path, so the folder and
 * file name must match in both.
 */
package com.zalvilor.android.hicamera.video.overlay;

import android.content.Context;
import android.graphics.Bitmap;

import com.zalvilor.android.app.HiApplication;
import com.zalvilor.android.cameralib.ImageProcessor;
import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.zalvilor.android.cameralib.utils.PreferenceUtils;

import java.io.File;

public class WatermarkHelper {

  public static final int ZERO_VALUE = 0;

  public static final int ONE_VALUE = 1;

  public static final int FOUR_VALUE = 4;

  public static final int FIFTEEN_VALUE = 15;

  public static final int STYLE_TWO = 2;

  public static final int COLOR_WHITE = 0xFFFFFFFF;

  public static final int COLOR_PINK = 0xFFF899A7;

  public static final int COLOR_YELLOW = 0xFFFFDE36;

  public static final int COLOR_DARK_GRAY = 0xFF333333;

  public static final int COLOR_NEAR_BLACK = 0xFF241F1F;

  public static final int COLOR_WHITE_ALT = 0xFFFFFFFF;

  public static final String WATERMARK_FILE_NAME = "video_water.png";

  public static void exportWatermark(final Context context) {
    // The stored style defaults to "1" and is parsed as an integer, so a non-numeric value throws
    // NumberFormatException. Style 2 loads the asset named watermark2 from the watermark/ folder.
    int style = Integer.parseInt(PreferenceUtils.getString(context, "watermark", "1"));
    Bitmap bitmap = CameraUtils.loadLocalizedAssetBitmap(context, "watermark/",
        "watermark" + style);
    String dir = HiApplication.externalFilesPath + "/" + "watermark" + "/";
    File dirFile = new File(dir);
    if (!dirFile.exists()) {
      // Creates the watermark folder and any missing parents before saving into it.
      dirFile.mkdirs();
    }
    ImageProcessor.saveBitmap(bitmap, context, dir, WATERMARK_FILE_NAME,
        new ImageProcessor.PictureCallback() {
          @Override
          public void onPictureCreated(Bitmap bitmap) {
          }
        });
  }

  public static String getWatermarkPath() {
    return HiApplication.externalFilesPath + "/" + "watermark" + "/" + WATERMARK_FILE_NAME;
  }
}
