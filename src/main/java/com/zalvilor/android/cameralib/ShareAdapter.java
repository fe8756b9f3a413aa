/*
 * Binds a list of PackeInfoBean entries to a RecyclerView, with one icon per row. An entry with a
 * non-empty packageName takes its icon from CameraUtils.getAppIcon, and any other entry shows its
 * iconRes resource. Taps report the row position to the listener. That listener is read at click
 * time, so it can be set after binding.
 */
package com.zalvilor.android.cameralib;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.zalvilor.android.cameralib.utils.PackeInfoBean;

import java.util.ArrayList;
import java.util.List;

public class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.ShareViewHolder> {
    List<PackeInfoBean> items = null;
    private LayoutInflater inflater = null;
    private OnShareClickListener listener;
    private Context context = null;

    public ShareAdapter( Activity context, List<PackeInfoBean> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // A null list becomes an empty one so that get and size never throw; a non-null list is
        // kept by reference.
        if (data != null) {
            items = data;
        } else {
            items = new ArrayList<>();
        }
    }

    @Override
    public ShareViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent, the root layout parameters of item_share are not applied.
        View view = inflater.inflate(R.layout.item_share, null);
        ShareViewHolder holder = new ShareViewHolder(view);
        holder.icon = (ImageView) view.findViewById(R.id.iv_icon);
        return holder;
    }

    @Override
    public void onBindViewHolder(ShareViewHolder holder, final int position) {
        PackeInfoBean item = items.get(position);
        if (!TextUtils.isEmpty(item.packageName)) {
            holder.icon.setImageDrawable(CameraUtils.getAppIcon(context, item.packageName));
        } else {
            holder.icon.setImageResource(item.iconRes);
        }
        // Each bind replaces the click handler, so a recycled row reports its newest position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, taps are ignored.
                if (listener != null) {
                    listener.onShareClick(position);
                }
            }
        });
    }

    public static class ShareViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;

        ShareViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnShareClickListener {
        void onShareClick(int position);
    }

    public void setOnShareClickListener(OnShareClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
