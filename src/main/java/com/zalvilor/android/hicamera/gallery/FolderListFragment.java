/*
 * Shows the gallery in one RecyclerView that switches between two modes: a three-column folder
 * grid driven by FolderAdapter, and, after a folder is tapped, a four-column grid of that folder's
 * photos driven by a newly built PhotoAdapter. The inFolder flag records the active mode. onResume
 * and updateFolders branch on it, and onKeyDown and showFolderList use it to swap the folder
 * adapter and layout back in. Folder data arrives through setFolders before initData or through
 * updateFolders afterwards, and the list given to setPhotos becomes the photo adapter's marked
 * set. A GalleryEvent subscription, opened in initView and closed in onDestroy, rebinds whichever
 * adapters exist.
 */
package com.zalvilor.android.hicamera.gallery;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvilor.android.gallery.DayPhotoInfo;
import com.zalvilor.android.gallery.FolderInfo;
import com.zalvilor.android.gallery.GalleryEvent;
import com.zalvilor.android.gallery.PhotoInfo;
import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.util.ResourceUtils;
import com.zalvilor.android.ui.base.BaseFragment;
import com.ralsadex.framework.log.NLog;
import com.ralsadex.framework.notification.NotificationCenter;
import com.ralsadex.framework.notification.Subscriber;

import java.util.List;

public class FolderListFragment extends BaseFragment {

    private static final String FOLDER_LIST_KEY = "floder_list";

    /**
     * The hosting activity, cast in initData; its loading flag decides whether touches on the list
     * are swallowed.
     */
    private GalleryActivity activity = null;
    private RecyclerView recyclerView = null;
    private FolderAdapter folderAdapter = null;
    private List<FolderInfo> folders = null;
    /**
     * Kept here so that every photo adapter built later by openFolder, or reset by updateFolders,
     * receives the same marked set.
     */
    private List<PhotoInfo> photos = null;
    private TextView noticeView = null;
    private PhotoAdapter photoAdapter = null;
    private FolderInfo currentFolder = null;

    private boolean editSwapEnabled = false;
    private boolean selectMode = false;
    private boolean fromMask = false;

    /**
     * The column count of the folder grid, and also the span given to position 0 so the ad row
     * fills the width.
     */
    private final int spanCount = 3;

