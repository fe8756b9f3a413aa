/*
 * Supplies a three-column grid of photo folders, each cell a cover thumbnail above a label with
 * the folder's name and photo count, plus one extra slot at adapter position 0 that holds an ad
 * container. Every folder position is shifted by one: position p shows folders.get(p - 1), both
 * when binding and when a tap becomes a FolderClickListener callback. The folder list is replaced
 * through setFolders, which rebinds the whole grid. clearAdContainer empties whatever container
 * adContainer holds, if any.
 */
package com.zalvilor.android.hicamera.gallery;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalvilor.android.gallery.FolderInfo;
import com.zalvilor.android.gallery.GalleryUtils;
import com.zalvilor.android.gallery.PhotoInfo;
import com.zalvilor.android.hicamera.R;
import com.ralsadex.framework.log.NLog;

import java.util.List;

public class FolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Position 0 always gets TYPE_AD and every other position gets TYPE_FOLDER.
     */
    protected static final int TYPE_FOLDER = 1;
    protected static final int TYPE_AD = 2;
    private FrameLayout adContainer;

    private List<FolderInfo> folders = null;
    private Context context = null;
    /**
     * One third of the screen width, used both as the cell width and as the Glide decode size.
     */
    private int thumbSize;
    private FolderClickListener clickListener = null;

    interface FolderClickListener {
        public void onFolderClick(FolderInfo folderInfo);
    }

    /**
     * For example, a 1080-pixel-wide screen gives a thumbSize of 360.
     */
    public FolderAdapter(Context context, List<FolderInfo> folders, FolderClickListener listener) {
        this.context = context;
        this.folders = folders;
        int width = GalleryUtils.getScreenWidth(context);
        int span = 3;
        this.thumbSize = width / span;
        this.clickListener = listener;
    }

    /**
     * A null list is accepted and leaves only the ad slot.
     */
    public void setFolders(List<FolderInfo> folders) {
        this.folders = folders;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_AD) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gallery_ad, parent, false);
            holder = new AdViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_gallerys, parent, false);
            // Inflating against parent without attaching gives the view layout params from the
            // parent, which are then overridden here.
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            int textHeight = GalleryUtils.dip2px(context, 40.0F);
            // The cell is a square thumbnail plus 40dp for the label; at density 3 that is 360 +
            // 120 = 480 pixels tall.
            lp.height = thumbSize + textHeight;
            lp.width = thumbSize;
            view.setLayoutParams(lp);
            holder = new FolderViewHolder(view);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_AD : TYPE_FOLDER;
    }

    private void loadThumbnail(String path, ImageView view) {
        Glide.with(context)
                .load("file://"+path)
                .override(thumbSize, thumbSize)
                .centerCrop()
                .crossFade()
                .into(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AdViewHolder){
            bindAd((AdViewHolder) holder);
        } else {
            // Moves past the ad slot so that adapter position 1 binds folders.get(0).
            bindFolder(position - 1, (FolderViewHolder) holder);
        }
    }

    /**
     * The label reads like "Camera(12)". The cover is taken from the entry at index 1, and only
     * when the folder has more than one entry; otherwise no load is started.
     */
    private void bindFolder(int position, FolderViewHolder holder) {
        FolderInfo folder = folders.get(position);
        String name = folder.name + "(" + folder.count + ")";
        holder.nameView.setText(name);
        PhotoInfo cover = null;
        if (folder.photos != null && folder.photos.size() > 1) {
            cover = folder.photos.get(1);
        }
        if (cover != null) {
            loadThumbnail(cover.path, holder.thumbnail);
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
        // Always one more than the folder count so the ad slot exists even for a null list: null
        // gives 1, and five folders give 6.
        return folders == null ? 1 : folders.size() + 1;
    }

    class FolderViewHolder extends RecyclerView.ViewHolder {

        ImageView thumbnail;
        TextView nameView;

        public FolderViewHolder(View view) {
            super(view);
            thumbnail = (ImageView) view.findViewById(R.id.iv_photo);
            nameView = (TextView) view.findViewById(R.id.tv_name);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        // Skips NO_POSITION and the ad slot at 0, then maps the adapter position
                        // back to a folder index.
                        int loc = getAdapterPosition();
                        if (loc != RecyclerView.NO_POSITION && loc > 0) {
                            clickListener.onFolderClick(folders.get(loc - 1));
                        }
                    }
                }
            });
        }

    }

    protected class AdViewHolder extends RecyclerView.ViewHolder {

        FrameLayout container;

        public AdViewHolder(View view) {
            super(view);
            // The inflated root itself is cast, so item_gallery_ad must have a FrameLayout as its
            // root.
            container = (FrameLayout) view;
        }

    }

    /**
     * Called from the fragment's onDestroy.
     */
    public void clearAdContainer() {
        if (adContainer!=null) {
            adContainer.removeAllViews();
        }
    }
}
