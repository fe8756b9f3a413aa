/*
 * Shows sticker products as RecyclerView rows, each with a circular-cropped icon, a name, a
 * description, a circular download progress, a start/stop icon and a delete button. For each row,
 * bindItem takes the download status from MaterialDao2 when the product is stored there, and from
 * the product object otherwise. It combines that status with the edit-mode flag and the product's
 * isDownLoading flag to decide which controls are visible. Taps on the start/stop icon, the
 * description area and the delete button go to the StickerActionListener, together with the row's
 * layout position and the product. The adapter keeps the caller's list by reference and writes
 * isDownLoading straight onto those product objects.
 */
package com.zalvilor.android.store.bag;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.camera.mask.CircleCropTransformation;
import com.zalvilor.android.store.bean.StrickerProduct;
import com.zalvilor.android.store.db.MaterialDao2;
import com.zalvilor.android.store.view.CircleProgress.CircleProgressView;
import com.ralsadex.framework.network.NetworkHelper;

import java.util.List;

public class MyStickerAdapter extends RecyclerView.Adapter<MyStickerAdapter.StickerViewHolder> {

    /**
     * Context used to inflate rows, to query MaterialDao2 and to start Glide loads.
     */
    private Context context;

    /**
     * Caller's list, held by reference rather than copied; when it is null, getItemCount returns 0
     * and bindItem draws nothing.
     */
    private List<StrickerProduct> products;

    /**
     * When true, rows with status 1 show an enabled delete button, and every other row hides its
     * delete button, progress and start/stop icon.
     */
    private boolean editMode;
    /**
     * May be null, in which case bindItem attaches no click handlers.
     */
    private StickerActionListener listener;

    public static final int VIEW_TYPE_STICKER = 1;

