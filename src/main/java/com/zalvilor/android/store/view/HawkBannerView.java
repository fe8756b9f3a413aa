/*
 * A vertical container holding an XBanner carousel of product preview images. setData hands a URL
 * list to the banner. The adapter loads each page's image with Glide by position. The first time
 * the last image is loaded, the adapter logs one tracking event tagged with the product id. That
 * id is stored through the overridden setId. An empty or null list passed to setData is ignored,
 * and the earlier images stay.
 */
package com.zalvilor.android.store.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.zalvilor.android.cameralib.TrackerHolder.EventTracker;
import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.view.XBanner.XBanner;
import com.zalvilor.android.hicamera.view.XBanner.transformers.Transformer;
import com.ralsadex.framework.log.NLog;
import com.ralsadex.framework.util.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HawkBannerView extends LinearLayout implements View.OnClickListener {
    private Context context;
    private XBanner banner;
    /**
     * Set once the last image has been shown, so the tracking event fires at most once per view.
     */
    private boolean loaded;
    /**
     * Filled by setId and used only as the goods_id in the tracking event.
     */
    private int productId;

    public HawkBannerView(Context context) {
        this(context,null);
    }

    public HawkBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        View itemView = LayoutInflater.from(context).inflate(R.layout.lyt_sticker_banner,this);
        banner = (XBanner) itemView.findViewById(R.id.xbanner);
        // bannerAdapter is a field initializer, so it is already assigned when the constructor
        // calls initView.
        banner.setmAdapter(bannerAdapter);
    }

    @Override
    public void onClick(View v) {

    }

    private List<String> images = new ArrayList<>();
    /**
     * The image is looked up in images by position, not taken from item, so images must stay in
     * step with the list given to the banner.
     */
    private XBanner.XBannerAdapter bannerAdapter = new XBanner.XBannerAdapter() {
        @Override
        public void loadBanner(XBanner banner, Object item, View view, int position,int itemCount) {
            // An empty path skips the image load but still counts toward the last-image check
            // below.
            String path = images.get(position);
            ImageView icon = (ImageView) view.findViewById(R.id.iv_detail_banner);
            if (icon != null && !TextUtils.isEmpty(path)) {
                Glide.with(context)
                        .load(path)
                        .into(icon);
            }

            // 如果没有上报，且已经最后一张，则进行统计
            if (!loaded && position == (images.size() - 1)) {
                // For example, with three images the event fires the first time position 2 is
                // loaded, and never again for this view.
                loaded = true;
                final HashMap<String, String> map = new HashMap<String, String>();
                map.put("goods_id", String.valueOf(productId));
                EventTracker.getInstance().logEvent(context, "st_store_details_preview_slide", map);

                if (NLog.isDebug()) {
                    NLog.v("HawkBannerView", "last=true,id=" + productId);
                }
            }
        }
    };

    public void setData(List<String> images){
        // Only a non-empty list replaces the current one and resets the banner and its alpha
        // transition.
        if (!CollectionUtils.isEmpty(images)){
            this.images = images;
            banner.setData(this.images, null, R.layout.item_sticker_banner);
            banner.setPageTransformer(Transformer.Alpha);
        }
    }

    /**
     * Reports whether setData has ever accepted a non-empty list.
     */
    public boolean hasImages(){
        return images.size() > 0;
    }

    public XBanner getBanner() {
        return banner;
    }

    /**
     * Overrides View.setId to keep the value as the product id; it is not passed to super, so the
     * view id is left unchanged.
     */
    @Override
    public void setId(int id) {
        this.productId = id;
    }
}
