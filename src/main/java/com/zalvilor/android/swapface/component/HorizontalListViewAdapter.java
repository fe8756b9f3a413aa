/*
 * Turns a list of face materials into horizontal list rows showing the icon, name, download state
 * and selection mark. getView reuses rows through a ViewHolder kept in the row tag and stores it
 * in the shared vh field. bindItemData then fills whatever holder vh points at, so the two must
 * run in that order. The adapter keeps the caller's list, not a copy. A row shows as selected only
 * when both its position and the saved type id match.
 */
package com.zalvilor.android.swapface.component;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalvilor.android.cameralib.utils.PreferenceUtils;
import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.camera.mask.CircleCropTransformation;
import com.zalvilor.android.hicamera.camera.mask.DownloadStatus;
import com.zalvilor.android.swapface.material.FaceMaterial;

import java.io.File;
import java.util.ArrayList;

public class HorizontalListViewAdapter extends BaseAdapter {

    private static final String TAG = "HHH";
    /**
     * -1 means no row is selected. Setting it does not redraw any rows, so callers must notify the
     * adapter themselves.
     */
    private int mSelectedPosition = -1;
    private ArrayList<FaceMaterial> materialsList;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Holder for the row being bound right now; every getView call overwrites it.
     */
    private ViewHolder vh;

    public HorizontalListViewAdapter(Context context, ArrayList<FaceMaterial> list) {
        mInflater = LayoutInflater.from(context);
        // Glide loads and preference reads use this application context, not the context that was
        // passed in.
        mContext = context.getApplicationContext();
        materialsList = list;
    }

    public void setSelectedPosition(int position) {
        mSelectedPosition = position;
    }

    @Override
    public int getCount() {
        return materialsList.size();
    }

    @Override
    public FaceMaterial getItem(int position) {
        return materialsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.horizontallistview_item, null);
            vh = new ViewHolder();
            vh.materialIcon = (ImageView) convertView.findViewById(R.id.face_material);
            vh.materialName = (TextView) convertView.findViewById(R.id.material_name);
            vh.materialStatus = (ImageView) convertView.findViewById(R.id.material_download_status);
            vh.materialDownloading = (ProgressBar) convertView.findViewById(R.id.download_loading);
            vh.materialSelected = (ImageView) convertView.findViewById(R.id.material_selected);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        bindItemData(position);

        return convertView;
    }

    private void bindItemData(int position) {
        if (materialsList != null && materialsList.size() > 0) {
            FaceMaterial material = materialsList.get(position);
            // An empty name leaves whatever text the recycled row already showed.
            if (!TextUtils.isEmpty(material.name)) {
                vh.materialName.setText(material.name);
            }
            if (!TextUtils.isEmpty(material.iconUrl)) {
                // Icons starting with http: or https: load as URLs, and any other value is treated
                // as a local file path. Both are circle-cropped and show a default placeholder
                // while loading.
                if (material.iconUrl.startsWith("http:") || material.iconUrl.startsWith("https:")) {
                    Glide.with(mContext).load(material.iconUrl)
                            .transform(new CircleCropTransformation(mContext)).placeholder(R.drawable.face_default_icon).into(vh.materialIcon);
                } else {
                    File file = new File(material.iconUrl);
                    Glide.with(mContext).load(file)
                            .transform(new CircleCropTransformation(mContext)).placeholder(R.drawable.face_default_icon).into(vh.materialIcon);
                }
            }

            // The progress spinner shows only while downloading, and the status icon is hidden
            // meanwhile.
            if (DownloadStatus.DOWNLOADING.equals(material.status)) {
                vh.materialDownloading.setVisibility(View.VISIBLE);
                vh.materialStatus.setVisibility(View.INVISIBLE);
            } else {
                vh.materialDownloading.setVisibility(View.INVISIBLE);
            }
            // DOWNLOADED hides the status icon, FAILED shows a retry icon and INIT shows a
            // download icon. Any other status leaves the icon as the recycled row last had it.
            if (DownloadStatus.DOWNLOADED.equals(material.status)) {
                vh.materialStatus.setVisibility(View.INVISIBLE);
            } else if (DownloadStatus.FAILED.equals(material.status)) {
                vh.materialStatus.setVisibility(View.VISIBLE);
                vh.materialStatus.setImageResource(R.drawable.download_retry);
            } else if (DownloadStatus.INIT.equals(material.status)) {
                vh.materialStatus.setVisibility(View.VISIBLE);
                vh.materialStatus.setImageResource(R.drawable.download_status);
            }

            // Returns -2 when nothing has been saved under type_id.
            int selectedId = PreferenceUtils.getInt(mContext, "type_id", -2);
            //当前item被选中了 && 与上次选中效果的是一个分类里的
            if (mSelectedPosition == position && material.typeId == selectedId) {
                vh.materialSelected.setVisibility(View.VISIBLE);
            } else {
                vh.materialSelected.setVisibility(View.INVISIBLE);
            }
        }
    }

    private static class ViewHolder {
        private ImageView materialIcon;
        private TextView materialName;
        private ImageView materialStatus;
        private ProgressBar materialDownloading;
        private ImageView materialSelected;
    }
}
