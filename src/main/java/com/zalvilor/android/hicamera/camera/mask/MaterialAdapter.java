/*
 * Binds a list of Material objects to item views and reuses each inflated view through a
 * ViewHolder kept in its tag. Three pieces of state shape every row: the selected position, the
 * edit-mode flag and the delete callback. getView sets the row in a fixed order: delete badge,
 * base icon, special-id icons, the Glide image load, the music badge, the download status, the
 * selection marker and the share badge. Each visibility is set on both branches, so a recycled row
 * never keeps a badge from the item it showed before.
 */
package com.zalvilor.android.hicamera.camera.mask;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.zalvilor.android.app.HiApplication;
import com.zalvilor.android.cameralib.TrackerHolder;
import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.camera.mask.data.model.MateriaMusic;
import com.zalvilor.android.hicamera.camera.mask.data.model.Material;

import java.io.File;
import java.util.ArrayList;

public class MaterialAdapter extends BaseAdapter {

    /**
     * The caller's list is held by reference, and getCount and getItem read it directly, so the
     * caller must call notifyDataSetChanged after changing it.
     */
    public ArrayList<Material> materials;
    private Context context;
    /**
     * -1 means nothing is selected. getView compares this value with each row's position.
     */
    private int selectedPosition = -1;
    private MaterialCallback deleteListener;
    private boolean editMode = false;

    public MaterialAdapter(ArrayList<Material> materials, Context context) {
        this.materials = materials;
        this.context = context;
    }

    /**
     * notifyDataSetChanged makes the visible rows move their selection marker at once.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setDeleteListener(MaterialCallback deleteListener) {
        this.deleteListener = deleteListener;
    }

    /**
     * No refresh happens here, so the delete badges show or hide only after the caller calls
     * notifyDataSetChanged.
     */
    public void setEditMode(boolean edit) {
        editMode = edit;
    }

    public boolean getEditMode() {
        return editMode;
    }

    @Override
    public int getCount() {
        return materials.size();
    }

