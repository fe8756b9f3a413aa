package jp.co.cyberagent.android.gpuimage.mask.controller;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files of the masks and frames kept under the app's files root:
 * masks in mask_new/&lt;id&gt;, frames in frame/&lt;id&gt;/frame.
 */
public class MaskFileUtils {

	/**
	 * Reads a whole (json) file as text; null when it can't be read.
	 */
	public static String readFile(File file) {
		if (file == null || !file.exists()) {
			return null;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(in, out);
			return out.toString("UTF-8");
		} catch (IOException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) > 0) {
			out.write(buffer, 0, len);
		}
	}

	public static boolean isMaskDownloaded(String root, int id) {
		return new File(root, "mask_new/" + id).exists();
	}

	public static boolean isFrameDownloaded(String root, int id) {
		return new File(root, "frame/" + id + "/frame").exists();
	}
}
