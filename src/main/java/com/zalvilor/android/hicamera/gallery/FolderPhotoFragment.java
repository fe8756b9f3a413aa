/*
 * Shows the photos of one FolderInfo in a four-column grid, or a notice view when there is no
 * folder or it holds zero photos. Callers build it with newInstance and set the swap, select and
 * mask flags and the selected-photo list before it is attached; initData reads them when it
 * creates the PhotoAdapter, and every tap passes the flags on to openAlbumPicker. The folder and
 * selected list can be swapped later, and onResume redraws each time. A GalleryEvent subscription,
 * opened in initView and closed in onDestroy, rebinds the grid, and touches are swallowed while
 * the host GalleryActivity reports it is loading.
 */
package com.zalvilor.android.hicamera.gallery;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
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
import com.zalvilor.android.ui.base.BaseFragment;
import com.ralsadex.framework.notification.NotificationCenter;
import com.ralsadex.framework.notification.Subscriber;

import java.util.List;

public class FolderPhotoFragment extends BaseFragment {

    private static final String FOLDER_INFO_KEY = "floder_info";

    /**
     * Filled in initData by casting mContext, so the host must be a GalleryActivity or that cast
     * throws; the touch listener reads its loading flag.
     */
    private GalleryActivity activity = null;
    private RecyclerView recyclerView = null;
    private PhotoAdapter photoAdapter = null;
    private FolderInfo folder = null;
    private TextView noticeView = null;
    /**
     * Selected-photo list handed to the adapter; it may still be null when the adapter is built.
     */
    private List<PhotoInfo> photos = null;
    /**
     * Passed to setSwapEnabled only once, in initData; a later change reaches only the value given
     * to openAlbumPicker on taps.
     */
    private boolean editSwapEnabled = false;
    private boolean selectMode = false;
    private boolean fromMask = false;

    /**
     * The folder is kept only in the field; nothing is written to the arguments Bundle.
     */
    public static FolderPhotoFragment newInstance(FolderInfo folder) {
        FolderPhotoFragment fragment = new FolderPhotoFragment();
        fragment.setFolder(folder);
        return fragment;
    }

    public void setEditSwapEnabled(boolean editSwapEnabled) {
        this.editSwapEnabled = editSwapEnabled;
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

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // initView later finds its children through mContentView, the root inflated here.
        return setContentView(inflater, R.layout.fragment_gallery);
    }

    @Override
    protected void initView() {
        super.initView();

        // Paired with the unsubscribe in onDestroy.
        NotificationCenter.defaultCenter().subscriber(GalleryEvent.class, eventSubscriber);

        recyclerView = mContentView.findViewById(R.id.lv_photos);
        noticeView = mContentView.findViewById(R.id.tv_notice);
    }

    public void setFolder(FolderInfo folder) {
        this.folder = folder;
        // photoAdapter is null until initData, and refreshView dereferences it when the folder has
        // photos; when the fragment is not resumed, the next onResume redraws instead.
        if (photoAdapter != null && isResumed()) {
            refreshView();
        }
    }

    public void setPhotos(List<PhotoInfo> photos) {
        this.photos = photos;
        // Before initData the list is only stored; initData applies it when it creates the
        // adapter.
        if (photoAdapter != null) {
            photoAdapter.setSelectedPhotos(photos);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshView();
    }

    private void refreshView() {
        // TextUtils.isEmpty is true for a null or empty path, so a folder created without a path,
        // such as the collection's allFolder, shows the no-collection text when it is empty; a
        // null folder keeps the layout's own notice text.
        if (folder == null || folder.count == 0) {
            if (folder != null && TextUtils.isEmpty(folder.path)) {
                noticeView.setText(getResources().getString(R.string.gallery_no_collection));
            }
            recyclerView.setVisibility(View.GONE);
            noticeView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            noticeView.setVisibility(View.GONE);
            photoAdapter.setPhotos(folder.photos);
        }
    }

    @Override
    protected void initData() {
        super.initData();

        activity = (GalleryActivity) mContext;

        recyclerView.setOnTouchListener(touchListener);

        if (folder != null) {
            // A null folder gives the adapter a null list; refreshView then hides the grid anyway.
            photoAdapter = new PhotoAdapter(mContext, folder.photos);
        } else {
            photoAdapter = new PhotoAdapter(mContext, null);
        }
        photoAdapter.setSwapEnabled(editSwapEnabled);
        photoAdapter.setSelectedPhotos(photos);

        // Tap and click run the same picker call; long click does nothing.
        photoAdapter.setClickListener(new PhotoAdapter.PhotoClickListener() {
            @Override
            public void onPhotoTap(int position) {
                photoAdapter.openAlbumPicker(position, editSwapEnabled, selectMode, fromMask);
            }

            @Override
            public void onPhotoClick(int position) {
                photoAdapter.openAlbumPicker(position, editSwapEnabled, selectMode, fromMask);
            }

            @Override
            public void onPhotoLongClick(int position) {
            }
        });

        GridLayoutManager mLayoutManager = new GridLayoutManager(mContext, 4, GridLayoutManager.VERTICAL, false);

        try {
            // Position 0 fills the whole four-column row. Any other position fills the row only
            // when it is below folder.photos.size() and the item just before it is a DayPhotoInfo;
            // for example, if photos.get(4) is a DayPhotoInfo, position 5 gets span 4 and every
            // other cell gets 1.
            mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return position == 0 ? 4 : (folder != null && folder.photos != null && position < folder.photos.size()) && folder.photos.get(position - 1) instanceof DayPhotoInfo ? 4 : 1;
                }
            });
        } catch (Exception ignored) {

        }

        recyclerView.setLayoutManager(mLayoutManager);

        recyclerView.setAdapter(photoAdapter);

        // First draw, made once the adapter and layout manager are attached.
        refreshView();
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Reacts only to events whose type equals "type_gallery", ignoring case, and only rebinds the
     * adapter's current list; it does not reload the folder.
     */
    private Subscriber<GalleryEvent> eventSubscriber = new Subscriber<GalleryEvent>() {
        @Override
        public void onEvent(GalleryEvent event) {
            onGalleryChanged(event);
        }

        public void onGalleryChanged(GalleryEvent event) {
            if (event != null && !TextUtils.isEmpty(event.type)) {
                if ("type_gallery".equalsIgnoreCase(event.type)) {
                    if (null != photoAdapter) {
                        photoAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (eventSubscriber != null) {
            NotificationCenter.defaultCenter().unsubscribe(GalleryEvent.class, eventSubscriber);
        }
        if (null != photoAdapter) {
            // Runs after the unsubscribe; the adapter stays null if initData never ran, hence the
            // check.
            photoAdapter.clearAdContainer();
        }
    }

    /**
     * Returning true consumes the event, so the grid gets no scrolls or taps while loading is
     * true; activity must already be set by initData when the first touch arrives.
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {

        // block touches while the activity is still loading photos
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            return activity.loading;
        }
    };
}
