/*
 * Loads SimpleUrl requests. getKey builds a DownloadInfo from a SimpleUrl, getFetcher supplies an
 * EmptyResourceFetcher, and getFile picks where the download is saved. The saved name is the URL's
 * hashed key without "url_", plus the URL's extension, placed in the configured download directory
 * or in an app directory named "winks". The nested factory creates the handler.
 */
package com.briteria.wink.request;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.briteria.wink.DownloadManager2;
import com.briteria.wink.loader.AbstractLoaderFactory;
import com.briteria.wink.loader.AbstractRequestLoader;
import com.briteria.wink.loader.EmptyResourceFetcher;
import com.briteria.wink.loader.LoaderRegistry;
import com.briteria.wink.loader.ResourceFetcher;
import com.briteria.wink.loader.ResourceLoader;

import java.io.File;
import java.util.Locale;

public class SimpleUrlFileHandler extends AbstractRequestLoader<SimpleUrl> {
	private final Context context;

	private SimpleUrlFileHandler(Context context) {
		this.context = context;
	}

	@Override
	public DownloadInfo getKey(SimpleUrl data) {
		final DownloadInfo info = new DownloadInfo();
		// The record key is the derived file name, while the title gets the hashed key.
		info.setKey(data.getFileName());
		info.setType(data.tag);
		info.setTitle(data.getTitle());
		info.setUrl(data.getUrl());
		info.setFileName(data.getFileName());
		info.setData(data);
		// getFilePath returns the URL, so the record's file path is the URL string.
		info.setFilePath(data.getFilePath());

		return info;
	}

	@Override
	public ResourceFetcher<SimpleUrl> getFetcher(SimpleUrl data) {
		return new EmptyResourceFetcher<SimpleUrl>();
	}

	@Override
	public File getFile(SimpleUrl data, DownloadInfo info) {
		File destFolder = DownloadManager2.getInstance().getConfig().getDownloadDir();
		if (destFolder == null) {
			// The external files directory is used when external storage is mounted or is not
			// removable; otherwise a private internal directory named "winks" is used.
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
					|| !Environment.isExternalStorageRemovable()) {
				destFolder = context.getExternalFilesDir("winks");
			} else {
				destFolder = context.getDir("winks", Context.MODE_PRIVATE);
			}
		}
		// A key "url_<digest>" becomes "<digest>", and with extension "zip" the file is
		// "<digest>.zip"; replace removes every occurrence of "url_", not just the prefix.
		final String simpleName = data.getTitle().replace("url_", "");
		final String suffix = data.ext;
		final File saveName;
		if (TextUtils.isEmpty(suffix)) {
			saveName = new File(destFolder, simpleName);
		} else {
			// Locale.US keeps the formatting independent of the device locale.
			final String fileName = String.format(Locale.US, "%s.%s", simpleName, suffix);
			saveName = new File(destFolder, fileName);
		}
		return saveName;
	}

	public static class SimpleUrlFileHandlerFactory extends AbstractLoaderFactory<SimpleUrl> {
		@Override
		public ResourceLoader<SimpleUrl, DownloadInfo> createLoader(final Context context,
				final LoaderRegistry loaderRegistry) {
			return new SimpleUrlFileHandler(context);
		}
	}
}