    /**
     * Only events whose type matches "type_gallery", ignoring case, act; they rebind existing
     * items without replacing any list.
     */
    private Subscriber<GalleryEvent> galleryChangeSubscriber = new Subscriber<GalleryEvent>() {
        @Override
        public void onEvent(GalleryEvent arg) {
            handleEvent(arg);
        }

        public void handleEvent(GalleryEvent arg) {
            if (arg != null && !TextUtils.isEmpty(arg.type)
                    && "type_gallery".equalsIgnoreCase(arg.type)) {
                if (photoAdapter != null) {
                    photoAdapter.notifyDataSetChanged();
                }
                if (folderAdapter != null) {
                    folderAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * True while the photo grid of currentFolder is attached to recyclerView, false while the
     * folder grid is.
     */
    private boolean inFolder = false;

    public static FolderListFragment newInstance() {
        FolderListFragment fragment = new FolderListFragment();
        return fragment;
    }

    /**
     * Only stores the list: the value in place when initData runs is what the folder adapter
     * starts with. Later lists should go through updateFolders, which also pushes them to the
     * adapter.
     */
    public void setFolders(List<FolderInfo> folders) {
        this.folders = folders;
    }

    /**
     * Copied into each photo adapter when a folder is opened, while selectMode and fromMask are
     * read live on every photo tap.
     */
    public void setEditSwapEnabled(boolean enable) {
        this.editSwapEnabled = enable;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    public void setFromMask(boolean fromMask) {
        this.fromMask = fromMask;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return setContentView(inflater, R.layout.fragment_gallerys);
    }

    @Override
    protected void initView() {
        super.initView();
        // Paired with the unsubscribe in onDestroy so the subscriber does not outlive the
        // fragment.
        NotificationCenter.defaultCenter().subscriber(GalleryEvent.class, galleryChangeSubscriber);

        recyclerView = (RecyclerView) mContentView.findViewById(R.id.rcv_gallerys);
        noticeView = (TextView) mContentView.findViewById(R.id.tv_notice);
    }

    @Override
    protected void initData() {
        super.initData();
        // The host must be a GalleryActivity, or this cast throws.
        activity = (GalleryActivity) mContext;
        folderAdapter = new FolderAdapter(mContext, folders, new FolderAdapter.FolderClickListener() {
            @Override
            public void onFolderClick(FolderInfo folder) {
                openFolder(folder);
            }
        });

        // A failure here is only logged in debug builds and leaves the list without an adapter.
        try {
            GridLayoutManager layoutManager = createGridLayoutManager();
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(folderAdapter);
            recyclerView.setOnTouchListener(touchListener);
            refreshFolderList();
        } catch (Exception e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
    }

    public void updateFolders(List<FolderInfo> folders){
        this.folders = folders;
        // While a folder is open, take it again from the new list and reset the photo adapter
        if (inFolder){
            // contains and indexOf compare with FolderInfo.equals, so the open folder is swapped
            // for its counterpart in the new list. If it is gone, currentFolder becomes null and
            // refreshFolderContent shows the no-photo notice.
            if (this.folders.contains(currentFolder)){
                currentFolder = this.folders.get(this.folders.indexOf(currentFolder));
                if (photoAdapter != null) {
                    photoAdapter.setSelectedPhotos(photos);
                    photoAdapter.setPhotos(currentFolder.photos);
                }
            } else {
                currentFolder = null;
                if (photoAdapter != null) {
                    photoAdapter.setSelectedPhotos(photos);
                    photoAdapter.setPhotos((List<PhotoInfo>) null);
                }
            }
            refreshFolderContent();
        } else {
            if (folderAdapter != null) {
                folderAdapter.setFolders(this.folders);
            }
        }
    }

    public boolean isInFolder(){
        return inFolder;
    }
    
    /**
     * Redraws whichever mode was active when the fragment was paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (inFolder){
            refreshFolderContent();
        } else {
            refreshFolderList();
        }
    }

    /**
     * A null folder or a count of zero shows the notice instead of the grid; otherwise the
     * existing photo adapter is given the folder's photos.
     */
    private void refreshFolderContent() {
        if (currentFolder == null || currentFolder.count == 0){
            recyclerView.setVisibility(View.GONE);
            noticeView.setVisibility(View.VISIBLE);
            noticeView.setText(ResourceUtils.getString(R.string.gallery_no_photo));
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            noticeView.setVisibility(View.GONE);
            if (photoAdapter != null) {
                photoAdapter.setPhotos(currentFolder.photos);
            }
        }
    }

    /**
     * A null or empty folder list hides the grid behind the no-gallery notice.
     */
    private void refreshFolderList(){
        if (folders == null || folders.size() == 0){
            recyclerView.setVisibility(View.GONE);
            noticeView.setVisibility(View.VISIBLE);
            noticeView.setText(ResourceUtils.getString(R.string.gallery_no_gallery));
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            noticeView.setVisibility(View.GONE);
            if (folderAdapter != null) {
                folderAdapter.setFolders(folders);
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * The order matters. refreshFolderContent first sets visibility, and on the first open
     * photoAdapter is still null, so it only toggles views. A new adapter is then built for this
     * folder, and inFolder is set last, after the layout swap.
     */
    public void openFolder(FolderInfo folder) {
        currentFolder = folder;
        refreshFolderContent();
        photoAdapter = new PhotoAdapter(mContext, currentFolder.photos);
        photoAdapter.setSwapEnabled(editSwapEnabled);
        photoAdapter.setSelectedPhotos(photos);
        photoAdapter.setClickListener(new PhotoAdapter.PhotoClickListener() {
            @Override
            public void onPhotoClick(int position) {
                // The position is already an index into photos, because PhotoViewHolder subtracts
                // the ad slot before calling back.
                photoAdapter.openAlbumPicker(position, editSwapEnabled, selectMode, fromMask);
            }

            @Override
            public void onPhotoLongClick(int position) {
                photoAdapter.openAlbumPicker(position, editSwapEnabled, selectMode, fromMask);
            }

            @Override
            public void onPhotoTap(int position) {

            }
        });
        // Four columns match PhotoAdapter's thumbSize of a quarter of the screen width.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 4, GridLayoutManager.VERTICAL, false);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // the ad slot and date headers take the whole row
                if (position == 0) {
                    return 4;
                }
                if (position < currentFolder.photos.size() && currentFolder.photos.get(position - 1) instanceof DayPhotoInfo) {
                    return 4;
                } else {
                    return 1;
                }
            }
        });
        try {
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setAdapter(photoAdapter);
        } catch (Exception e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
        inFolder = true;
    }

    public void setPhotos(List<PhotoInfo> photos) {
        this.photos = photos;
        if (photoAdapter != null) {
            photoAdapter.setSelectedPhotos(photos);
        }
    }

    /**
     * Returning true consumes the touch, so the list cannot be scrolled or tapped while the
     * activity reports loading.
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return activity.loading;
        }
    };

    /**
     * While a folder is open, any key event, whatever its code, restores the folder grid and is
     * consumed. Otherwise the base class handles it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (inFolder) {
            // A fresh three-column manager replaces the photo grid's four-column one, whose span
            // lookup reads currentFolder.
            GridLayoutManager layoutManager = createGridLayoutManager();
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(folderAdapter);
            inFolder = false;
            refreshFolderList();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Does the same switch as onKeyDown without a key event, and does nothing when the folder grid
     * is already showing.
     */
    public void showFolderList(){
        if (inFolder) {
            GridLayoutManager layoutManager = createGridLayoutManager();
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(folderAdapter);
            refreshFolderList();
            inFolder = false;
        }
    }

    private GridLayoutManager createGridLayoutManager() {
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, spanCount, GridLayoutManager.VERTICAL, false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // For example, with three columns, position 0 spans all 3 and each folder spans 1.
                return position == 0 ? spanCount : 1;
            }
        });
        return layoutManager;
    }

    /**
     * Stops gallery events from reaching this fragment and empties both ad containers.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (galleryChangeSubscriber != null) {
            NotificationCenter.defaultCenter().unsubscribe(GalleryEvent.class, galleryChangeSubscriber);
        }
        if (photoAdapter != null) {
            photoAdapter.clearAdContainer();
        }
        if (folderAdapter != null) {
            folderAdapter.clearAdContainer();
        }
    }
}
