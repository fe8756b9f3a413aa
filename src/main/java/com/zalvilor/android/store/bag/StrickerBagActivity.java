/*
 * Shows the purchased stickers for the account id passed in the intent and lets the user download,
 * stop, open or delete each one. onCreate subscribes to download events and starts
 * loadBuyerRecords, which fetches purchase records on a background thread, merges products stored
 * locally and indexes them in productsById, then posts MSG_LOAD_LIST so the handler builds the
 * adapter on the main thread. Download events are matched to products by their key parsed as a
 * product id, and they update fields on the product objects that the adapter reads before it is
 * notified. Finished zips are extracted off the main thread and recorded as a Type, its Materials
 * and a MaterialDao2 row, followed by a MaterialEvent. onDestroy unsubscribes and drops pending
 * handler work.
 */
package com.zalvilor.android.store.bag;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zalvilor.android.cameralib.TrackerHolder.EventTracker;
import com.zalvilor.android.cameralib.utils.CommonDialog;
import com.zalvilor.android.cameralib.utils.ThreadUtils;
import com.zalvilor.android.download.support.WinkTypeEvent;
import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.camera.mask.DownloadStatus;
import com.zalvilor.android.hicamera.camera.mask.MaskFileManager;
import com.zalvilor.android.hicamera.camera.mask.data.db.MaterialDao;
import com.zalvilor.android.hicamera.camera.mask.data.db.TypeDao;
import com.zalvilor.android.hicamera.camera.mask.data.model.Material;
import com.zalvilor.android.hicamera.camera.mask.data.model.Type;
import com.zalvilor.android.hicamera.camera.mask.event.MaterialEvent;
import com.zalvilor.android.hicamera.view.HawkImageView;
import com.zalvilor.android.store.bean.ProductDetailResponseBean;
import com.zalvilor.android.store.bean.StrickerProduct;
import com.zalvilor.android.store.db.MaterialDao2;
import com.zalvilor.android.store.detail.StickerDetailActivity;
import com.zalvilor.android.store.network.StrickerStoreMgmt;
import com.zalvilor.android.store.view.CircleProgress.CircleProgressView;
import com.zalvilor.android.store.view.HawkLoadingView;
import com.zalvilor.android.store.view.WrapContentLinearLayoutManager;
import com.zalvilor.android.ui.base.BaseActivity;
import com.ralsadex.framework.log.NLog;
import com.ralsadex.framework.network.NetworkHelper;
import com.ralsadex.framework.notification.NotificationCenter;
import com.ralsadex.framework.notification.Subscriber;
import com.briteria.wink.DownloadManager2;
import com.briteria.wink.request.DownloadState;
import com.briteria.wink.request.SimpleUrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的贴纸界面
 */

