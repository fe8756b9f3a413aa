package com.zalvilor.android.swapface.download;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.ralsadex.framework.log.NLog;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;

/**
 * 通过OkHttp下载一个文件: 先写入临时文件{@link FileManager#getTempFile}, 完成后改名
 */
public class Downloader {
    /** 回调类型 */
    public static final int TYPE_PROGRESS = 1;
    public static final int TYPE_COMPLETE = 2;
    public static final int TYPE_ERROR = 4;

    public interface OnDownloadListener {
        void onDownload(DownloadEntity entity, int type, int errCode);
    }

    private final String mFilePath;
    private final OkHttpClient mOkHttpClient;
    private final DownloadTask mTask;
    private final URLParams.URLParamsCreator<DownloadEntity> mCreator;
    private volatile OnDownloadListener mListener;
    private volatile Call mCall;
    private volatile boolean mCanceled;

    public Downloader(String filePath, OkHttpClient okHttpClient, DownloadTask task,
                      URLParams.URLParamsCreator<DownloadEntity> creator) {
        this.mFilePath = filePath;
        this.mOkHttpClient = okHttpClient;
        this.mTask = task;
        this.mCreator = creator;
    }

    public void setOnDownloadListener(OnDownloadListener listener) {
        mListener = listener;
    }

    public void cancel() {
        mCanceled = true;
        Call call = mCall;
        if (call != null) {
            call.cancel();
        }
    }

    void download() {
        DownloadEntity entity = mTask.getEntity();
        URLParams<DownloadEntity> params = mCreator != null ? mCreator.createUrlParams(entity) : null;
        if (params == null) {
            params = new URLParams<>();
            params.url = entity.url;
            params.target = new File(mFilePath, entity.name);
            params.entity = entity;
        }
        File temp = FileManager.getTempFile(params.target);
        entity.pos = 0;

        InputStream in = null;
        FileOutputStream out = null;
        try {
            mCall = mOkHttpClient.newCall(new Request.Builder().url(params.url).build());
            Response response = mCall.execute();
            if (!response.isSuccessful()) {
                response.body().close();
                fail(entity, response.code() == 404 ? DownloadError.FAIL_HTTP_NOT_FOUND : DownloadError.FAIL_UNKNOWN);
                return;
            }
            entity.size = response.body().contentLength();
            notify(entity, TYPE_COMPLETE, DownloadError.SUCCESS_REQ);

            in = response.body().byteStream();
            out = new FileOutputStream(temp);
            byte[] buffer = new byte[8 * 1024];
            int progress = -1;
            int count;
            while ((count = in.read(buffer)) != -1) {
                if (mCanceled) {
                    fail(entity, DownloadError.FAIL_CANCEL);
                    return;
                }
                out.write(buffer, 0, count);
                entity.pos += count;
                if (entity.size > 0) {
                    int percent = (int) (entity.pos * 100 / entity.size);
                    if (percent != progress) {
                        progress = percent;
                        notify(entity, TYPE_PROGRESS, percent);
                    }
                }
            }
            out.close();
            out = null;
            if (params.target.exists()) {
                params.target.delete();
            }
            if (!temp.renameTo(params.target)) {
                fail(entity, DownloadError.FAIL_IO_ERROR);
                return;
            }
            entity.path = params.target.getAbsolutePath();
            entity.size = entity.pos;
            notify(entity, TYPE_COMPLETE, DownloadError.SUCCESS);
        } catch (SocketTimeoutException e) {
            fail(entity, DownloadError.SOCKET_TIMEOUT);
        } catch (IOException e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
            fail(entity, mCanceled ? DownloadError.FAIL_CANCEL : DownloadError.FAIL_IO_ERROR);
        } catch (Exception e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
            fail(entity, DownloadError.DOWNLOAD_EXCEPTION);
        } finally {
            close(in);
            close(out);
            mCall = null;
        }
    }

    private void fail(DownloadEntity entity, int errCode) {
        entity.state = DownloadStates.ERROR;
        notify(entity, TYPE_ERROR, errCode);
    }

    private void notify(DownloadEntity entity, int type, int errCode) {
        OnDownloadListener listener = mListener;
        if (listener != null) {
            listener.onDownload(entity, type, errCode);
        }
    }

    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }
}
