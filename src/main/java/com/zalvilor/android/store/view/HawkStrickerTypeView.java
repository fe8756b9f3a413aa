/*
 * Shows one sticker category as a header row, a horizontal product list and "all" controls.
 * setData fills the list adapter and the name and description from a StrickerProductType. Tapping
 * either "all" control opens StickerTypeActivity with the category's id, style and name, and logs
 * an event. A scroll listener logs one event for the category the first time the last item becomes
 * visible.
 */
package com.zalvilor.android.store.view;

import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvilor.android.cameralib.TrackerHolder.EventTracker;
import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.view.HawkImageView;
import com.zalvilor.android.store.bean.StrickerProductType;
import com.zalvilor.android.store.sticker.StickerProductAdapter;
import com.zalvilor.android.store.type.StickerTypeActivity;
import com.ralsadex.framework.log.NLog;

import java.util.HashMap;

public class HawkStrickerTypeView extends LinearLayout implements View.OnClickListener {

    private Context context;
    private RecyclerView recyclerView;
    private TextView nameView;
    private TextView descView;
    private HawkImageView allImage;
    private TextView allText;
    private StickerProductAdapter adapter;
    /**
     * Null until setData is called; click handling and the scroll event both do nothing while it
     * is null.
     */
    private StrickerProductType productType;

    public HawkStrickerTypeView(Context context) {
        this(context,null);
    }

    public HawkStrickerTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        View itemView = LayoutInflater.from(context).inflate(R.layout.lyt_store_stricker_type,this);
        recyclerView = (RecyclerView) itemView.findViewById(R.id.rcv_sticker);
        // The horizontal orientation is set on the manager before it is attached, so items run
        // side by side.
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this.context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter starts with no data and gets its list in setData.
        adapter = new StickerProductAdapter(this.context,null);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // onScrolled fires on every scroll step, so this check runs repeatedly and the
                // reported flag limits the event to once.
                boolean last = isLastItemVisible(recyclerView);
                // 该方法会多次执行，故需要添加标记
                if (!reported && last && productType != null) {
                    // For example, with 8 products the event fires the first time position 7 is
                    // visible, sending the category id under the key "type".
                    reported = true;
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("type", String.valueOf(productType.id));
                    EventTracker.getInstance().logEvent(context, "st_store_slide", map);

                    if (NLog.isDebug()) {
                        NLog.v("HawkStrickerTypeView", "last=true,id=" + productType.id);
                    }
                }
            }
        });

        nameView = (TextView) itemView.findViewById(R.id.tv_type_name);
        descView = (TextView) itemView.findViewById(R.id.tv_type_desc);
        allImage = (HawkImageView) itemView.findViewById(R.id.iv_all);
        allText = (TextView) itemView.findViewById(R.id.tv_all);

        allImage.setOnClickListener(this);
        allText.setOnClickListener(this);
    }

    /**
     * 判断是否已经滑动到最后位置
     * @param recyclerView
     * @return
     */
    private boolean isLastItemVisible(RecyclerView recyclerView) {
        // The cast works because initView installs a WrapContentLinearLayoutManager.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        // getChildCount counts views currently laid out, so an empty or not-yet-laid-out list
        // returns false.
        int totalItemCount = layoutManager.getChildCount();
        int lastItem = layoutManager.getItemCount() -1;
        int state = recyclerView.getScrollState();
        // True when the last visible adapter position is the final one. With 8 items, a last
        // visible position of 7 gives true and 6 gives false.
        return totalItemCount > 0 && lastVisibleItem == lastItem;
    }

    /**
     * 设置类别数据
     * @param productType
     */
    public void setData(StrickerProductType productType){
        // A null category is stored, but the list and text fields keep whatever they showed
        // before.
        this.productType = productType;
        if (this.productType != null){
            // The whole category is passed along with its products, so the product adapter can use
            // category fields as well.
            adapter.updateData(productType.products,productType);
            nameView.setText(productType.name == null ? "" : productType.name);
            descView.setText(productType.description == null ? "" : productType.description);
        }
    }

    /**
     * Kept for the life of this view, so a new setData does not make the scroll event fire again.
     */
    private boolean reported = false;
    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()){
            // Both controls share one action, so either opens the full category list.
            case R.id.tv_all:
            case R.id.iv_all:
                if (productType != null){
                    //进入贴纸分类列表页
                    intent = new Intent(context, StickerTypeActivity.class);
                    // These keys match StickerTypeActivity's EXTRA_TYPE_ID, EXTRA_STYLE and
                    // EXTRA_TITLE.
                    intent.putExtra("typeid", productType.id);
                    intent.putExtra("style",productType.style);
                    intent.putExtra("title",productType.name);
                    context.startActivity(intent);

                    HashMap<String, String> map = new HashMap<String, String>();
                    // This event records the category's style under the "type" key.
                    map.put("type", String.valueOf(productType.style));
                    EventTracker.getInstance().logEvent(context, "st_store_all", map);
                }
                break;
        }
    }
}
