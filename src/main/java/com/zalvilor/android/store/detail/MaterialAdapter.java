/*
 * Fills BaseRecyclerAdapter rows from Material items: each item's renderings image is loaded into
 * iv_product, and taps on it are reported to an optional OnMaterialClickListener with the item's
 * position.
 */
package com.zalvilor.android.store.detail;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.camera.mask.data.model.Material;
import com.zalvilor.android.store.view.adapter.BaseRecyclerAdapter;
import com.zalvilor.android.store.view.adapter.CommonViewHolder;

import java.util.List;

public class MaterialAdapter extends BaseRecyclerAdapter<Material> {

    private OnMaterialClickListener listener;

    public MaterialAdapter(Context context, List<Material> datas, int itemLayoutId) {
        super(context, datas, itemLayoutId);
    }

    @Override
    public void bindItem(CommonViewHolder holder, final int position, final int viewType, Material item) {
       if (item != null){
           ImageView iconView = (ImageView) holder.getView(R.id.iv_product);
           if (iconView != null){
               if (!TextUtils.isEmpty(item.renderings)) {
                   Glide.with(getContext()).load(item.renderings).into(iconView);
                   iconView.setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View view) {
                           if (listener != null){
                               listener.onItemClick(position);
                           }
                       }
                   });
               }
           }
       }
    }

    public interface OnMaterialClickListener{
        void onItemClick(int positon);
    }

    public void setOnItemClickListener(OnMaterialClickListener l){
        this.listener = l;
    }
}
