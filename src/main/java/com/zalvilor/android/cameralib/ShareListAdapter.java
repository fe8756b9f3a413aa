/*
 * Backs an AdapterView with rows showing each PackeInfoBean's icon and label. getView reuses a
 * recycled row through the ItemViewHolder stored in its tag, so findViewById runs only when a row
 * is first inflated. A row with a package name shows that app's icon from CameraUtils; a row
 * without one falls back to its iconRes drawable resource.
 */
package com.zalvilor.android.cameralib;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.zalvilor.android.cameralib.utils.PackeInfoBean;

import java.util.ArrayList;
import java.util.List;

public class ShareListAdapter extends BaseAdapter {
    List<PackeInfoBean> items = null;
    private LayoutInflater inflater = null;
    private Context context = null;

    public ShareListAdapter( Activity context, List<PackeInfoBean> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        if (data != null) {
            items = data;
        } else {
            // Null data becomes an empty list, because getCount and getItemAt use items without a
            // null check.
            items = new ArrayList<PackeInfoBean>();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return getItemAt(i);
    }

    public PackeInfoBean getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int i) {
        // Uses the position itself as the id, so ids change whenever the list order changes.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ItemViewHolder viewHolder = null;
        if (view == null) {
            viewHolder = new ItemViewHolder();
            view = inflater.inflate(R.layout.item_share, null);
            viewHolder.iconView = (ImageView) view.findViewById(R.id.iv_icon);
            viewHolder.nameView = (TextView) view.findViewById(R.id.tv_name);
            view.setTag(viewHolder);
        } else {
            // A recycled row carries the holder set when it was inflated, so its child views are
            // reached without another lookup.
            viewHolder = (ItemViewHolder) view.getTag();
        }
        PackeInfoBean packeInfoBean = getItemAt(position);
        Drawable appIcon = null;
        // The app icon is fetched for every row, but it is shown only when the package name is
        // non-empty; otherwise iconRes is used.
        appIcon = CameraUtils.getAppIcon(context, packeInfoBean.packageName);
        if (!TextUtils.isEmpty((packeInfoBean.packageName))) {
            viewHolder.iconView.setImageDrawable(appIcon);
        } else {
            viewHolder.iconView.setImageResource(packeInfoBean.iconRes);
        }
        viewHolder.nameView.setText(packeInfoBean.label);
        return view;
    }


    private class ItemViewHolder {
        ImageView iconView;
        TextView nameView;
    }
}
