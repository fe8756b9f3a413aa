/*
 * A singleton that downloads pending materials in the background while on Wi-Fi and installs each
 * one as it finishes. Network changes and the scheduleDownload and schedulePause calls post
 * delayed messages to a main-thread handler. Each post first cancels any pending message, so only
 * the latest request runs. downloadOnWifi enqueues every material whose auto-download status is 0,
 * using a key joined from 0, typeId and id. When a DownloadTaskEvent reports a completed task with
 * such a key, the subscriber installs the file on the io runner, records the result, publishes a
 * MaterialEvent and removes the task. Creating the instance registers both listeners.
 */
package com.zalvilor.android.hicamera.camera.mask.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zalvilor.android.app.HiApplication;
import com.zalvilor.android.base.BaseTaskRunner;
import com.zalvilor.android.download.support.WinkEvent;
import com.zalvilor.android.hicamera.camera.SeparatedValues;
import com.zalvilor.android.hicamera.camera.mask.MaskFileManager;
import com.zalvilor.android.hicamera.camera.mask.data.db.MaterialDao;
import com.zalvilor.android.hicamera.camera.mask.data.model.Material;
import com.zalvilor.android.hicamera.camera.mask.event.MaterialEvent;
import com.ralsadex.framework.log.NLog;
import com.ralsadex.framework.network.NetworkHelper;
import com.ralsadex.framework.notification.NotificationCenter;
import com.ralsadex.framework.notification.Subscriber;
import com.briteria.wink.DownloadManager2;
import com.briteria.wink.request.DownloadInfo;
import com.briteria.wink.request.DownloadState;

import java.io.File;
import java.util.List;

public class AutoDownloadManager {
    /**
     * Passed as the third argument of enqueue for every background download.
     */
    public static final int AUTO_TYPE = 1;
    private static final int MSG_DOWNLOAD = 0;
    private static final int MSG_PAUSE = 1;



    /**
     * Bound to the main looper, so downloadOnWifi and pauseAll run on the main thread whatever
     * thread scheduled them.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DOWNLOAD:
                    downloadOnWifi();
                    break;
                case MSG_PAUSE:
                    pauseAll();
                    break;
            }
        }
    };

    /**
     * Reacts to task events published on NotificationCenter and handles only completed tasks whose
     * key carries a numeric material id.
     */
    private Subscriber<DownloadTaskEvent> autoCompleteSubscriber = new Subscriber<DownloadTaskEvent>() {
        @Override
        public void onEvent(DownloadTaskEvent event) {

            if(event==null)
                return;
            final DownloadInfo info = event.task;
            if (info == null)
                return;
            String key = info.getKey();
            if (key == null)
                return;
            // The third field of the key is the material id, as built in downloadOnWifi; the task
            // is skipped unless that field is all digits and the task state is completed.
            final String[] data = SeparatedValues.split(key);
            if (data != null && TextUtils.isDigitsOnly(data[2]) && info.getState() == DownloadState.completed.getValue()) {
                final File file = new File(info.getFilePath());
                // Unpacking the file and writing to the database are moved to the io task runner.
                BaseTaskRunner.getInstance().execute("io", new Runnable() {
                    @Override
                    public void run() {
                        Context context = HiApplication.getAppContext();

                        boolean success = MaskFileManager
                                .installMaskFile(file, data[2]);

                        // Stores whether installation succeeded, keyed by the id parsed from the
                        // task key.
                        MaterialDao.updateAutoDownloadStatus
                                (context, Integer.parseInt(data[2]), success);

                        MaterialEvent materialEvent = new MaterialEvent();
                        materialEvent.category = 0;
                        materialEvent.action = 3;
                        materialEvent.winkEvent = WinkEvent.statusChanged(info, null);
                        materialEvent.mode = 1;
                        NotificationCenter.defaultCenter()
                                .publish(materialEvent);

                        // Drops the completed task from the download manager once installation has
                        // been attempted, whether or not it succeeded.
                        DownloadManager2.getInstance().removeTask(info.getId(), true);

                        if (NLog.isDebug())
                            NLog.d("AutoCompleteEvent", "key : %s", key);
                    }
                });

            }
        }


    };



