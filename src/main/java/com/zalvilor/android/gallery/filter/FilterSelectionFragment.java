package com.zalvilor.android.gallery.filter;

import android.Manifest;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zalvilor.android.gallery.GalleryEvent;
import com.zalvilor.android.gallery.GalleryUtils;
import com.zalvilor.android.gallery.PhotoInfo;
import com.zalvilor.android.gallery.collage.CollageFragment;
import com.zalvilor.android.gallery.collage.puzzle.PuzzleLayouts;
import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.gallery.FilterSelectionCallbacks;
import com.zalvilor.android.ui.base.BaseFragment;
import com.ralsadex.framework.notification.NotificationCenter;

import java.util.ArrayList;
import java.util.List;

/**
 * The collage's photo picker: all photos of the device, newest first; the chosen ones go to the collage.
 */
public class FilterSelectionFragment extends BaseFragment implements FilterSelectionCallbacks.GalleryCallback<List<PhotoInfo>> {

    private static final int PERMISSION_STORAGE = 1;
    private static final int SPAN_COUNT = 4;

    private RecyclerView recyclerView;
    private PhotoSelectAdapter adapter;
    private List<PhotoInfo> photos = new ArrayList<PhotoInfo>();
    private List<PhotoInfo> selectedPhotos = new ArrayList<PhotoInfo>();
    private boolean loaded = false;

    public static FilterSelectionFragment newInstance() {
        return new FilterSelectionFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return setContentView(inflater, R.layout.fragment_filter_selection);
    }

    @Override
    protected void initView() {
        super.initView();
        recyclerView = (RecyclerView) mContentView.findViewById(R.id.rv_filter_photos);
        getToolBar().setTitle(R.string.collage);
        getToolBar().setLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContext instanceof ExitListener) {
                    ((ExitListener) mContext).exitCollage();
                }
            }
        }, R.drawable.icon_goback);
        getToolBar().setRightButton(this, R.drawable.selector_right);
    }

    @Override
    protected void initData() {
        super.initData();
        adapter = new PhotoSelectAdapter();
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, SPAN_COUNT));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!loaded && !requestPermissions(PERMISSION_STORAGE, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            onPermissionSuccess(PERMISSION_STORAGE);
        }
    }

    @Override
    protected void onPermissionSuccess(int requestCode) {
        loaded = true;
        getLoaderManager().restartLoader(FilterSelectionCallbacks.PHOTOFLODER_ALL, null, new FilterSelectionCallbacks(this));
    }

    @Override
    public void onPhotosLoaded(List<PhotoInfo> normalPhotos) {
        photos = normalPhotos;
        selectedPhotos.retainAll(photos);
        adapter.notifyDataSetChanged();
    }

    /**
     * Puts a photo made meanwhile (a saved collage) first in the list.
     */
    public void addPhoto(PhotoInfo photo) {
        photos.add(0, photo);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        NotificationCenter.defaultCenter().publish(new GalleryEvent(GalleryEvent.TYPE_GALLERY));
    }

    /**
     * The title bar's right button: the chosen photos go to the collage.
     */
    @Override
    public void onClick(View v) {
        if (selectedPhotos.isEmpty()) {
            return;
        }
        List<String> paths = new ArrayList<String>();
        for (PhotoInfo photo : selectedPhotos) {
            paths.add(photo.path);
        }
        CollageFragment fragment = CollageFragment.newInstance();
        fragment.setPhotoPaths(paths);
        getFragmentManager().beginTransaction()
                .add(R.id.collage_page_container, fragment, CollageFragment.TAG)
                .addToBackStack(CollageFragment.TAG)
                .commitAllowingStateLoss();
    }

    private class PhotoSelectAdapter extends RecyclerView.Adapter<PhotoHolder> {

        @Override
        public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(com.zalvilor.android.gallery.R.layout.adapter_photo, parent, false);
            int size = GalleryUtils.getScreenWidth(mContext) / SPAN_COUNT;
            view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
            return new PhotoHolder(view);
        }

        @Override
        public void onBindViewHolder(PhotoHolder holder, int position) {
            PhotoInfo photo = photos.get(position);
            holder.videoIcon.setVisibility(photo.isVideo ? View.VISIBLE : View.GONE);
            holder.selectIcon.setVisibility(selectedPhotos.contains(photo) ? View.VISIBLE : View.GONE);
            Glide.with(mContext).load("file://" + photo.path).centerCrop().into(holder.thumbnail);
        }

        @Override
        public int getItemCount() {
            return photos.size();
        }
    }

    private class PhotoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView thumbnail;
        ImageView selectIcon;
        ImageView videoIcon;

        PhotoHolder(View view) {
            super(view);
            thumbnail = (ImageView) view.findViewById(com.zalvilor.android.gallery.R.id.iv_photo);
            selectIcon = (ImageView) view.findViewById(com.zalvilor.android.gallery.R.id.iv_select);
            videoIcon = (ImageView) view.findViewById(com.zalvilor.android.gallery.R.id.video_icon);
            selectIcon.setImageResource(com.zalvilor.android.gallery.R.drawable.photo_selected);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            PhotoInfo photo = photos.get(position);
            if (selectedPhotos.contains(photo)) {
                selectedPhotos.remove(photo);
            } else if (selectedPhotos.size() < PuzzleLayouts.MAX_PHOTOS) {
                selectedPhotos.add(photo);
            }
            adapter.notifyItemChanged(position);
        }
    }
}
