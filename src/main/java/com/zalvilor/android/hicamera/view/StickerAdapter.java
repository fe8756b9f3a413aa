/*
 * Feeds sticker thumbnails from an in-memory list into a list view, reusing rows through a view
 * holder. Row 0 is an action cell whose image depends on the category. Edit mode adds a delete
 * badge that removes a sticker from both the list and the database. Setters only store state, so
 * the caller must call notifyDataSetChanged for a change to show.
 */
package com.zalvilor.android.hicamera.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.bean.StickerBean;
import com.zalvilor.android.hicamera.db.camera.StickerDao;
import com.zalvilor.android.hicamera.util.AssetUtils;

import java.util.ArrayList;
import java.util.List;

public class StickerAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<StickerBean> stickers;
    private String category;
    private boolean editMode;
    private boolean selectMode;

    public StickerAdapter(Context c) {
        stickers = new ArrayList<StickerBean>();
        context = c;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return stickers.size();
    }

    @Override
    public Object getItem(int i) {
        return stickers.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift after a deletion.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder vh;
        if (view == null) {
            vh = new ViewHolder();
            view = inflater.inflate(R.layout.item_sticker_lyt, viewGroup, false);
            vh.thumbView = (ImageView) view.findViewById(R.id.iv_icon);
            vh.deleteView = (ImageView) view.findViewById(R.id.iv_delete);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }
        final StickerBean sticker = (StickerBean) getItem(position);

        if (editMode) {
            vh.deleteView.setVisibility(View.VISIBLE);
            // Attached again on every bind because a recycled row would otherwise delete the
            // sticker it showed before.
            vh.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    stickers.remove(sticker);
                    StickerDao.delete(context, sticker);
                    // When one entry remains after a removal, the list is emptied: with two
                    // stickers, deleting one leaves size 1, which is cleared, so no rows show.
                    if (stickers.size() == 1) {
                        stickers.clear();
                    }
                    notifyDataSetChanged();
                }
            });

        } else {
            vh.deleteView.setVisibility(View.GONE);
        }

        // In "recent", row 0 shows a delete or cancel-delete icon that follows edit mode and never
        // shows the badge. In any other non-empty category it shows the download image. With no
        // category it loads its asset like the other rows.
        if (!TextUtils.isEmpty(category) && category.equals("recent") && position == 0) {
            if (editMode) {
                vh.thumbView.setImageResource(R.drawable.camera_cancel_delete);
            } else {
                vh.thumbView.setImageResource(R.drawable.camera_icon_delete);
            }

            vh.deleteView.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(category) && !category.equals("recent") && position == 0) {
                vh.thumbView.setImageResource(R.drawable.materia_download_sel);
            } else {
                AssetUtils.loadAssetImage(context, sticker.parentFile, sticker.fileName, vh.thumbView, "");
            }
        }

        return view;
    }

    public void setStickers(List<StickerBean> data) {
        // Kept by reference, so deletions made here also change the caller's list.
        this.stickers = data;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void toggleEditMode() {
        editMode = !editMode;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    class ViewHolder {
        ImageView thumbView;
        ImageView deleteView;
    }
}
