/*
 * Binds each sticker in a category list to an image tile. Each tile's height is set from the value
 * the activity computed for its style. The image comes from product.renderings through Glide with
 * source disk caching. Tapping a tile opens StickerDetailActivity for that sticker and logs a
 * tracking event with its id.
 */
package com.zalvilor.android.store.type;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zalvilor.android.cameralib.TrackerHolder.EventTracker;
import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.store.bean.StrickerProduct;
import com.zalvilor.android.store.detail.StickerDetailActivity;
import com.zalvilor.android.store.view.adapter.CommonViewHolder;
import com.zalvilor.android.store.view.adapter.BaseRecyclerAdapter;

import java.util.HashMap;
import java.util.List;

public class StickerTypeAdapter extends BaseRecyclerAdapter<StrickerProduct> {

    private int style;
    /**
     * Supplied by StickerTypeActivity from the screen width before binding starts. Until it is set
     * it stays 0.
     */
    private int itemHeight;

    public StickerTypeAdapter(Context context, List<StrickerProduct> lists, int itemId) {
        super(context, lists, itemId);
    }

    @Override
    public void bindItem(CommonViewHolder helper, final int position, final int viewType, final StrickerProduct product) {
        // A null product leaves the recycled view as it was, with no new image or click handler.
        if (product != null) {
            final ImageView icon = (ImageView) helper.getView(R.id.iv_product);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) icon.getLayoutParams();
            // The image's layout params are taken as FrameLayout params, so the layout must place
            // iv_product directly inside a FrameLayout.
            params.height = itemHeight;
            icon.setLayoutParams(params);
            if (icon != null) {
                // The image is loaded from product.renderings, cached on disk at source
                // resolution.
                Glide.with(getContext())
                        .load(product.renderings)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(icon);
                // A new listener is set on every bind, replacing the one from the item this view
                // showed before recycling.
                icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //进入贴纸详情页
                        Intent intent = new Intent(getContext(), StickerDetailActivity.class);
                        // The "stickerid" key is the extra under which the detail screen receives
                        // the product id.
                        intent.putExtra("stickerid", product.id);
                        getContext().startActivity(intent);

                        final HashMap<String, String> map = new HashMap<String, String>();
                        map.put("goods_id", String.valueOf(product.id));
                        EventTracker.getInstance().logEvent(getContext(), "st_store_type_goods", map);
                    }
                });
            }
        }
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }
}