    @Override
    public Object getItem(int position) {
        return materials.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it changes whenever an item is inserted or removed before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflate and look up the child views only when there is no recycled view. Later binds
        // take the cached holder from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.mask_animator_material_item, parent, false);
            holder.icon = convertView.findViewById(R.id.mask_icon);
            holder.selectedIcon = convertView.findViewById(R.id.mask_selected);
            holder.deleteIcon = convertView.findViewById(R.id.mask_del);
            holder.downloadStatusIcon = convertView.findViewById(R.id.mask_download_status);
            holder.musicIcon = convertView.findViewById(R.id.mask_materia_music_icon);
            holder.progressBar = convertView.findViewById(R.id.mask_progress);
            holder.shareIcon = convertView.findViewById(R.id.mask_share);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Material material = (Material) getItem(position);
        Resources resources = context.getResources();

        // In edit mode, items with typeId -100001 or -100002 get no delete badge. Every other item
        // gets a fresh click listener on each bind, so a recycled badge acts on the item it now
        // shows.
        if (editMode) {
            if (material.typeId == -100001 || material.typeId == -100002) {
                holder.deleteIcon.setVisibility(View.GONE);
            } else {
                holder.deleteIcon.setVisibility(View.VISIBLE);
                holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The selection is cleared before the callback runs, so the callback
                        // already sees -1. Nothing is refreshed here.
                        if (position == selectedPosition) {
                            selectedPosition = -1;
                        }
                        if (deleteListener != null) {
                            deleteListener.onMaterialUpdate(material);
                        }
                        TrackerHolder.EventTracker.getInstance().logEvent(context, "st_funcam_my_delete");
                    }
                });
            }
            // This drawable is only a base. The id/typeId checks and the Glide loads below may
            // replace it.
            holder.icon.setImageDrawable(resources.getDrawable(R.drawable.my_materia_del_check));
        } else {
            holder.deleteIcon.setVisibility(View.GONE);
            holder.icon.setImageDrawable(resources.getDrawable(R.drawable.my_materia_del));
        }

        if (materials.size() == 0) {
            holder.icon.setVisibility(View.GONE);
        } else {
            holder.icon.setVisibility(View.VISIBLE);
        }

        // Order matters. The id checks run first, and the typeId check can overwrite them. A
        // non-null iconUrl then replaces both through Glide.
        if (material.id == -100002){
            holder.icon.setImageResource(R.drawable.materia_download_sel);
        }else if (material.id == -100003){
            holder.icon.setImageResource(R.drawable.ic_sticker_clearbg);
        }

        if (material.typeId == -100002) {
            holder.icon.setImageResource(R.drawable.ic_sticker_clearbg);
        }

        if (material.iconUrl != null) {
            Glide.with(parent.getContext()).load(material.iconUrl)
                    .placeholder(R.drawable.mask_material_default).into(holder.icon);
        } else {
            // The special ids and typeIds have no icon file on disk, so they keep the resource set
            // above.
            if (material.typeId != -100001 && material.typeId != -100002
                    && material.id != -100002 && material.id != -100003) {
                // For example, category 0 with id 100115 loads
                // externalFilesPath/mask_new/100115/icon. Any other category loads from
                // frame/100115/icon.
                String prefix = material.category == 0 ? "mask_new/" : "frame/";
                File file = new File(HiApplication.externalFilesPath, prefix + material.id + "/icon");
                Glide.with(parent.getContext()).load(file).placeholder(R.drawable.mask_material_default)
                        .into(holder.icon);
            }
        }

        if (material.musicTag == MateriaMusic.MUSIC_TAG) {
            holder.musicIcon.setVisibility(View.VISIBLE);
        } else {
            holder.musicIcon.setVisibility(View.GONE);
        }

        // DOWNLOADING and WAIT dim the icon to half alpha (127 of 255) and show the progress bar.
        // INIT shows the download badge and FAILED shows the failed badge. Any other status hides
        // both.
        if (material.status.equals(DownloadStatus.DOWNLOADING) ||
                material.status.equals(DownloadStatus.WAIT)) {
            holder.icon.setAlpha(127);
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.downloadStatusIcon.setVisibility(View.GONE);
        } else if (material.status.equals(DownloadStatus.INIT)) {
            holder.icon.setAlpha(255);
            holder.progressBar.setVisibility(View.GONE);
            holder.downloadStatusIcon.setVisibility(View.VISIBLE);
            holder.downloadStatusIcon.setImageDrawable(resources.getDrawable(R.drawable.mask_material_download));
        } else if (material.status.equals(DownloadStatus.FAILED)) {
            holder.icon.setAlpha(255);
            holder.progressBar.setVisibility(View.GONE);
            holder.downloadStatusIcon.setVisibility(View.VISIBLE);
            holder.downloadStatusIcon.setImageResource(R.drawable.mask_material_failed);
        } else {
            holder.icon.setAlpha(255);
            holder.progressBar.setVisibility(View.GONE);
            holder.downloadStatusIcon.setVisibility(View.GONE);
        }

        // The marker shows only when the row is selected and also DOWNLOADED, so a selected item
        // that is still downloading shows no marker.
        if (selectedPosition == position && material.status.equals(DownloadStatus.DOWNLOADED)) {
            holder.selectedIcon.setVisibility(View.VISIBLE);
        } else {
            holder.selectedIcon.setVisibility(View.GONE);
        }

        // Any positive shareType shows the share badge. Zero or negative hides it.
        if (material.shareType > 0) {
            holder.shareIcon.setVisibility(View.VISIBLE);
        } else {
            holder.shareIcon.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Caches the child views of one row so findViewById runs once per inflated view.
     */
    static class ViewHolder {
        ImageView icon;
        ImageView selectedIcon;
        ImageView deleteIcon;
        ImageView downloadStatusIcon;
        ImageView musicIcon;
        ImageView shareIcon;
        ProgressBar progressBar;
    }


}
