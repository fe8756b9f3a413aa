/*
 * Lists BurstConfig entries as icons: the item at selectedIndex shows selectedIconRes and the rest
 * show iconRes, with item 0 selected at first. Tapping another item moves the selection, rebinds
 * just the old and new items and then tells the OnTypeSelectListener; tapping the selected item
 * does nothing. resetSelection puts the selection back on item 0 and rebinds every item.
 */
package com.zalvilor.android.cameralib;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class GridTypeAdapter extends RecyclerView.Adapter {

    private BurstConfig[] types = null;
    private LayoutInflater inflater = null;
    private OnTypeSelectListener listener;
    private int selectedIndex = 0;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((TypeViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public interface OnTypeSelectListener {

        void onTypeSelected(int position);
    }

    public static class TypeViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;

        TypeViewHolder(View v) {
            super(v);
        }
    }

    /**
     * @param context context used to inflate the item views
     * @param types Camera configs
     */
    public GridTypeAdapter(Context context, BurstConfig[] types) {
        this.types = types;
        inflater = LayoutInflater.from(context);
    }

    public TypeViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.grid_type_item, null);
        TypeViewHolder holder = new TypeViewHolder(view);
        holder.icon = (ImageView) view.findViewById(R.id.iv_lattice);
        return holder;
    }

    public void bindHolder(TypeViewHolder holder, final int position) {

        if (selectedIndex == position) {
            holder.icon.setImageResource(types[position].selectedIconRes);
        } else {
            holder.icon.setImageResource(types[position].iconRes);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is fixed at bind time. selectedIndex is updated before the two
                // notifications so both rebinds read the new value; moving from 2 to 5 gives item
                // 2 iconRes and item 5 selectedIconRes.
                if (selectedIndex != position) {
                    final int oldIndex = selectedIndex;
                    selectedIndex = position;
                    notifyItemChanged(oldIndex);
                    notifyItemChanged(selectedIndex);
                    if (listener != null) {
                        listener.onTypeSelected(position);
                    }
                }
            }
        });
    }
    public void resetSelection() {
        if (selectedIndex<6)
            selectedIndex = 0;
        else
            selectedIndex = 6;
        selectedIndex = 0;
        // The selection ends at 0 whichever branch ran, and a full rebind clears the old selected
        // icon.
        notifyDataSetChanged();
    }

    public void setOnTypeSelectListener(OnTypeSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null array gives an empty list.
        return types == null ? 0 : types.length;
    }
}
