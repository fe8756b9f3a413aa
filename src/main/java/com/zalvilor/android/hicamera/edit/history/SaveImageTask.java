/*
 * Saves one bitmap as a timestamp-named JPEG on a background thread, showing the container as an
 * overlay while it runs. On success the bitmap returned by ImageProcessor.saveBitmap goes into
 * CameraUtils.cachedBitmap and CompleteActivity opens with the file path. On failure a toast
 * reports it.
 */
package com.zalvilor.android.hicamera.edit.history;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.zalvilor.android.cameralib.ImageProcessor;
import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.complete.CompleteActivity;
import com.zalvilor.android.hicamera.util.ResourceUtils;
import com.ralsadex.framework.log.NLog;

import java.io.File;

public class SaveImageTask extends AsyncTask<Void, Void, String> {
	private Context context;
	private FrameLayout container;

	private Bitmap bitmap;

	public SaveImageTask(Context context, FrameLayout container, Bitmap bitmap) {
		this.context = context;
		this.container = container;
		this.bitmap = bitmap;
	}

	@Override
	protected void onPreExecute() {
		container.setVisibility(View.VISIBLE);
	}

	@Override
	protected String doInBackground(Void... voids) {
		String fileName = CameraUtils.getTimestampString()
				+ ".jpg";
		try {
			// The file goes in CameraUtils' storage path; a null result counts as failure and
			// falls through to "0".
			Bitmap bitmapFromExFace = ImageProcessor.saveBitmap(context, CameraUtils.getStoragePath(context), fileName, bitmap);
			if (bitmapFromExFace != null) {
				CameraUtils.cachedBitmap = bitmapFromExFace;
				return CameraUtils.getStoragePath(context) + File.separator + fileName;
			}
		} catch (Throwable t) {
			if (NLog.isDebug()) {
				NLog.printStackTrace(t);
			}
		}
		// "0" marks a failed save
		return "0";
	}

	@Override
	protected void onPostExecute(String s) {
		onSaved(s);
	}

	/**
	 * Runs on the main thread. The overlay is hidden in both cases, and null or "0" in any case
	 * means failure.
	 */
	protected void onSaved(String fileName) {
		container.setVisibility(View.GONE);
		if (fileName == null || "0".equalsIgnoreCase(fileName)) {
			Toast.makeText(context, ResourceUtils.getString(R.string.save_failed), Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(context, CompleteActivity.class);
			intent.putExtra("intent_adid", ResourceUtils.getString(R.string.native_ad_unitid_edit));
			intent.putExtra("intent_path", fileName);
			context.startActivity(intent);
			Toast.makeText(context, ResourceUtils
					.getString(R.string.exface_result_save_successfully), Toast.LENGTH_SHORT).show();
		}
	}
}
