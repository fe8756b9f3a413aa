package com.zalvilor.android.store.view.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list, each item of one layout bound by {@link #bindItem}; a footer view
 * (the "load more" line) can follow the items.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<CommonViewHolder> implements LoadMoreAdapter {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    private final Context context;
    private final List<T> datas;
    private final int itemLayoutId;
    private View footerView;

    public BaseRecyclerAdapter(Context context, List<T> datas, int itemLayoutId) {
        this.context = context;
        this.datas = datas != null ? datas : new ArrayList<T>();
        this.itemLayoutId = itemLayoutId;
    }

    public abstract void bindItem(CommonViewHolder holder, int position, int viewType, T item);

    public Context getContext() {
        return context;
    }

    public void addData(List<T> items) {
        datas.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public void addFooterView(View footer) {
        if (footerView != footer) {
            footerView = footer;
            notifyDataSetChanged();
        }
    }

    public void notifyFooterChanged() {
        if (footerView != null) {
            notifyItemChanged(datas.size());
        }
    }

    @Override
    public int getItemCount() {
        return datas.size() + (footerView != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position < datas.size() ? TYPE_ITEM : TYPE_FOOTER;
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            if (footerView.getParent() instanceof ViewGroup) {
                ((ViewGroup) footerView.getParent()).removeView(footerView);
            }
            return new CommonViewHolder(footerView);
        }
        return new CommonViewHolder(LayoutInflater.from(context).inflate(itemLayoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        if (position < datas.size()) {
            bindItem(holder, position, getItemViewType(position), datas.get(position));
        }
    }
}
