/*
 * Starts user-requested downloads for a list of materials and reflects each outcome in the
 * database, the adapter, the footer and published MaterialEvents. Keys are joined from type +
 * TYPE_OFFSET, typeId and id, so TYPE_LOCAL and TYPE_CUSTOM lead with 4 or 5, never the 0 used for
 * background downloads. A file that is already downloaded is installed, rendered and selected at
 * once. A queued download is marked as downloading. A lack of space shows downloading briefly and
 * then failed. cancelDownloads rebuilds the same keys to pause the downloads.
 */
package com.zalvilor.android.hicamera.camera.mask.download;

import android.content.Context;
import android.os.Handler;

import com.zalvilor.android.hicamera.camera.SeparatedValues;
import com.zalvilor.android.hicamera.camera.mask.DownloadStatus;
import com.zalvilor.android.hicamera.camera.mask.MaterialAdapter;
import com.zalvilor.android.hicamera.camera.mask.MaskFileManager;
import com.zalvilor.android.hicamera.camera.mask.MaterialRenderer;
import com.zalvilor.android.hicamera.camera.mask.data.MaterialDataCenter;
import com.zalvilor.android.hicamera.camera.mask.data.db.MaterialDao;
import com.zalvilor.android.hicamera.camera.mask.data.model.Material;
import com.zalvilor.android.hicamera.camera.mask.event.MaterialEvent;
import com.zalvilor.android.hicamera.view.FooterGridView;
import com.ralsadex.framework.log.NLog;
import com.ralsadex.framework.notification.NotificationCenter;
import com.briteria.wink.DownloadCodes;
import com.briteria.wink.DownloadManager2;
import com.briteria.wink.request.DownloadInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MaterialDownloader {
    public static final int TYPE_LOCAL = 0;
    public static final int TYPE_CUSTOM = 1;
    /**
     * Added to the type to form the first field of a key, e.g. TYPE_LOCAL 0 gives 4.
     */
    public static final int TYPE_OFFSET = 4;


    /******
     *
     * @param context
     * @param adapter 本地adapter需要在下载过程中更新进度条以及选中状态
     * @param wrapper 页脚wrapper
     * @param list
     * @param type
     * @param subType
     * @param collect
     * @param renderer
     * @param handler
     */
    public static void downloadMaterials(final Context context, final MaterialAdapter adapter, final FooterGridView.FooterAdapterWrapper wrapper, final List<Material> list, final int type, final int subType, final int collect, MaterialRenderer renderer, final Handler handler){
        for (int i=0; i<list.size(); i++) {

            /******
             * 执行 异步 下载 操作，立即返回，各种结果结果在download runnables 中执行
             */
            Material material = null;
            // The lookup is wrapped so that a failing get skips the item instead of ending the
            // loop.
            try {
                material = list.get(i);
            }catch (Exception e){
                if(NLog.isDebug()){
                    NLog.printStackTrace(e);
                }
            }

            if(material ==null)
                continue;

            // Items without a url, or already marked downloaded, are left untouched.
            if (material.url != null && DownloadStatus.DOWNLOADED != material.status) {
                String key = SeparatedValues.join(type + TYPE_OFFSET,
                        material.typeId, material.id);

                DownloadManager2 manager = DownloadManager2.getInstance();
                // A missing manager ends the whole loop, not just this item.
                if (manager == null) return;

                // Each result code below leads to a different status update.
                int result = manager.download(material.url, key);

                if (result == DownloadManager2.ALREADY_DOWNLOADED) {
                    // 1.已经下好，下载完成后把设置素材的downloadstatus
                    material.status= DownloadStatus.DOWNLOADED;
                    final int position = i;
                    // Selection is posted through the handler so the adapter changes on the
                    // handler's thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.setSelectedPosition(position);
                        }
                    });
                    // A downloaded material is also marked as collected and saved.
                    material.collect = 1;
                    MaterialDao.updateStatusOrCollect(context, material);
                    // Action 4 is published here only when the caller passes a nonzero collect
                    // flag.
                    if (collect != 0) {
                        NotificationCenter.defaultCenter().publish(new MaterialEvent(
                                4, type, subType));
                    }

                    //4.安装
                    //5.发renderDraw事件
                    //6.预览
                    //7.更新状态
                    //8.更新本地选中状态，
                    //9.更新本地页面选中状态
                    List<DownloadInfo> infoGroup = new ArrayList<>();
                    // If getCompletedTasks throws, the empty list is kept and nothing is
                    // installed, but rendering below still runs.
                    try {
                        infoGroup   =   DownloadManager2.getInstance().getCompletedTasks();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if(infoGroup!=null) {
                        for(DownloadInfo info:infoGroup){
                            // Completed tasks are matched by URL, not by key, so every completed
                            // task with the same URL is installed again.
                            if(info.getUrl().equals(material.url)){
                                File downloaded = new File(info.getFilePath());
                                if (type == TYPE_LOCAL) {
                                    // 解压打开
                                    MaskFileManager.installMaskFile(downloaded, String.valueOf(material.id));
                                } else if (type == TYPE_CUSTOM) {
                                    MaskFileManager.importMaterialFrame(info.getFilePath(), material);
                                }

                            }

                        }




                    }

                    // Draws the material, then publishes action 1, adds it to the custom list and
                    // records position i as selected.
                    renderer.draw(material);

                    NotificationCenter.defaultCenter().publish(new MaterialEvent(
                            1, type, subType));
                    MaterialDataCenter.getInstance().addToCustomList(context, type, subType, material);
                    MaterialDataCenter.getInstance().setSelectedPosition(type, subType, i);
                    //通知Download页面更新
                    NotificationCenter.defaultCenter().publish(new MaterialEvent(4,type,-3));

                } else if (result == DownloadCodes.ACTION_NONE) {
                    if (DownloadStatus.INIT.equals(material.status)
                            || !DownloadStatus.FAILED.equals(material.status)) {

                    }
                    // For ACTION_NONE the material becomes DOWNLOADING whatever its earlier
                    // status.
                    material.status = DownloadStatus.DOWNLOADING;

                } else if (result == DownloadCodes.ErrorCode.INSUFFICIENT_SPACE) {
                    // Shown as downloading first so the footer displays loading before the failure
                    // appears.
                    material.status = DownloadStatus.DOWNLOADING;
                    MaterialDao.updateStatusOrCollect(context, material);
                    //刷新UI status,页脚显示load
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(wrapper!=null)
                            wrapper.refresh();
                        }
                    });

                    final int id = material.id;
                    final int pos = i;
                    // After 300 ms the item is marked FAILED, but only if the same position still
                    // holds the same id; e.g. if id 17 at position 2 was replaced by id 20,
                    // nothing changes.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Material current= list.get(pos);
                            if(id==current.id){
                                current.status = DownloadStatus.FAILED;
                                MaterialDao.updateStatusOrCollect(context, current);
                                if(wrapper!=null)
                                wrapper.refresh();
                            }
                        }
                    },300);
                }
                // Saves the status for every result code, including codes not handled above.
                MaterialDao.updateStatusOrCollect(context, material);


                // Refreshes the footer after each item that was attempted.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(wrapper!=null)
                            wrapper.refresh();
                    }
                });

            }

        }
    }

    /**
     * Returns true for an empty list; it stops at the first material not marked downloaded.
     */
    public static boolean isAllDownloaded(ArrayList<Material> list){
        for(int i = 0 ; i<list.size(); i++){
            if(list.get(i).status != DownloadStatus.DOWNLOADED){
                return false;
            }
        }
        return true;


    }
    /**
     * Pauses rather than removes tasks, rebuilding the key from type, so type must match the one
     * used in downloadMaterials. Unlike downloadMaterials, it needs a non-null wrapper.
     */
    public static void cancelDownloads(int type,final FooterGridView.FooterAdapterWrapper wrapper, ArrayList<Material> list, Handler handler) {

        for(int i =0 ; i< list.size(); i++) {
            Material material = list.get(i);

            if (material.url != null && material.status != DownloadStatus.DOWNLOADED) {
                String key = SeparatedValues.join(type + TYPE_OFFSET,
                        material.typeId, material.id);

                DownloadManager2.getInstance().pause(key);

            }
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                wrapper.refresh();
            }
        });

    }







}
