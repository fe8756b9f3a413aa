/*
 * RecyclerView adapter that lists folders sorted by name and reports taps by adapter position.
 * setFolders sorts and replaces the list and then refreshes the view. The click listener receives
 * a position, which callers turn back into a FolderInfo with getFolder. The folder whose path
 * equals the external storage root is shown as "../" instead of its name.
 */
package com.zalvilor.android.gallery;

import android.app.Activity;
import android.os.Environment;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FolderAdapter extends RecyclerView.Adapter {

    private int itemHeight;
    private List<FolderInfo> folders = new ArrayList<>();
    private OnItemClickListener listener;
    private Activity activity;
    public String currentPath;
    /**
     * Read once, when the class loads.
     */
    public static final String rootPath = Environment.getExternalStorageDirectory().getPath();
    public static final String PARENT_DIR = "../";
    public String title = "Alice";

    /**
     * Plain String.compareTo, so ordering is case-sensitive: "Zoo" sorts before "apple" because
     * uppercase letters have lower code points.
     */
    private static Comparator<FolderInfo> folderComparator = new Comparator<FolderInfo>() {
        @Override
        public int compare(FolderInfo f1, FolderInfo f2) {
            return f1.name.compareTo(f2.name);
        }
    };

    public FolderAdapter(OnItemClickListener listener, Activity parent) {
        this.listener = listener;
        activity = parent;
        itemHeight = SystemUtils.dpToPx(activity, 80);//80dp in pixels
    }

    public FolderViewHolder createFolderHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.adapter_folder, parent, false);
        return new FolderViewHolder(view);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCurrentPath(String path) {
        this.currentPath = path;
    }

    public void bindFolder(FolderViewHolder holder, int position) {
        FolderInfo fi = folders.get(position);
        if (rootPath.equals(fi.path)) {
            holder.nameView.setText(PARENT_DIR);
        } else {
            holder.nameView.setText(fi.name);
        }
    }

    private void loadThumbnail(String path, ImageView view) {
        //thumbnails are not loaded
    }

    class FolderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView nameView;

        public FolderViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_folderName);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // getAdapterPosition returns NO_POSITION while an item is being removed or before
            // layout catches up, so such taps are dropped rather than passed on.
            if (listener != null && RecyclerView.NO_POSITION != position) {
                listener.onItemClick(v, position);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindFolder((FolderViewHolder)viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFolderHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return folders == null ? 0 : folders.size();
    }

    public FolderInfo getFolder(int position) {
        // Returns null when the list is empty; otherwise position must lie within the list, or get
        // throws.
        if (folders != null && folders.size() != 0) {
            return folders.get(position);
        } else {
            return null;
        }
    }

    public void setFolders(List<FolderInfo> infos) {
        // A null or empty list leaves the current folders in place, but the view is still
        // refreshed. The given list is sorted in place and kept by reference, so any later change
        // the caller makes to it shows here.
        if (infos != null && infos.size() > 0) {
            Collections.sort(infos, folderComparator);
            folders = infos;
        }
        notifyDataSetChanged();
    }

    public int indexOfFolder(String folderName) {
        int i = 0;
        for (int count = folders.size(); i < count; i++) {
            if (folders.get(i).name.equals(folderName)) {
                return i;
            }
        }
        // Matching is exact and case-sensitive, and a name with no match returns 0, the same as a
        // match on the first folder.
        return 0;
    }
}
