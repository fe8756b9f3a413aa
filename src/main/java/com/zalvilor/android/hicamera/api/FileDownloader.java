/*
 * Downloads a URL into a local file and reports the File through ResultCallback. One variant runs
 * asynchronously on the OkHttp client from ApiClientFactory; the other runs synchronously through
 * HttpURLConnection. Both copy the body in 2048-byte chunks, and both delete the partly written
 * file when a read or write throws an IOException. The File is cast unchecked to the callback's
 * type parameter, so callers should declare the callback with T as File.
 */
package com.zalvilor.android.hicamera.api;

import com.zalvilor.android.app.HiApplication;
import com.zalvilor.android.cameralib.net.ApiClientFactory;
import com.zalvilor.android.hicamera.util.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FileDownloader {
	
	/**
	 * In the asynchronous variant, an existing file counts as already downloaded and onSuccess
	 * runs at once on the caller's thread. Otherwise, onSuccess or onFailure runs later on an
	 * OkHttp callback thread.
	 */
	public static <T> void download(String url, final File file, final ResultCallback<T> callback) {
		
		if (file.exists()) {
			callback.onSuccess((T) file);
			return;
		}
		
		Request request = new Request.Builder().url(url).build();
		// The cast to OkHttpClient.Builder selects which getHttpClient overload receives the null
		// argument.
		ApiClientFactory.getInstance(HiApplication.getContext()).getHttpClient((OkHttpClient.Builder) null)
		.newCall(request)
		.enqueue(new okhttp3.Callback() {
			
			@Override
			public void onFailure(Call call, IOException e) {
				// Connection failures, timeouts and cancellation arrive here, and the callback
				// receives no exception detail.
				callback.onFailure();
			}
			
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// The file is checked again after the response arrives. If it was created while
				// the request was in flight, it is reported as is and not rewritten.
				if (file.exists()) {
					callback.onSuccess((T) file);
					return;
				}
				InputStream inputStream = null;
				byte[] bytes = new byte[2048];
				FileOutputStream fileOutputStream = null;
				try {
					// A non-2xx response fails before the output file is opened, so no empty file
					// is left behind.
					if (!response.isSuccessful()) {
						callback.onFailure();
						return;
					}
					long total = response.body().contentLength();
					long current = 0;
					inputStream = response.body().byteStream();
					// Opening the FileOutputStream creates or truncates the file. From here on a
					// failure leaves partial content, which the catch block deletes.
					fileOutputStream = new FileOutputStream(file);
					
					while (true) {
						int length = inputStream.read(bytes);
						if (length == -1)
							break;
						current += length;
						fileOutputStream.write(bytes, 0, length);
					}
					
					fileOutputStream.flush();
					callback.onSuccess((T) file);
					
				} catch (IOException e) {
					// The output stream is closed before delete so the partial file can be
					// removed. The later close in finally is then a second, quiet close.
					IoUtils.closeQuietly(fileOutputStream);
					file.delete();
					callback.onFailure();
				} finally {
					IoUtils.closeQuietly(inputStream);
					IoUtils.closeQuietly(fileOutputStream);
				}
			}
		});
	}
	
	/**
	 * The synchronous variant does the whole download on the calling thread, so it must run off
	 * the main thread. With cache false, an existing file is overwritten instead of being reported
	 * at once.
	 */
	public static <T> void download(String url, final File file, final ResultCallback<T> callback, boolean cache) {
		if (cache && file.exists()) {
			callback.onSuccess((T) file);
			return;
		}
		
		try {
			
			URL u = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) u.openConnection();
			// Both the connect timeout and the read timeout are 30 * 1000 = 30000 ms.
			conn.setConnectTimeout(30 * 1000);
			conn.setReadTimeout(30 * 1000);
			
			// getInputStream throws an IOException when the connection fails or the status is an
			// HTTP error, for example FileNotFoundException for 404. The outer catch turns that
			// into onFailure before the file is opened.
			InputStream inputStream = conn.getInputStream();
			byte[] bytes = new byte[2048];
			FileOutputStream fileOutputStream = null;
			try {
				long current = 0;
				fileOutputStream = new FileOutputStream(file);
				
				while (true) {
					int length = inputStream.read(bytes);
					if (length == -1)
						break;
					current += length;
					fileOutputStream.write(bytes, 0, length);
				}
				
				fileOutputStream.flush();
				IoUtils.closeQuietly(inputStream);
				IoUtils.closeQuietly(fileOutputStream);
				// onSuccess is called inside the try. If it throws a runtime exception, the outer
				// catch also calls onFailure for the same download.
				callback.onSuccess((T) file);
				
			} catch (IOException e) {
				IoUtils.closeQuietly(inputStream);
				IoUtils.closeQuietly(fileOutputStream);
				file.delete();
				callback.onFailure();
			}
		} catch (Exception e) {
			// The outer catch covers MalformedURLException, connection errors and any other
			// exception. It reports failure without touching the file.
			callback.onFailure();
		
		}
	}
}
