package com.zalvilor.android.gallery.collage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zalvilor.android.gallery.collage.puzzle.PuzzleLayout;
import com.zalvilor.android.gallery.collage.puzzle.PuzzleView;
import com.zalvilor.android.gallery.collage.puzzle.SquarePuzzleView;

import java.util.ArrayList;
import java.util.List;

/**
 * The templates of the collage as small previews of their areas; the chosen one is framed in colour.
 */
public class TemplateAdapter extends BaseAdapter {

    private static final int SELECTED_COLOR = 0xFFFF9FB0;
    private static final int NORMAL_COLOR = 0xFFFFFFFF;

    private final Context context;
    private List<PuzzleLayout> puzzleLayouts = new ArrayList<PuzzleLayout>();
    private int photoCount;
    private int selectedPosition;

    public TemplateAdapter(Context context) {
        this.context = context;
    }

    public void setPhotoCount(int photoCount) {
        this.photoCount = photoCount;
    }

    public void setPuzzleLayouts(List<PuzzleLayout> puzzleLayouts) {
        this.puzzleLayouts = puzzleLayouts;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return puzzleLayouts.size();
    }

    @Override
    public PuzzleLayout getItem(int position) {
        return puzzleLayouts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PuzzleView preview = convertView instanceof PuzzleView ? (PuzzleView) convertView : new SquarePuzzleView(context);
        int size = (int) (56 * context.getResources().getDisplayMetrics().density);
        preview.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        preview.setPuzzleLayout(getItem(position));
        preview.setNeedDrawBorder(true);
        preview.setNeedDrawOuterBorder(true);
        preview.setBorderColor(position == selectedPosition ? SELECTED_COLOR : NORMAL_COLOR);
        return preview;
    }
}
