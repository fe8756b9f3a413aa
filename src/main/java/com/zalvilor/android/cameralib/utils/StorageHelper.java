/*
 * Finds external storage locations by parsing the output of the shell "mount" command and checks
 * whether they can be written. getMountedStoragePaths builds the candidate list and appends the
 * primary external storage path if the scan did not already include it. getSecondaryStoragePath
 * picks the first candidate unrelated to that primary path, and isSecondaryStorageWritable tests
 * it by creating and deleting a probe file.
 */
package com.zalvilor.android.cameralib.utils;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class StorageHelper {
	public static String getSecondaryStoragePath() {

		List<String> availableSotrages = getMountedStoragePaths();

		// The list always holds the primary path, so fewer than two entries means no other storage
		// was found.
		if (availableSotrages.size() < 2) {
			return null;
		}

		String mPrimaryStorage = getPrimaryStoragePath();
		for (String currentStoragePath : availableSotrages) {

			if (currentStoragePath == null) {
				continue;
			}

			if (currentStoragePath.equals(mPrimaryStorage)) {
				continue;
			}

			// Paths nested in each other count as the same storage: with primary
			// "/storage/emulated/0", the entry "/storage/emulated" is skipped, while
			// "/storage/1234-ABCD" is returned.
			if (mPrimaryStorage.contains(currentStoragePath)
					|| currentStoragePath.contains(mPrimaryStorage)) {
				continue;
			}

			return currentStoragePath;
		}

		return null;
	}
	
	public static boolean isExternalStorageMounted() {
		String state = Environment.getExternalStorageState();
		// Only a read-write mount counts; MEDIA_MOUNTED_READ_ONLY returns false.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}

		return false;
	}

	public static boolean isSecondaryStorageWritable() {

		boolean ret = false;
		final String secondarySDCARDDir = getSecondaryStoragePath();

		if (secondarySDCARDDir != null) {
			ret = isDirectoryWritable(secondarySDCARDDir + File.separator);
		}

		return ret;
	}

	public static boolean isDirectoryWritable(String directory) {
		boolean ret = false;
		if (directory == null) {
			return ret;
		}

		// The probe goes into DCIM/Alice under the directory, which is created if absent and left
		// in place afterwards.
		final File dir = new File(directory + "/DCIM/Alice/");
		if (dir.isDirectory() || dir.mkdirs()) {
			File file = new File(dir, ".keyTmpFile");

			try {
				// delete it first
				if (file.exists()) {
					// Removing a leftover probe first lets createNewFile report true, since it
					// returns false when the file already exists.
					file.delete();
				}

				ret = file.createNewFile();

				// delete it
				if (ret) {
					file.delete();
				}
			} catch (IOException e) {
				DebugLog.error(e.getMessage());
				ret = false;
			}
		}

		return ret;
	}

	public static String getPrimaryStoragePath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	public static List<String> getMountedStoragePaths() {
		List<String> paths = new ArrayList<String>();

		final String primaryStorage = getPrimaryStoragePath();

		BufferedReader bufReader = null;
		try {
			final Process proc = Runtime.getRuntime().exec("mount");
			final InputStream mountIn = proc.getInputStream();
			final InputStreamReader mountIs = new InputStreamReader(mountIn);
			bufReader = new BufferedReader(mountIs);

			String line;
			while ((line = bufReader.readLine()) != null) {
				// Lines naming "media" are dropped unless they also name "media_rw".
				if (!line.contains("media_rw") && line.contains("media")) {
					continue;
				}

				if (!line.contains("fat") && !line.contains("fuse")
						&& !line.contains("ntfs") && !line.contains("media_rw")) {
					continue;
				}

				if (line.contains("asec") || line.contains("secure")
						|| line.contains("system") || line.contains("cache")
						|| line.contains("sys") || line.contains("data")
						|| line.contains("tmpfs") || line.contains("shell")
						|| line.contains("root") || line.contains("acct")
						|| line.contains("proc") || line.contains("misc")
						|| line.contains("obb")) {
					continue;
				}

				// Mount lines read as device, mount point, type and options, so the second field
				// is the mount point, e.g. "/storage/1234-ABCD" from "/dev/fuse /storage/1234-ABCD
				// fuse rw".
				String[] parts = line.split(" ");
				if (parts == null || parts.length <= 1) {
					continue;
				}

				String fileSystemPath = parts[1];

				if (fileSystemPath == null) {
					continue;
				}

				if (paths.contains(fileSystemPath)) {
					continue;
				}

				if (fileSystemPath.contains("storage")) {
					// These well-known aliases of the primary card and USB OTG mounts are never
					// reported as separate storage.
					if("/storage/emulated/legacy".equals(fileSystemPath) ||
							"/storage/sdcard0".equals(fileSystemPath) ||
							"/sdcard".equals(fileSystemPath) ||
							"/mnt/sdcard".equals(fileSystemPath) ||					
							"/storage/uicc0".equals(fileSystemPath) ||
							"/storage/usbotg".equals(fileSystemPath)){
						continue;
					}
					paths.add(parts[1]);
				}
			}
		} catch (IOException e) {
			DebugLog.error(e.getMessage());
		}

		finally {
			if (bufReader != null) {
				try {
					bufReader.close();
				} catch (IOException e) {
					DebugLog.error(e.getMessage());
				}
			}
		}

		if (!paths.contains(primaryStorage)) {
			paths.add(primaryStorage);
		}

		return paths;
	}

}