    /**
     * Debounces network changes by cancelling any pending action; after 3 seconds, Wi-Fi starts
     * downloads and any other status pauses them.
     */
    NetworkHelper.NetworkInductor networkInductor = new NetworkHelper.NetworkInductor() {
        @Override
        public void onNetworkChanged(NetworkHelper.NetworkStatus status) {
            boolean wifi = status.equals(NetworkHelper.NetworkStatus.NetworkReachableViaWiFi);
            handler.removeMessages(MSG_DOWNLOAD);
            handler.removeMessages(MSG_PAUSE);
            if (!wifi) {
                handler.sendEmptyMessageDelayed(MSG_PAUSE, 3000);
            }else {
                handler.sendEmptyMessageDelayed(MSG_DOWNLOAD, 3000);
            }

        }
    };
    /**
     * The constructor registers listeners, so each extra instance adds another subscriber and
     * another network listener.
     */
    public AutoDownloadManager() {
        register();
    }

    /**
     * Uses the holder idiom, so the instance and its registration are created on the first call,
     * guarded by class initialisation.
     */
    public static AutoDownloadManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void register(){
        if( autoCompleteSubscriber !=null)
            NotificationCenter.defaultCenter().subscriber
                    (DownloadTaskEvent.class,
                            autoCompleteSubscriber);
        NetworkHelper.sharedHelper().addNetworkInductor(networkInductor);
    }

    /**
     * Removes both listeners; register can attach them again later.
     */
    public void unregister(){
        if(autoCompleteSubscriber!=null)
            NotificationCenter.defaultCenter().unsubscribe
                    (DownloadTaskEvent.class,
                            autoCompleteSubscriber);
        if(networkInductor!=null)
            NetworkHelper.sharedHelper().removeNetworkInductor(networkInductor);
    }

    private static class InstanceHolder {
        static final AutoDownloadManager INSTANCE = new AutoDownloadManager();
    }

    /**
     * Replaces any pending action with a download after 2 seconds; repeated calls keep pushing the
     * start back.
     */
    public void scheduleDownload() {
        handler.removeMessages(MSG_DOWNLOAD);
        handler.removeMessages(MSG_PAUSE);
        handler.sendEmptyMessageDelayed(MSG_DOWNLOAD, 2000);
    }

    /**
     * Replaces any pending action with a pause after 2 seconds.
     */
    public void schedulePause() {
        handler.removeMessages(MSG_DOWNLOAD);
        handler.removeMessages(MSG_PAUSE);
        handler.sendEmptyMessageDelayed(MSG_PAUSE, 2000);
    }

    public void downloadOnWifi() {

        // Checked again when the message runs, since the network may have changed during the
        // delay.
        if (!NetworkHelper.sharedHelper().isWifiActive())
            return;

        Context context = HiApplication.getAppContext();

        // Only materials whose auto-download status is 0 are fetched.
        List<Material> materials = MaterialDao.queryAutoDownloadStatus(context, 0);

        for (Material material : materials) {

            // For example, typeId 3 and id 42 give a key whose first field is 0 and whose third
            // field is 42, which the completion subscriber parses.
            String key = SeparatedValues.join(0, material.typeId, material.id);
            DownloadManager2  manager2 = DownloadManager2.getInstance();
            if(manager2!=null){
                try {
                    manager2.enqueue(material.url,key, AUTO_TYPE);
                }catch (Exception e){
                    if (NLog.isDebug())
                        NLog.printStackTrace(e);
                }
            }

        }
    }

    /**
     * Pauses every task the manager reports as downloading, including tasks this class did not
     * start.
     */
    public void pauseAll() {
        DownloadManager2 manager2 = DownloadManager2.getInstance();
        if (manager2 == null)
            return;
        List<DownloadInfo> infos = manager2.getDownloadingTasks();
        if (infos == null)
            return;
        for (DownloadInfo info : infos) {
            manager2.pause(info.getKey());
        }
    }

}
