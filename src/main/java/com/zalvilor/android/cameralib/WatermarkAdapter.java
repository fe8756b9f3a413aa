/*
 * Lists watermark thumbnails in a RecyclerView, one per id in the int array, loading each image
 * from assets by its id. A single selectedIndex marks one row with a check image, and taps are
 * reported by position through an optional listener.
 */
package com.zalvilor.android.cameralib;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalvilor.android.cameralib.utils.CameraUtils;

/**
 * Adapter for watermark selection list
 */
public class WatermarkAdapter extends RecyclerView.Adapter<WatermarkAdapter.WatermarkViewHolder> {
    private int[] watermarkIds = null;
    private LayoutInflater inflater = null;
    private OnWatermarkClickListener listener;
    private Context context = null;
    private int selectedIndex = 0;

    /**
     * The array is held directly, not copied; a null array gives an empty list through
     * getItemCount.
     */
    public WatermarkAdapter(Context context, int[] data) {
        this.context = context;
        this.watermarkIds = data;
        inflater = LayoutInflater.from(context);
    }
    
    /**
     * Set the currently selected watermark index
     */
    public void setSelectedIndex(int index) {
        // Only stores the index; rows already bound keep their check state until they are bound
        // again, for example after notifyDataSetChanged.
        this.selectedIndex = index;
    }

    @Override
    public WatermarkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_watermark, null);
        WatermarkViewHolder viewHolder = new WatermarkViewHolder(view);
        viewHolder.imageView = (ImageView) view.findViewById(R.id.iv_watermark);
        viewHolder.checkView = (ImageView) view.findViewById(R.id.iv_choosed);
        return viewHolder;
    }

    /**
     * Asset names are built from the id, not the position: an id of 5 loads "watermark5" from the
     * watermark/ folder.
     */
    @Override
    public void onBindViewHolder(WatermarkViewHolder holder, final int position) {
        // Load watermark thumbnail
        CameraUtils.loadAssetIntoView(context, "watermark/", "watermark" +
                watermarkIds[position], holder.imageView, "");
        
        // Show check mark for selected item
        if (selectedIndex == position) {
            // Visibility is set in both branches because a recycled holder may still show the
            // check from an earlier row.
            holder.checkView.setVisibility(View.VISIBLE);
        } else {
            holder.checkView.setVisibility(View.GONE);
        }

        // Last column and last row checks (no effect)
        CameraUtils.dipToPx(context, 1);
        if (position % 3 == 2) {
        }
        // With rows of three, this is the zero-based index of the last row: 9 items give 2 and 10
        // items give 3, so the test below picks positions 6 to 8 or position 9 respectively.
        int totalRows = (getItemCount() % 3 == 0) ? getItemCount() / 3 - 1 : getItemCount() / 3;
        if (position > totalRows * 3 - 1) {
        }

        // Set click listener
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Reports the position captured at bind time, not the holder's current adapter
                    // position.
                    listener.onWatermarkClick(position);
                }
            }
        });
    }

    /**
     * Watermark item view holder
     */
    public static class WatermarkViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        ImageView checkView;

        WatermarkViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Click listener interface
     */
    public interface OnWatermarkClickListener {
        void onWatermarkClick(int position);
    }

    public void setOnWatermarkClickListener(OnWatermarkClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return watermarkIds == null ? 0 : watermarkIds.length;
    }
}
