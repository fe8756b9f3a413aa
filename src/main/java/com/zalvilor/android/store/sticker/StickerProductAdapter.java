/*
 * Feeds a RecyclerView of sticker products, where each row shows the product's rendering image.
 * Tapping a row opens the sticker detail screen and logs a tracking event. onCreateViewHolder and
 * onBindViewHolder hand off to createItemHolder and bindItem. updateData swaps both the list and
 * the product type, and the type decides which row layout newly created holders use.
 */
package com.zalvilor.android.store.sticker;

import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zalvilor.android.cameralib.TrackerHolder.EventTracker;
import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.store.bean.StrickerProduct;
import com.zalvilor.android.store.bean.StrickerProductType;
import com.zalvilor.android.store.detail.StickerDetailActivity;
import com.ralsadex.framework.util.CollectionUtils;

import java.util.HashMap;
import java.util.List;

public class StickerProductAdapter extends RecyclerView.Adapter {
    private Context context;
    private StrickerProductType productType;
    private List<StrickerProduct> products;

    public StickerProductAdapter(Context context, List<StrickerProduct> products) {
        this.context = context;
        this.products = products;
    }

    /**
     * Replaces the list and type and redraws every row. Holders that were already created may keep
     * the layout chosen under the earlier type.
     */
    public void updateData(List<StrickerProduct> products, StrickerProductType productType) {
        this.products = products;
        this.productType = productType;
        notifyDataSetChanged();
    }

    public ProductViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view;
        ProductViewHolder viewHolder;
        // Style 2 uses the second row layout. Any other style, or no type yet (the constructor
        // leaves it null), uses the default layout. Both layouts need an ImageView with id
        // iv_product for the holder to find.
        if (productType != null && productType.style == 2) {
            view = LayoutInflater.from(context).inflate(R.layout.item_store_stricker_type_second, parent, false);
            viewHolder = new ProductViewHolder(view);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_store_stricker_type, parent, false);
            viewHolder = new ProductViewHolder(view);
        }
        return viewHolder;
    }

    public void bindItem(ProductViewHolder holder, int position) {
        // Guards against a null list or a position past its end, so a bind for a stale position
        // leaves the row untouched.
        if(CollectionUtils.isEmpty(products) || position >= products.size()) {
            return;
        }
        final StrickerProduct product = products.get(position);
        // An empty rendering URL skips the Glide load entirely. DiskCacheStrategy.SOURCE keeps the
        // downloaded original on disk.
        if (!TextUtils.isEmpty(product.renderings)) {
            Glide.with(context).load(product.renderings).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.productImage);
        }
        // The listener captures this position's product and is replaced on every bind, so a
        // recycled holder opens the product it currently shows.
        holder.productImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, StickerDetailActivity.class);
                // The detail screen receives the product id under the key stickerid. The same id
                // is logged as a string under goods_id.
                intent.putExtra("stickerid", product.id);
                context.startActivity(intent);
                HashMap<String, String> eventMaps = new HashMap<>();
                eventMaps.put("goods_id", String.valueOf(product.id));
                EventTracker.getInstance().logEventWithParams(context, "st_store_goods", eventMaps);
            }
        });
    }

    @Override
    public int getItemCount() {
        return products == null ? 0 : products.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ProductViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    class ProductViewHolder extends RecyclerView.ViewHolder {
        public ImageView productImage;

        public ProductViewHolder(View itemView) {
            super(itemView);
            productImage = (ImageView) itemView.findViewById(R.id.iv_product);
        }
    }
}
