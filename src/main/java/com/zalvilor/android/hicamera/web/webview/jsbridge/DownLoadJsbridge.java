/*
 * Handles the page's "downMaterial" request by starting a download of a material file and
 * reporting progress back to the page as "downloading" events. excute parses the request,
 * subscribes to download events and starts the download; the subscriber then feeds each event to
 * onStatusChanged until a completion is seen. For a finished chartlet download the file is
 * installed on the web view's queue, its database row is written on the "io" runner, and the
 * download entry is removed. Every report goes through sendEvent, which reuses one JSON object
 * holding a single "progress" field.
 */
package com.zalvilor.android.hicamera.web.webview.jsbridge;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zalvilor.android.app.HiApplication;
import com.zalvilor.android.base.BaseTaskRunner;
import com.zalvilor.android.download.support.WinkEvent;
import com.zalvilor.android.hicamera.camera.SeparatedValues;
import com.zalvilor.android.hicamera.camera.mask.DownloadStatus;
import com.zalvilor.android.hicamera.camera.mask.MaskFileManager;
import com.zalvilor.android.hicamera.camera.mask.data.db.MaterialDao;
import com.zalvilor.android.hicamera.camera.mask.data.model.Material;
import com.zalvilor.android.hicamera.web.webview.HawkWebView;
import com.zalvilor.android.hicamera.web.webview.JSInterface;
import com.ralsadex.framework.notification.NotificationCenter;
import com.ralsadex.framework.notification.Subscriber;
import com.briteria.wink.DownloadManager2;
import com.briteria.wink.request.DownloadState;
import com.briteria.wink.request.DownloadInfo;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class DownLoadJsbridge implements JSInterface {
    private static final String TAG = "DownLoadJsbridge";
    private static final int    CATEGORY_CHARLET = 0;
    private static final String EVENT_NAME = "downloading";

    /**
     * Set by each excute call; onStatusChanged and sendEvent read it, so it must be set before any
     * event is handled or progress is sent.
     */
    private HawkWebView mWebContext;
    /**
     * Reused for every event; each sendEvent overwrites its only key, "progress".
     */
    private JSONObject eventParemeter = new JSONObject();
    /**
     * Reset to false for each downMaterial request and set true on the first completed state;
     * after that the subscriber drops events until the next request.
     */
    private boolean isComplete = false;

    private Subscriber<WinkEvent> downloadEventSubscriber = new Subscriber<WinkEvent>() {
        @Override
        public void onEvent(WinkEvent event) {
            if (event != null && !isComplete) {
                onStatusChanged(event);
            }
        }
    };

    @Override
    public void excute(HawkWebView webContext, String func, String data, int callbackId) {
        mWebContext = webContext;
        if (!TextUtils.isEmpty(func)) {
            if (func.equalsIgnoreCase("downMaterial")) {
                isComplete = false;
                int typeId;
                int materialId;
                String materialUrl;
                try {
                    JSONObject entry = new JSONObject(data);
                    typeId = entry.getInt("typeid");
                    materialId = entry.getInt("materialid");
                    materialUrl = entry.getString("materialurl");
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // Missing keys or malformed JSON end the call before subscribing or starting
                    // anything, and the page gets no event.
                    return;
                }
                // Subscribing before startDownload lets the subscriber see the events that this
                // download raises.
                NotificationCenter.defaultCenter().subscriber(WinkEvent.class, downloadEventSubscriber);
                // The tag travels with the download so completion can recover the material;
                // onStatusChanged reads part 1 as the type id and part 2 as the material id, e.g.
                // typeid 3 and materialid 42 give the parts 0, 3, 42.
                String info = SeparatedValues.join(CATEGORY_CHARLET, typeId, materialId);
                DownloadManager2 downloadManager = DownloadManager2.getInstance();
                if(downloadManager != null) {
                    // A start result of 0 is reported as progress 0 and any other result as -1.
                    sendEvent(downloadManager.startDownload(materialUrl, info) == 0 ? 0 : -1);
                }
            }
        }
    }

    /**
     * Handles one download event: completed chartlet downloads are installed and recorded, active
     * ones report their progress, and every other state is ignored.
     */
    private void onStatusChanged(WinkEvent status) {
        final Context context = mWebContext.getContext();
        final DownloadInfo entry = status.entity;
        if (entry == null) {
            return;
        }
        int currentState = entry.getState();
        final String info = entry.getTag();
        final String[] array = SeparatedValues.split(info);
        if(TextUtils.isEmpty(info) || array == null) {
            return;
        }
        // first part is the category: a number, "chartlet" or "frame"
        int type = -1;
        if (TextUtils.isDigitsOnly(array[0])) {
            type = Integer.parseInt(array[0]);
        } else if (array[0].equals("chartlet")) {
            type = CATEGORY_CHARLET;
        } else if(array[0].equals("frame")) {
            // Category 1 is not the chartlet category, so a completed frame download sets
            // isComplete but installs nothing.
            type = 1;
        }
        if (currentState == DownloadState.completed.getValue()) {
            Log.i(TAG, "DownloadState.completed");
            // Set before the install is posted, so the subscriber drops any later events for this
            // request.
            isComplete = true;
            if (type == CATEGORY_CHARLET) {
                final File file = new File(entry.getLocalPath());
                mWebContext.post(new Runnable() {
                    @Override
                    public void run() {
                        // The material id part names the install target; on failure the page gets
                        // progress -1 and no row is written.
                        if(MaskFileManager.installMaskFile(file, array[2])) {
                            // Database work goes to the "io" runner so the posted task does not
                            // wait on it.
                            BaseTaskRunner.getInstance().execute("io", new Runnable() {
                                @Override
                                public void run() {
                                    final Material material = new Material();
                                    material.category = CATEGORY_CHARLET;
                                    // These parts come from the download tag; a part that is not
                                    // numeric throws inside the io task and no row is written.
                                    material.id = Integer.valueOf(array[2]);
                                    material.typeId = Integer.valueOf(array[1]);
                                    material.addTime = System.currentTimeMillis();

                                    // An existing row keeps its status; a new row starts as INIT,
                                    // or as DOWNLOADED when the mask files for this id are already
                                    // under the external files path. The row is inserted in both
                                    // cases.
                                    DownloadStatus status = MaterialDao.queryStatus(context, material);
                                    if (status == null) {
                                        material.status = DownloadStatus.INIT;
                                        if(jp.co.cyberagent.android.gpuimage.mask.controller.MaskFileUtils.isMaskDownloaded(HiApplication.externalFilesPath, material.id)) {
                                            material.status = DownloadStatus.DOWNLOADED;
                                        }
                                    } else {
                                        material.status = status;
                                    }
                                    MaterialDao.insert(context, material);
                                }
                            });
                        } else {
                            sendEvent(-1);
                        }
                        // The download entry is removed after both outcomes of the install.
                        DownloadManager2.getInstance().removeDownload(entry.getKey(), true);
                    }
                });
            }
        } else if (currentState == DownloadState.active.getValue()) {
            // Active downloads forward the entry's progress value unchanged.
            sendEvent(entry.getProgress());
        }
    }

    /**
     * Writes the value under "progress" and fires a "downloading" event with the JSON text, e.g.
     * {"progress":-1}; if put fails, the failure is only printed and the previous value is sent.
     */
    private void sendEvent(final int progress) {
        Log.i(TAG, "sendEvent");
        try {
            eventParemeter.put("progress", progress);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mWebContext.fireEvent(EVENT_NAME, eventParemeter.toString());
    }
}
