/*
 * Feeds a ListView with the names of folders that all sit in one directory, currentDir. Each row
 * shows a shared folder icon and, while selection is on, a circle that is filled only when that
 * folder's full path equals selectedPath. The owning screen writes selectedPath and currentDir
 * directly and swaps name lists through setData, which also redraws the list. Tapping a circle
 * toggles selectedPath and redraws. setData(null) empties the list and frees the three icon
 * bitmaps, and the next getView decodes them again.
 */
package com.zalvilor.android.hicamera.setting.storage;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.util.AppUtils;

import java.io.File;
import java.util.ArrayList;

public class FolderAdapter extends BaseAdapter {

	/**
	 * Compared against currentDir + "/" + name, so it must carry no trailing slash to match a row.
	 * An empty string means nothing is chosen.
	 */
	public String selectedPath;
	public File currentDir;

	/**
	 * Decoded on the first getView after creation or after setData(null), and shared by every row.
	 */
	private Bitmap folderIcon, selectedIcon, unselectedIcon;
	private ArrayList<String> names;
	private boolean selectable = true;
	
	@Override
	public Object getItem(int position) {
		return getNameAt(position);
	}

	@Override
	public int getCount() {
		return (names == null) ? 0 : names.size();
	}

	public String getNameAt(int position){
		return names.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filelist, parent, false);
			holder = new ViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_item_filename);
			holder.iconView = (ImageView) convertView.findViewById(R.id.iv_folder);
			holder.selectView = (ImageView) convertView.findViewById(R.id.iv_folder_selected);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (folderIcon == null) {
			folderIcon = AppUtils.decodeRawResource(parent.getContext(),R.drawable.icon_folder);
			selectedIcon = AppUtils.decodeRawResource(parent.getContext(),R.drawable.icon_circle_selected);
			unselectedIcon = AppUtils.decodeRawResource(parent.getContext(),R.drawable.icon_circle_unselected);
		}

		holder.iconView.setImageBitmap(folderIcon);
		
		String folderName = names.get(position);
		String currentPath = currentDir.getAbsolutePath() + "/" + folderName;

		holder.nameView.setText(folderName);
		
		if (selectable) {
			holder.selectView.setVisibility(View.VISIBLE);
			
			if (currentPath.equals(selectedPath)) {
				holder.selectView.setImageBitmap(selectedIcon);
			} else {
				holder.selectView.setImageBitmap(unselectedIcon);
			}

			// The listener reads the folder name back from the tag. Tapping the circle of the
			// chosen folder clears the choice to "", and tapping any other circle moves the choice
			// there. Both cases redraw every row.
			holder.selectView.setTag(folderName);
			holder.selectView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String folder = (String) v.getTag();
					String path = currentDir.getAbsolutePath() + "/" + folder;
					if (path.equals(selectedPath)) {
						selectedPath = "";
					} else {
						selectedPath = path;
					}
					notifyDataSetChanged();
				}
			});
		} else {
			holder.selectView.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	public void setData(ArrayList<String> names) {
		this.names = names;
		
		// Only a null list frees the icons. Each recycled bitmap is nulled so that getView decodes
		// a fresh one if the adapter is used again.
		if (names == null) {
			if ((folderIcon != null) && (!folderIcon.isRecycled())) {
				folderIcon.recycle();
				folderIcon = null;
			}
			
			if ((selectedIcon != null) && (!selectedIcon.isRecycled())) {
				selectedIcon.recycle();
				selectedIcon = null;
			}
			
			if ((unselectedIcon != null) && (!unselectedIcon.isRecycled())) {
				unselectedIcon.recycle();
				unselectedIcon = null;
			}
		}
		
		notifyDataSetChanged();
	}
	
	public void setSelectable(boolean enabled) {
		selectable = enabled;
		notifyDataSetChanged();
	}
	
	static class ViewHolder {
		ImageView iconView;
		TextView nameView;
		ImageView selectView;
	}
}
