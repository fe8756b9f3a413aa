/*
 * Lays out one folder's media as a grid. Adapter position 0 is an ad container, and position p
 * shows photos.get(p - 1): a full-width date row when the entry is a DayPhotoInfo, a square
 * thumbnail otherwise. Thumbnails carry video, GIF and collected marks; the collected mark comes
 * from a private copy of the list passed to setSelectedPhotos. Taps and long presses reach
 * PhotoClickListener as indexes into photos. openAlbumPicker turns such an index into an Intent
 * for AlbumPicActivity carrying that photo and the whole list.
 */
package com.zalvilor.android.hicamera.gallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalvilor.android.util.ObjectStore;
import com.zalvilor.android.gallery.DayPhotoInfo;
import com.zalvilor.android.gallery.GalleryUtils;
import com.zalvilor.android.gallery.PhotoInfo;
import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.gallery.album.AlbumPicActivity;
import com.ralsadex.framework.log.NLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected static final int TYPE_DATE = 1;
    protected static final int TYPE_PHOTO = 2;
    protected static final int TYPE_AD = 3;

    private FrameLayout adContainer;

    private LayoutInflater inflater = null;

    protected List<PhotoInfo> photos = null;
    // photos that get the collected mark
    protected List<PhotoInfo> selectedPhotos = null;
    private Context context = null;
    /**
     * A quarter of the screen width, for example 1080 / 4 = 270 pixels, used for the cell size and
     * the Glide decode size.
     */
    protected int thumbSize = 0;
    private boolean swapEnabled = false;

    public PhotoClickListener clickListener = null;

    public interface PhotoClickListener {
        public void onPhotoClick(int position);

        public void onPhotoLongClick(int position);

        public void onPhotoTap(int position);
    }

    public PhotoAdapter(Context context, List<PhotoInfo> photos) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.photos = photos;
        this.thumbSize = GalleryUtils.getScreenWidth(context) / 4;
        // The adapter's own list, so setSelectedPhotos never clears or edits the caller's list.
        selectedPhotos = new ArrayList<PhotoInfo>();
    }

    public void setPhotos(List<PhotoInfo> photos) {
        this.photos = photos;
        notifyDataSetChanged();
    }

    /**
     * Copies the given entries, and null leaves the set empty. No rebind is requested, so marks
     * change on the next bind.
     */
    public void setSelectedPhotos(List<PhotoInfo> photos) {
        selectedPhotos.clear();
        if (photos != null) {
            selectedPhotos.addAll(photos);
        }
    }

    public void setClickListener(PhotoClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setSwapEnabled(boolean enable) {
        this.swapEnabled = enable;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_DATE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_gallery, parent, false);
            holder = new DateViewHolder(view);
        } else if (viewType == TYPE_AD) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gallery_ad, parent, false);
            holder = new AdViewHolder(view);
        } else if (viewType == TYPE_PHOTO) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_photo, parent, false);
            // The listener is captured when the holder is created, so setClickListener must run
            // before the first photo holders are made; holders created earlier keep the old value.
            holder = new PhotoViewHolder(view, clickListener);
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.height = thumbSize;
            lp.width = thumbSize;
            view.setLayoutParams(lp);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AdViewHolder) {
            bindAd((AdViewHolder) holder);
        } else {
            // Shifts past the ad slot. A null entry returns without binding, so the holder keeps
            // whatever it showed before.
            PhotoInfo pi = photos.get(position - 1);
            if (pi == null) {
                return;
            }
            if (holder instanceof DateViewHolder) {
                bindDate(pi, (DateViewHolder) holder);
            } else {
                bindPhoto(pi, (PhotoViewHolder) holder);
            }
        }
    }

    protected void bindDate(PhotoInfo photo, DateViewHolder holder) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so 1 is added to make January 1.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        if (photo.year == year && month == photo.month && photo.day == day) {
            holder.dateView.setText(context.getResources().getString(R.string.today));
        } else {
            // Fields are joined with hyphens, without zero padding.
            holder.dateView.setText(photo.year + "-" + photo.month + "-" + photo.day);
        }
    }

    protected void loadThumbnail(String path, ImageView view) {
        try {
            // Glide refuses to start a load for a destroyed Activity, so this case is skipped; any
            // other failure is swallowed silently.
            if (context != null && context instanceof Activity && ((Activity) context).isDestroyed()) {
                return;
            }
            Glide.with(context)
                    .load("file://" + path)
                    .override(thumbSize, thumbSize)
                    .centerCrop()
                    .crossFade()
                    .into(view);
        } catch (Exception e) {

        }
    }

    /**
     * Each mark is set both ways because holders are recycled and may still show an earlier
     * photo's marks. contains compares with PhotoInfo.equals.
     */
    protected void bindPhoto(PhotoInfo photo, PhotoViewHolder holder) {
        if (photo.isVideo) {
            holder.videoIcon.setVisibility(View.VISIBLE);
        } else {
            holder.videoIcon.setVisibility(View.GONE);
        }
        if (photo.isGif) {
            holder.gifIcon.setVisibility(View.VISIBLE);
        } else {
            holder.gifIcon.setVisibility(View.GONE);
        }
        loadThumbnail(photo.path, holder.thumbnail);
        if (selectedPhotos.contains(photo)) {
            holder.collectedIcon.setVisibility(View.VISIBLE);
        } else {
            holder.collectedIcon.setVisibility(View.GONE);
        }
    }

    protected void bindAd(AdViewHolder holder) {
        Object object = null;
        // no ad object is ever supplied, so the slot stays empty
        if (object == null) {
            return;
        }
        try {
            if (holder.container != null) {
                holder.container.removeAllViews();
            }
            adContainer = holder.container;
            context.getApplicationContext();
            View view = null;
            if (view != null) {
                holder.container.addView(view);
            }
        } catch (Exception e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Always one more than the entry count: null gives 1, the ad slot alone.
        return photos == null ? 1 : photos.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // position 0 holds the ad slot
        if (position == 0) {
            return TYPE_AD;
        }
        // Decides between a date row and a thumbnail cell; the fragment's span lookup widens
        // DayPhotoInfo rows to all four columns.
        return photos.get(position - 1) instanceof DayPhotoInfo ? TYPE_DATE : TYPE_PHOTO;
    }

    public class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        PhotoClickListener listener = null;
        public ImageView thumbnail;
        public ImageView collectedIcon;
        public ImageView videoIcon;
        public ImageView selectIcon;
        ImageView gifIcon;

        public PhotoViewHolder(View view, PhotoClickListener listener) {
            super(view);
            thumbnail = (ImageView) view.findViewById(R.id.iv_photo);
            collectedIcon = (ImageView) view.findViewById(R.id.iv_collected);
            selectIcon = (ImageView) view.findViewById(R.id.iv_select);
            videoIcon = (ImageView) view.findViewById(R.id.video_icon);
            gifIcon = (ImageView) view.findViewById(R.id.gif_icon);
            this.listener = listener;
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int loc = getAdapterPosition();
            // Skips NO_POSITION, which occurs while the list is being updated, and the ad slot at
            // 0.
            if (listener != null && RecyclerView.NO_POSITION != loc && loc > 0) {
                listener.onPhotoClick(getAdapterPosition() - 1);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (listener != null) {
                int loc = getAdapterPosition();
                if (loc != RecyclerView.NO_POSITION && loc > 0) {
                    listener.onPhotoLongClick(loc - 1);
                }
            }
            // Returning false leaves the long press unconsumed.
            return false;
        }
    }

    public class DateViewHolder extends RecyclerView.ViewHolder {

        TextView dateView;

        public DateViewHolder(View view) {
            super(view);
            dateView = (TextView) view.findViewById(R.id.tv_date);
        }

    }

    public class AdViewHolder extends RecyclerView.ViewHolder {

        FrameLayout container;

        public AdViewHolder(View view) {
            super(view);
            // The inflated root itself is cast, so item_gallery_ad must have a FrameLayout as its
            // root.
            container = (FrameLayout) view;
        }

    }

    /**
     * position indexes photos directly, as the listener already passes the shifted value. The
     * chosen photo and the full list travel through ObjectStore under "CurrentPage" and "files".
     * The swap and mask extras are added only when true, and failures are logged only in debug
     * builds.
     */
    public void openAlbumPicker(int position, boolean editSwapEnable, boolean selectModeEnable, boolean fromMask) {
        try {
            Intent intent = new Intent(context, AlbumPicActivity.class);
            ObjectStore.getInstance().putInIntent("CurrentPage", photos.get(position), intent);
            ObjectStore.getInstance().putInIntent("files", photos, intent);
            if (editSwapEnable) {
                intent.putExtra("album_edit_swap", editSwapEnable);
            }
            if (fromMask) {
                intent.putExtra("album_from_mask", true);
            }
            intent.putExtra("from_gallery", "is_from_gallery");
            if (null != intent) {
                context.startActivity(intent);
            }
        } catch (Exception e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
    }

    public void clearAdContainer() {
        if (adContainer!=null){
            adContainer.removeAllViews();
        }
    }
}
