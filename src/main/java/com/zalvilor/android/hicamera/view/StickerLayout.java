/*
 * Sticker picker panel that combines a SlidingTabView of sticker groups, a GridView of stickers
 * and a button that shows recently used stickers. On construction it inflates the layout, lists
 * each group's asset folder into a sorted per-type list, selects the first tab and loads the saved
 * recent list from StickerDao. Switching tabs or pressing the button swaps the list the shared
 * StickerAdapter shows, and currentType records which mode is active. Tapping a sticker in a group
 * moves it to the head of the recent list, persists that change and hands the sticker to
 * MaterialClickListener.
 */
package com.zalvilor.android.hicamera.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalvilor.android.cameralib.TrackerHolder.EventTracker;
import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.bean.StickerBean;
import com.zalvilor.android.hicamera.bean.StickerGroup;
import com.zalvilor.android.hicamera.db.camera.StickerDao;
import com.zalvilor.android.hicamera.util.AssetUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class StickerLayout extends RelativeLayout implements View.OnClickListener {

    private Context context;

    private SlidingTabView tabView;

    private GridView stickerGrid;

    private ImageView clearButton;

    private StickerAdapter adapter;

    private MaterialClickListener materialListener;

    /**
     * Tab order in the strip; a tab position indexes straight into this list.
     */
    private List<StickerGroup> groups = new ArrayList<>();

    /**
     * When non-empty, index 0 is a blank placeholder standing for the grid's first cell, so for
     * real stickers the grid position equals the list index.
     */
    private List<StickerBean> recentStickers = new ArrayList<>();

    /**
     * Keyed by group type; each group gets a list, which is empty if its asset folder lists
     * nothing.
     */
    private HashMap<String, List<StickerBean>> stickersByType = new HashMap<>();

    /**
     * Holds a group type, or "recent" while the recent list is shown.
     */
    private String currentType;

    public StickerLayout(Context context) {
        this(context, null);
    }

    public StickerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // The views must exist before loadData, because loadData fills the tab view and the
        // adapter.
        initViews(context);
        loadData();
    }

    private void initViews(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.lyt_sticker, this);
        tabView = (SlidingTabView) v.findViewById(R.id.toolbox_tabs);

        tabView.setListener(tabListener);

        stickerGrid = (GridView) v.findViewById(R.id.v_grid);

        adapter = new StickerAdapter(context);
        stickerGrid.setAdapter(adapter);
        stickerGrid.setOnItemClickListener(itemClickListener);

        clearButton = (ImageView) v.findViewById(R.id.iv_clear);
        clearButton.setOnClickListener(this);
    }

    private void loadData() {
        groups.clear();
        groups.add(new StickerGroup("summer", "summer", R.drawable.icon_sticker_summer_select, R.drawable.icon_sticker_summer_unselect));
        groups.add(new StickerGroup("ice", "ice", R.drawable.icon_sticker_ice_select, R.drawable.icon_sticker_ice_unselect));

        for (StickerGroup group : groups) {
            List<StickerBean> stickers = new ArrayList<>();
            stickersByType.put(group.type, stickers);
            // File names under the group's asset folder become stickers; a null listing leaves the
            // list empty but still registered.
            String[] names = AssetUtils.listAssets(context, group.fileName);
            if (names != null) {
                for (String name : names) {
                    stickers.add(new StickerBean(group.type, name, group.fileName));
                }
            }
            // The sort order comes from StickerBean's compareTo.
            Collections.sort(stickers);
        }

        // Index 0 highlights the first group, summer.
        tabView.setTabs(groups, 0);

        recentStickers.clear();
        List<StickerBean> data = StickerDao.queryAllSticker(context);
        if (data != null && data.size() > 0) {
            data.add(0, new StickerBean());// 防止下标越界
            // This replaces the list object, so the adapter must be handed recentStickers again
            // when the recent view opens, as onClick does.
            recentStickers = data;
        }

        // At construction currentType is still null, so the panel starts on summer.
        if (TextUtils.isEmpty(currentType)) {
            currentType = "summer";
        }
        adapter.setStickers(stickersByType.get("summer"));
        adapter.setCategory(currentType);
        adapter.setEditMode(false);
        adapter.notifyDataSetChanged();
    }

    private SlidingTabView.TabSelectListener tabListener = new SlidingTabView.TabSelectListener() {
        @Override
        public void onTabSelected(int position) {
            // get throws for a position outside the list; the null check only covers a null entry.
            StickerGroup group = groups.get(position);
            if (group != null) {
                currentType = group.type;
                adapter.setStickers(stickersByType.get(group.type));
                adapter.setCategory(currentType);
                adapter.setEditMode(false);
                adapter.notifyDataSetChanged();
                // Logs an analytics event per group type; other types log nothing.
                switch (currentType) {
                    case "ice":
                        EventTracker.getInstance().onEvent(context, "beau_stic_dogs");
                        break;
                    case "summer":
                        EventTracker.getInstance().onEvent(context, "beau_stic_glasses");
                        break;
                    default:
                        break;
                }
            }
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (currentType.equals("recent")) {
                // Cell 0 of the recent grid is the placeholder slot and acts as the edit-mode
                // toggle; the other cells only fire while edit mode is off.
                if (position == 0) {
                    adapter.toggleEditMode();
                    adapter.notifyDataSetChanged();
                } else if (!adapter.isEditMode()) {
                    StickerBean sticker = recentStickers.get(position);
                    if (materialListener != null) {
                        materialListener.onMaterialClick(sticker);
                    }
                }
            } else {
                List<StickerBean> data = stickersByType.get(currentType);
                if (data == null || data.size() <= 0) {
                    return;
                }
                final StickerBean sticker = data.get(position);
                // contains and remove rely on StickerBean.equals. A new sticker is inserted and
                // stored, while a known one is moved and its time updated; either way it lands at
                // index 1, behind the placeholder.
                if (!recentStickers.contains(sticker)) {
                    // add(1, …) needs at least one element, so an empty list first gets the
                    // placeholder; for example, an empty list becomes [blank, sticker].
                    if (recentStickers.size() == 0) {
                        recentStickers.add(0, new StickerBean());// 防止下标越界
                    }
                    recentStickers.add(1, sticker);
                    StickerDao.insert(context, sticker);
                } else {
                    recentStickers.remove(sticker);
                    recentStickers.add(1, sticker);
                    StickerDao.updateTime(context, sticker);
                }
                if (materialListener != null) {
                    materialListener.onMaterialClick(sticker);
                }
            }
        }
    };

    public void setMaterialClickListener(MaterialClickListener materialClickListener) {
        this.materialListener = materialClickListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_clear:
                // Only the switch into recent mode does any work; pressing again while recent is
                // shown is ignored. setTabs with -1 clears the tab highlight.
                if (!currentType.equals("recent")) {
                    adapter.setStickers(recentStickers);
                    currentType = "recent";
                    adapter.setCategory(currentType);
                    adapter.setEditMode(false);
                    adapter.notifyDataSetChanged();
                    tabView.setTabs(groups, -1);
                    EventTracker.getInstance().onEvent(context, "beau_stic_recent");
                }
                break;
            default:
                break;
        }
    }


    public interface MaterialClickListener {
        void onMaterialClick(StickerBean material);
    }
}
