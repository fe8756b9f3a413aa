/*
 * Lists the stickers of one category in a RecyclerView and reports taps to a
 * StickerSelectListener. The constructor fills items once, based on mode. Mode 0 scans the disk
 * for numbered image files and stores their full paths. Modes 1 to 5 store the names "1" to N for
 * an asset folder, and any other mode leaves the list empty. Binding loads each entry with Glide
 * from a file, or with CameraUtils from the matching asset folder, and shows a mask on the
 * selected position. releaseResources tears the adapter down and must be called last.
 */
package com.zalvilor.android.hicamera.edit.mode.sticker2;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.zalvilor.android.hicamera.R;

import java.io.File;
import java.util.ArrayList;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder>{
    /**
     * Number of assets expected in each folder; items are named "1" up to the count, so
     * EMOJI_COUNT of 118 gives "1" to "118".
     */
    private static final int EMOJI_COUNT = 118;
    private static final int MSG_COUNT = 21;
    private static final int FACE_COUNT = 69;
    private static final int ICE_COUNT = 18;
    private static final int SUMMER_COUNT = 14;

    private String basePath;
    private ArrayList<String> items = new ArrayList<>();
    /**
     * A selectedPosition of -1 means no item is marked.
     */
    private int mode, selectedPosition = -1;
    private Fragment fragment;
    private StickerSelectListener listener;

    public StickerAdapter(String path,  int currentMode, Fragment fragment){
        mode = currentMode;
        this.fragment = fragment;
        int l;
        switch (mode){
            case 0:
                basePath = path;
                basePath += "alice";
                // Collect numbered sticker files until the first missing one
                int index = 1;
                File file;
                // Scanning stops at the first gap: if alice1.png and alice2.png exist and
                // alice3.png does not, two paths are added and any alice4.png is ignored.
                while ((file = new File(basePath + index + ".png")).exists()){
                    items.add(file.getAbsolutePath());
                    index++;
                }
                break;
            case 1:
                for (l = 0; l < EMOJI_COUNT; l++)
                    items.add((l + 1) + "");
                break;
            case 2:
                for (l = 0; l < MSG_COUNT; l++)
                    items.add((l + 1) + "");
                break;
            case 3:
                for (l = 0; l < FACE_COUNT; l++)
                    items.add((l +1) + "");
                break;
            case 4:
                for (l = 0; l < SUMMER_COUNT; l++)
                    items.add((l + 1) + "");
                break;
            case 5:
                for (l = 0; l < ICE_COUNT; l++)
                    items.add((l + 1) + "");
                break;
        }
    }

    /**
     * Only stores the index; the caller must trigger a rebind for the mask to change on screen.
     */
    public void setSelectedPosition(int position){selectedPosition = position;}

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sticker_material, parent, false);
        return new StickerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(StickerViewHolder holder, int position) {
        if (position == RecyclerView.NO_POSITION)
            return;
        switch (mode){
            case 0:
                Glide.with(fragment.getActivity())
                        .load(new File(items.get(position)))
                        .error(R.drawable.icon_alice)
                        .into(holder.imageView);
                break;
            case 1:
                CameraUtils.loadAssetIntoView(fragment.getActivity(), "emoji/", items.get(position), holder.imageView, "");
                break;
            case 2:
                CameraUtils.loadAssetIntoView(fragment.getActivity(), "msg/", items.get(position), holder.imageView, "");
                break;
            case 3:
                CameraUtils.loadAssetIntoView(fragment.getActivity(), "face/", items.get(position), holder.imageView, "");
                break;
            // Modes 4 and 5 read "summer/" and "ice/", which match SUMMER_COUNT and ICE_COUNT used
            // for those modes in the constructor.
            case 4:
                CameraUtils.loadAssetIntoView(fragment.getActivity(), "summer/", items.get(position), holder.imageView, "");
                break;
            case 5:
                CameraUtils.loadAssetIntoView(fragment.getActivity(), "ice/", items.get(position), holder.imageView, "");
                break;
        }

        // Visibility is set in both branches because holders are reused, and a recycled row would
        // otherwise keep a stale mask; INVISIBLE keeps the mask's layout space.
        if (selectedPosition == position)
            holder.maskView.setVisibility(View.VISIBLE);
        else
            holder.maskView.setVisibility(View.INVISIBLE);

        // A click reports the entry string (a full path in mode 0, an asset name otherwise), the
        // mode, and the position captured at bind time.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onStickerSelected(items.get(position), mode, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Clears Glide's memory cache, empties the list so getItemCount returns 0, and drops the
     * fragment reference, so the adapter must not be bound again afterwards.
     */
    public void releaseResources(){
        Glide.get(fragment.getContext()).clearMemory();
        items.clear();
        fragment = null;
        System.gc();
    }

    public void setListener(StickerSelectListener selectListener) {
        listener = selectListener;
    }

    static class StickerViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView, maskView;

        public StickerViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_emoji);
            maskView = (ImageView) itemView.findViewById(R.id.mask_selected);
        }
    }

    public interface StickerSelectListener{
        void onStickerSelected(String path, int mode, int position);
    }
}