    public MyStickerAdapter(Context context, List<StrickerProduct> products, StickerActionListener listener) {
        this.context = context;
        this.products = products;
        this.listener = listener;
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.store_my_stiker_item, null);
        return new StickerViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(StickerViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    /**
     * Public and only delegates to bindItem, so other classes can bind a holder through the same
     * path that onBindViewHolder uses.
     */
    public void bindHolder(StickerViewHolder holder, int position) {
        bindItem(holder, position);
    }

    private void bindItem(StickerViewHolder holder, int position) {
        if(products != null) {
            final StrickerProduct product = products.get(position);
            if(product != null) {
                // Final copy, so the click handlers below can capture the holder and read its
                // position when tapped.
                final StickerViewHolder localHolder = holder;
                String iconUrl = product.clickIcon;
                String name = product.name;
                String describe = product.description;
                int progress = product.progress;
                int downloadStatus;
                // A status stored in MaterialDao2 wins over the status carried on the product
                // object; the object's field is used only when the DAO has no record of the
                // product.
                if(MaterialDao2.hasProduct(context, product)) {
                    downloadStatus = MaterialDao2.queryDownloadStatus(context,product.id);
                } else {
                    downloadStatus = product.downloadStatus;
                }
                // Sets the base visibility: status 1 hides the progress and start/stop icon, and
                // any other status shows them; the edit-mode branch below can override this.
                if(1 == downloadStatus) {
                    holder.downloadProgress.setVisibility(View.GONE);
                    holder.startStopIcon.setVisibility(View.GONE);
                } else {
                    holder.downloadProgress.setVisibility(View.VISIBLE);
                    holder.startStopIcon.setVisibility(View.VISIBLE);
                }
                // In edit mode, only status-1 rows get an enabled delete button; the others hide
                // delete as INVISIBLE, which keeps its space, and hide progress and start/stop as
                // GONE. Outside edit mode, delete is GONE on every row but left enabled.
                if(editMode) {
                    if(1 == downloadStatus) {
                        holder.deleteButton.setEnabled(true);
                        holder.deleteButton.setVisibility(View.VISIBLE);
                    } else {
                        holder.deleteButton.setEnabled(false);
                        holder.deleteButton.setVisibility(View.INVISIBLE);
                        holder.downloadProgress.setVisibility(View.GONE);
                        holder.startStopIcon.setVisibility(View.GONE);
                    }
                } else {
                    if(1 == downloadStatus) {
                        holder.downloadProgress.setVisibility(View.GONE);
                        holder.startStopIcon.setVisibility(View.GONE);
                    } else {
                        holder.downloadProgress.setVisibility(View.VISIBLE);
                        holder.startStopIcon.setVisibility(View.VISIBLE);
                    }
                    holder.deleteButton.setEnabled(true);
                    holder.deleteButton.setVisibility(View.GONE);
                }
                if (!product.isDownLoading) {
                    if(1 == downloadStatus) {
                        holder.downloadProgress.setVisibility(View.GONE);
                        holder.startStopIcon.setVisibility(View.GONE);
                    }
                }
                // The icon is circle-cropped, with face_default_icon shown while loading; when the
                // URL is empty, no load is started.
                if(!TextUtils.isEmpty(iconUrl)) {
                    Glide.with(context).load(iconUrl).transform(new BitmapTransformation[]{new CircleCropTransformation(context)}).placeholder(R.drawable.face_default_icon).into(holder.icon);
                }
                // Name and description are trimmed before display; when either is empty, setText
                // is not called for it.
                if(!TextUtils.isEmpty(name)) {
                    holder.nameText.setText(name.trim());
                }
                if(!TextUtils.isEmpty(describe)) {
                    holder.descriptionText.setText(describe.trim());
                }
                // Progress is applied only when positive, so a value of 0 leaves the view's
                // current progress as it is.
                if(progress > 0) {
                    holder.downloadProgress.setProgress(progress);
                }
                // startOrStop true shows the stop drawable and false shows the start drawable.
                if(product.startOrStop) {
                    holder.startStopIcon.setImageResource(R.drawable.own_stiker_stop);
                } else {
                    holder.startStopIcon.setImageResource(R.drawable.own_stiker_start);
                }

                // Handlers capture this row's product and holder; each reads getLayoutPosition at
                // tap time, so it reports the row's current position even if rows moved after
                // binding.
                if(listener != null) {
                    holder.startStopIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // With a network available, the product is marked as downloading and
                            // every row is rebound before the listener is called; without a
                            // network the flag is left alone, but the listener is still called.
                            if (NetworkHelper.sharedHelper().isNetworkAvailable()) {
                                product.isDownLoading = true;
                                notifyDataSetChanged();
                            }
                            int position = localHolder.getLayoutPosition();
                            listener.onDownloadClick(localHolder.itemView, position, product, localHolder.downloadProgress, localHolder.startStopIcon);
                        }
                    });
                    holder.describeLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int position = localHolder.getLayoutPosition();
                            listener.onDescribeClick(localHolder.itemView, position, product);
                        }
                    });
                    holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int position = localHolder.getLayoutPosition();
                            listener.onDeleteClick(localHolder.itemView, position, product);
                        }
                    });
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return products == null ? 0 : products.size();
    }

    /**
     * Finds the row's child views by id once per inflated row, so binding needs no lookups.
     */
    class StickerViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private ImageView downloadIcon;
        private TextView nameText;
        private TextView descriptionText;
        private RelativeLayout deleteButton;
        private ProgressBar maskProgress;
        private RelativeLayout describeLayout;
        private CircleProgressView downloadProgress;
        private ImageView startStopIcon;

        public StickerViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView)itemView.findViewById(R.id.iv_sticker_icon);
            downloadIcon = (ImageView)itemView.findViewById(R.id.iv_download);
            nameText = (TextView)itemView.findViewById(R.id.tv_sticker_class);
            descriptionText = (TextView)itemView.findViewById(R.id.tv_sticker_describe);
            deleteButton = (RelativeLayout)itemView.findViewById(R.id.delete_sticker);
            maskProgress = (ProgressBar)itemView.findViewById(R.id.mask_progress);
            describeLayout = (RelativeLayout)itemView.findViewById(R.id.rl_stiker_describe);
            downloadProgress = (CircleProgressView) itemView.findViewById(R.id.download_progress);
            startStopIcon = (ImageView)itemView.findViewById(R.id.iv_start_or_stop);
        }
    }

    /**
     * Receives row taps with the row view, its layout position at tap time and the bound product;
     * onDownloadClick also receives the row's progress view and start/stop icon.
     */
    public interface StickerActionListener {
        void onDownloadClick(View itemView, int position, StrickerProduct product, CircleProgressView downloadProgress, ImageView startStopIcon);
        void onDescribeClick(View itemView, int position, StrickerProduct product);
        void onDeleteClick(View itemView, int position, StrickerProduct product);
    }

    /**
     * Only stores the flag and notifies nothing, so rows already shown keep their old controls
     * until they are rebound, for example by notifyDataSetChanged.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }
}