public class StrickerBagActivity extends BaseActivity implements View.OnClickListener,
        MyStickerAdapter.StickerActionListener {
    /**
     * Message codes for the handler. Background tasks send these instead of touching views, so all
     * list and visibility changes happen on the handler's thread.
     */
    private static final int MSG_LOAD_LIST=101;//刷新数据列表
    private static final int MSG_ITEM_PROGRESS=102;//刷新某一项进度
    private static final int MSG_ITEM_FINISHED=103;//刷新下载完成的某一项
    private HawkImageView goBackView;
    private ImageView editView;
    private RecyclerView stickerMenuList;
    private RelativeLayout emptyLayout;
    private HawkLoadingView loadingView;
    private MyStickerAdapter adapter;
    /**
     * Backing list for the adapter; indexes in it are the positions passed to notifyItemChanged
     * and remove. loadBuyerRecords replaces it with a new list, so a reference to the old list is
     * not updated.
     */
    private List<StrickerProduct> products=null;
    /**
     * Holds the request from the latest onDownloadClick and is overwritten on each click.
     */
    private SimpleUrl downloadRequest;
    private String accountId;//用户id
    private LinearLayout retryLayout;//重试view
    private Button retryButton;
    /**
     * Holds the same objects as products, keyed by product id, so a download event can find its
     * product without scanning the list and its changes show in the list.
     */
    private SparseArray<StrickerProduct> productsById;//产品表
    /**
     * Type tag given to every request built here; the subscriber drops events whose type differs,
     * so downloads started elsewhere never touch this list.
     */
    public static final String stickerDownloadType = "sticker_store_download";

    /**
     * Kept in step with the adapter's edit mode; it only changes when an adapter exists.
     */
    private boolean editMode=false;
    /**
     * Created as a field while the activity is constructed, so it runs its messages on that
     * thread's looper, which is where views may be changed.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case MSG_LOAD_LIST:
                    // Without network the retry layout is shown, but the adapter is still built
                    // below from whatever products holds, and the empty and edit views keep their
                    // current visibility.
                    if(NetworkHelper.sharedHelper().isNetworkAvailable()) {
                        if (products != null && products.size() != 0) {
                            emptyLayout.setVisibility(View.GONE);
                            editView.setVisibility(View.VISIBLE);
                        } else {
                            emptyLayout.setVisibility(View.VISIBLE);
                            editView.setVisibility(View.INVISIBLE);
                        }
                    }else {
                        retryLayout.setVisibility(View.VISIBLE);
                    }
                    loadingView.setVisibility(View.GONE);
                    // A new adapter is made on every load, including each load started from the
                    // retry button.
                    adapter = new MyStickerAdapter(StrickerBagActivity.this, products,
                            StrickerBagActivity.this);
                    stickerMenuList.setAdapter(adapter);
                    break;
                case MSG_ITEM_PROGRESS:
                    if (adapter!=null){
                        // arg1 holds the adapter position chosen by the sender.
                        int pos = msg.arg1;
                        adapter.notifyItemChanged(pos);
                    }
                break;
                case MSG_ITEM_FINISHED:
                    if (adapter!=null){
                        int pos = msg.arg1;
                        // -1 comes from handleDownloadCompleted when the finished product is no
                        // longer in products (indexOf found nothing), so there is no row to
                        // refresh.
                        if (pos != -1) {
                            adapter.notifyItemChanged(pos);
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Raw Subscriber registered for WinkTypeEvent, so every published download event arrives here
     * and is cast before filtering.
     */
    private Subscriber<WinkTypeEvent> downloadSubscriber = new Subscriber() {
        @Override
        public void onEvent(Object event) {
            WinkTypeEvent download = (WinkTypeEvent) event;
            filterDownloadEvent(download);
        }

        public void filterDownloadEvent(WinkTypeEvent download) {
            if (download == null) {
                return;
            }
            // Events without an entity or of another download type are ignored.
            if (download.entity == null || !stickerDownloadType.equals(download.getType())) {
                return;
            }

            onDownloadEvent(download);
        }
    };
    /**
     * Event value 2 is taken as a progress update; any other value is handled by the entity's
     * state, where only completed and stopped change anything.
     */
    private void onDownloadEvent(WinkTypeEvent download) {
        //下载进度

        if (download.event == 2) {
            if (NLog.isDebug()) {
                NLog.v(TAG, "下载进度,progress=" + download.entity.getProgress());
            }

            // The key is parsed back into the product id, matching the id string onDownloadClick
            // puts in the request.
            int rowId = Integer.valueOf(download.entity.getKey());

            StrickerProduct product = null;
            if (null != this.productsById) {
                product = this.productsById.get(rowId);
            }


            if (null != product) {
                int progress = download.entity.getProgress();
                // Live progress is capped at 95: a reported 97 shows as 95, while 94 stays 94.
                // Only extraction in handleDownloadCompleted or handleZipDownloaded sets 100.
                if (progress > 94) {
                    progress = 95;
                }
                product.startOrStop=true;
                product.progress = progress;
                // Each progress event schedules its own full refresh after 200 ms; onDestroy
                // clears any still pending.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(adapter != null){
                            adapter.notifyDataSetChanged();
                        }
                    }
                },200);

            }
        } else {
            // The entity's state is compared with DownloadState values; paused only logs and
            // leaves the product as it is.
            int status = download.entity.getState();
            if (status == DownloadState.completed.getValue()) {
                if (NLog.isDebug()) {
                    NLog.v(TAG, "下载完成");
                }
                handleDownloadCompleted(download);
            } else if (status == DownloadState.paused.getValue()) {
                if (NLog.isDebug()) {
                    NLog.v(TAG, "暂停");
                }
            } else if (status == DownloadState.stopped.getValue()) {
                if (NLog.isDebug()) {
                    NLog.v(TAG, "停止（网络中断等异常");
                }

                // A stopped download clears isDownLoading and refreshes the list only when the
                // flag was still set, so repeated stop events cause no extra refresh.
                int rowId = Integer.valueOf(download.entity.getKey());
                StrickerProduct product = null;
                if (null != this.productsById) {
                    product = this.productsById.get(rowId);
                }
                if (null != product) {
                    if (product.isDownLoading) {
                        product.isDownLoading = false;
                        if(adapter != null){
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }
    /**
     * Subscribes before starting the load so download events are heard while the list is built,
     * and creates empty containers so lookups and the handler never see null before the load
     * finishes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NotificationCenter.defaultCenter().subscriber(WinkTypeEvent.class, downloadSubscriber);
        Intent intent=getIntent();
        // loadBuyerRecords only does work when this extra is non-empty.
        accountId=intent.getStringExtra("mAccountId");
        products=new ArrayList<>();
        productsById = new SparseArray<>();
        loadBuyerRecords();
    }

    /**
     * Builds the product list on a background thread from server purchase records plus local
     * products, then hands it to the handler. Called from onCreate and from the retry button.
     */
    private void loadBuyerRecords() {
        if(!TextUtils.isEmpty(accountId)) {
            ThreadUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The server's purchase records become the base list, replacing anything
                        // loaded before.
                        products=StrickerStoreMgmt.getBuyerRecord(accountId);

                        //加上库里数据
                        List<StrickerProduct> downloadProducts= MaterialDao2.queryByPayType(StrickerBagActivity.this,2);
                        // Adds local products with pay type 2 that the server list lacks; contains
                        // relies on StrickerProduct's equals.
                        for(StrickerProduct product:downloadProducts){
                            if (!products.contains(product)) {
                                if(product.downloadStatus==1) {//如果不包涵这个贴纸，而且是下载完成的贴纸才加进去
                                    products.add(product);
                                }else {//当下载一半的贴纸，需要在我的贴纸界面显示
                                    // For a local product that is not fully downloaded, its
                                    // details are fetched from the server and added instead of the
                                    // local copy; if the fetch returns null or no data, the
                                    // product is left out.
                                    ProductDetailResponseBean responseBean = StrickerStoreMgmt.getProductDetail(product.id);
                                   if (responseBean != null && responseBean.data != null){
                                       responseBean.data.status=2;//状态置为已购买
                                       products.add(responseBean.data);
                                   }

                                }
                            }
                        }

                        // Every product is marked with status 2 and indexed by id; put replaces an
                        // earlier entry with the same id, so the later product wins in
                        // productsById.
                        if (products != null && products.size() > 0) {
                            for (int i = 0; i < products.size(); i++) {
                                StrickerProduct product = products.get(i);
                                product.status = 2;
                                productsById.put(product.id, product);
                            }
                        }

                        // The list is ready; the handler switches views and creates the adapter on
                        // its own thread.
                        handler.sendEmptyMessage(MSG_LOAD_LIST);
                    }catch (Exception e){
                        if(NLog.isDebug()){
                            NLog.printStackTrace(e);
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                loadingView.setVisibility(View.GONE);
                                retryLayout.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Supplies this screen's layout to BaseActivity's setup.
     */
    @Override
    protected void setContent() {
        super.setContent();
        setContentView(R.layout.activity_stickerbag);
    }

    @Override
    protected void initView() {
        super.initView();
        retryLayout=(LinearLayout) findViewById(R.id.lyt_retry);
        goBackView=(HawkImageView)findViewById(R.id.iv_goBack);
        editView=(ImageView)findViewById(R.id.iv_edit);
        stickerMenuList=(RecyclerView)findViewById(R.id.my_stiker_menu);
        emptyLayout=(RelativeLayout)findViewById(R.id.rl_default);
        // Vertical list that uses the wrap-content layout manager.
        stickerMenuList.setLayoutManager(new WrapContentLinearLayoutManager(this, OrientationHelper.VERTICAL, false));
        loadingView=(HawkLoadingView)findViewById(R.id.view_loading);
        loadingView.setVisibility(View.VISIBLE);
        retryButton=(Button)findViewById(R.id.btn_retry);
        retryButton.setOnClickListener(this);
        goBackView.setOnClickListener(this);
        editView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDownloadClick(View v, int pos, StrickerProduct product,
                                CircleProgressView circleProgress,ImageView iconView) {

       //统计
        String id = String.valueOf(product.id);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("goods_id",id);
        EventTracker.getInstance().logEvent(this, "st_store_my_download", params);

       if(NetworkHelper.sharedHelper().isNetworkAvailable()){
            DownloadManager2 downloadManager = DownloadManager2.getInstance();

            // The product id is used both as the request's second argument and as its row id,
            // which is how later events and stop calls map back to this product.
            downloadRequest = new SimpleUrl(product.zipUrl,String.valueOf(product.id),stickerDownloadType);
            downloadRequest.setRowId(product.id);
            if (downloadManager != null) {
                if (!downloadManager.isDownloading(downloadRequest)) {
                    //当前下载列表中没有开始下载
                    EventTracker.getInstance().logSimpleEvent(this, "st_store_my_continue");
                    // startOrStop is set right after start; the adapter is not notified here, so
                    // the row changes on the next progress refresh.
                    int rtnStatus = downloadManager.start(downloadRequest, -1);
                    product.startOrStop = true;
                    //返回4096时直接处理已下载的文件
                    if(rtnStatus == 4096){
                        product.progress = 94;
                        if(DownloadManager2.getInstance().isDownloaded(downloadRequest)){
                            String zipFile = DownloadManager2.getInstance().getFilePath(downloadRequest);
                            handleZipDownloaded(zipFile, product.id, pos);
                        }
                    }
                }else{
                    EventTracker.getInstance().logSimpleEvent(this, "st_store_my_stop");
                    // Stops by the request title, the product id string, and marks the product as
                    // not running.
                    downloadManager.stop(downloadRequest.getTitle());
                    product.startOrStop = false;
                }
            }
        }
    }

    @Override
    public void onDeleteClick(View v, int pos,StrickerProduct product) {
        if (NLog.isDebug()) {
            Toast.makeText(StrickerBagActivity.this, "点击删除了" + pos, Toast.LENGTH_SHORT)
                    .show();
        }
        String id = String.valueOf(product.id);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("goods_id",id);
        EventTracker.getInstance().logEvent(this, "st_store_my_edit_delete", params);
        showDeleteDialog(pos,product);
    }

    @Override
    public void onDescribeClick(View v, int pos, StrickerProduct product) {
        if (NLog.isDebug()) {
            Toast.makeText(StrickerBagActivity.this, "点击跳转" + pos, Toast.LENGTH_SHORT)
                    .show();
        }
        String id = String.valueOf(product.id);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("goods_id",id);
        EventTracker.getInstance().logEvent(this, "st_store_my_goods", params);

        Intent intent = new Intent(StrickerBagActivity.this,StickerDetailActivity.class);
        intent.putExtra("stickerid", product.id);
        startActivity(intent);
    }
    /**
     * On confirm, the product's local row is kept with downloadStatus 0 rather than deleted, its
     * Type and Materials of category 2 are removed, a MaterialEvent carrying its id is published,
     * and the row is removed from products at pos.
     */
    private void showDeleteDialog(final int pos,final StrickerProduct product){
        final CommonDialog dialog = new CommonDialog(this);
        dialog.setViewVisibility(View.GONE);
        dialog.setTitle(getResources().getString(R.string.store_stricker_delete_goods));
        dialog.setMessage(getResources().getString(R.string.store_stricker_delete_goods_content));
        dialog.setPositiveButton(getResources().getString(R.string.tools_comfirm), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // delete the Sticker
                EventTracker.getInstance().logSimpleEvent(StrickerBagActivity.this, "st_store_my_edit_confirm");
                // Update or insert so the local row exists either way with the cleared download
                // status.
                product.downloadStatus = 0;
                if (MaterialDao2.hasProduct(StrickerBagActivity.this, product)) {
                    MaterialDao2.updateProduct(StrickerBagActivity.this, product);
                }else {
                    MaterialDao2.insertProduct(StrickerBagActivity.this, product);
                }

                MaterialDao.deleteMaterialByType(StrickerBagActivity.this,product.id,2);
                TypeDao.deleteType(StrickerBagActivity.this,product.id,2);
                MaterialEvent materialEvent = new MaterialEvent();
                materialEvent.category = 3;
                materialEvent.action = 5;
                materialEvent.typeId = product.id;
                NotificationCenter.defaultCenter().publish(materialEvent);
                if(products!=null){
                    // pos is the adapter position given by the click callback; productsById still
                    // holds this product after the removal.
                    products.remove(pos);
                }

                if (adapter!=null){
                    adapter.notifyDataSetChanged();
                    dialog.dismiss();
                }

            }
        });
        dialog.setNegativeButton(getResources().getString(R.string.main_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Any exception thrown while showing the dialog is swallowed and only printed in debug
        // builds.
        try {
            dialog.show();
        } catch (Exception e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Edit toggles edit mode on the adapter and swaps the icon, back finishes, and retry shows
        // loading, hides retry and reloads.
        switch (view.getId()){
            case R.id.iv_edit:
                // The flag and icon change only when an adapter exists, so before the list loads a
                // tap does nothing but log.
                if(!editMode){
                    EventTracker.getInstance().logSimpleEvent(this, "st_store_my_finish");
                    if (adapter!=null) {
                        adapter.setEditMode(true);
                        editMode = true;
                        editView.setImageResource(R.drawable.store_ic_vim_pressed);
                        adapter.notifyDataSetChanged();
                    }

                }else{
                    EventTracker.getInstance().logSimpleEvent(this, "st_store_my_edit");
                    if (adapter!=null){

                        adapter.setEditMode(false);
                        editView.setImageResource(R.drawable.store_ic_edit);
                        editMode=false;
                        adapter.notifyDataSetChanged();
                    }

                }
                break;
            case R.id.iv_goBack:
                finish();
                break;
            case R.id.btn_retry:
                loadingView.setVisibility(View.VISIBLE);
                retryLayout.setVisibility(View.GONE);
                loadBuyerRecords();
                break;
        }
    }

    /**
     * Runs on the IO thread after a completion event. If extraction succeeds, it clears the
     * download record, registers the product's Type and Materials, marks it downloaded with
     * progress 100 in MaterialDao2, publishes a MaterialEvent and sends MSG_ITEM_FINISHED. If
     * extraction fails, nothing changes.
     */
    private void handleDownloadCompleted(final WinkTypeEvent download) {
        runOnIoThread(new Runnable() {
            @Override
            public void run() {

                // Extracts the downloaded file with a ".zip" suffix filter; a false result skips
                // all bookkeeping below.
                boolean bResult = MaskFileManager.extractMaskEntries(download.entity.getFilePath(),
                        new String[] { ".zip" });
                if (bResult) {

                    int rowId = Integer.valueOf(download.entity.getKey());

                    StrickerProduct product = null;
                    if (null != productsById) {
                        product = productsById.get(rowId);
                        DownloadManager2 downloadManager = DownloadManager2.getInstance();
                        if (downloadManager != null) {
                            // Removes the finished download from the manager under its id key.
                            downloadManager.remove(String.valueOf(rowId), true);
                        }

                        int pos = -1;

                        if (null != product) {
                            product.isDownLoading = false;
                            // Looks up the row position for the handler; products keeps the same
                            // objects as productsById, so indexOf finds it unless the row was
                            // deleted.
                            pos = products.indexOf(product);
                        }

                        // Type, materials, status and the refresh message are written only when
                        // the product has materials; otherwise only isDownLoading is cleared and
                        // no refresh is sent.
                        if (product != null && product.materials != null
                                && product.materials.size() > 0) {
                            Type type = new Type();
                            type.category = 2;
                            type.id = product.id;
                            type.clickIcon = product.clickIcon;
                            type.unClickIcon = product.unClickIcon;
                            type.name = product.useName;
                            // The Type is inserted only if absent, so downloading the same sticker
                            // again does not add a second Type.
                            if (!TypeDao.exist(StrickerBagActivity.this,type)) {
                                ArrayList<Type> types = new ArrayList<Type>();
                                types.add(type);
                                TypeDao.insert(StrickerBagActivity.this,types);
                            }

                            // Each material is tied to the product id as its type id, with
                            // category 2 and a downloaded status, before it is inserted.
                            for (int i = 0;i < product.materials.size();i++){
                                Material material = product.materials.get(i);
                                material.typeId = product.id;
                                material.category = 2;
                                material.status = DownloadStatus.DOWNLOADED;
                                MaterialDao.insert(StrickerBagActivity.this,material);
                            }

                            MaterialEvent materialEvent = new MaterialEvent();
                            materialEvent.category = 2;
                            materialEvent.action = 5;
                            NotificationCenter.defaultCenter().publish(materialEvent);

                            if(product != null) {
                                // Marked complete only after the materials are stored, then saved
                                // with update-or-insert.
                                product.downloadStatus = 1;
                                product.progress = 100;
                                if (MaterialDao2.hasProduct(StrickerBagActivity.this, product)) {
                                    MaterialDao2.updateProduct(StrickerBagActivity.this, product);
                                }else {
                                    MaterialDao2.insertProduct(StrickerBagActivity.this, product);
                                }
                            }

                            //刷新列表
                            Message message=new Message();
                            // arg1 carries the position from indexOf, which may be -1.
                            message.what=MSG_ITEM_FINISHED;
                            message.arg1=pos;
                            handler.sendMessage(message);
                        }
                    }

                }
            }
        });
    }

    /**
     * Runs on the IO thread for a zip the manager already holds. It differs from
     * handleDownloadCompleted in order: the product is marked complete and MSG_ITEM_PROGRESS is
     * sent before the Type is written, and the material inserts plus MaterialEvent run in a
     * further IO task.
     */
    private void handleZipDownloaded(final String zipPath,final int rowId,
                                     final int pos) {
        runOnIoThread(new Runnable() {
            @Override
            public void run() {
                boolean bResult = MaskFileManager.extractMaskEntries(zipPath,
                        new String[] { ".zip" });
                if (bResult) {
                    if (null != productsById) {
                        final StrickerProduct product = productsById.get(rowId);

                        if (null != product) {
                            // The product is updated before the message is sent, so the refreshed
                            // row shows 100.
                            product.isDownLoading = false;
                            product.downloadStatus = 1;
                            product.progress = 100;

                            if(MaterialDao2.hasProduct(StrickerBagActivity.this,product)){
                                MaterialDao2.updateProduct(StrickerBagActivity.this,product);
                            }else{
                                MaterialDao2.insertProduct(StrickerBagActivity.this,product);
                            }

                            DownloadManager2 downloadManager = DownloadManager2.getInstance();
                            if (downloadManager != null) {
                                downloadManager.remove(String.valueOf(rowId), true);
                            }
                        }

                        // Sent whenever extraction succeeds, even if no product matched, using the
                        // position the caller passed.
                        Message message=new Message();
                        message.what=MSG_ITEM_PROGRESS;
                        message.arg1=pos;
                        handler.sendMessage(message);

                        if (product != null && product.materials != null
                                && product.materials.size() > 0) {
                            Type type = new Type();
                            type.category = 2;
                            type.id = product.id;
                            type.clickIcon = product.clickIcon;
                            type.unClickIcon = product.unClickIcon;
                            type.name = product.useName;
                            if (!TypeDao.exist(StrickerBagActivity.this,type)) {
                                ArrayList<Type> types = new ArrayList<Type>();
                                types.add(type);
                                TypeDao.insert(StrickerBagActivity.this,types);
                            }
                            // The loop reads the captured final product, so it sees the same
                            // materials list the check above tested.
                            runOnIoThread(new Runnable() {
                                @Override
                                public void run() {
                                    for (int i = 0;i < product.materials.size();i++){
                                        Material material = product.materials.get(i);
                                        material.typeId = product.id;
                                        material.category = 2;
                                        material.status = DownloadStatus.DOWNLOADED;
                                        MaterialDao.insert(StrickerBagActivity.this,material);
                                    }

                                    MaterialEvent materialEvent = new MaterialEvent();
                                    materialEvent.category = 2;
                                    materialEvent.action = 5;
                                    NotificationCenter.defaultCenter().publish(materialEvent);
                                }
                            });

                        }
                    }
                }
            }
        });
    }
    /**
     * Unsubscribes so download events stop reaching this destroyed screen, and removes every
     * queued message and runnable, including pending 200 ms refreshes and load or finish messages.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (downloadSubscriber != null) {
            NotificationCenter.defaultCenter().unsubscribe(WinkTypeEvent.class,
                    downloadSubscriber);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
