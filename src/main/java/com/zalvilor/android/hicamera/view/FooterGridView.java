package com.zalvilor.android.hicamera.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView with footer views under its items, each footer across the whole width. The items come
 * through a {@link FooterAdapterWrapper}, which adds the footers after them.
 */
public class FooterGridView extends GridView {

    private final List<View> footerViews = new ArrayList<View>();

    public FooterGridView(Context context) {
        super(context);
    }

    public FooterGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FooterGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addFooterView(View view) {
        footerViews.add(view);
        if (getAdapter() instanceof FooterAdapterWrapper) {
            ((FooterAdapterWrapper) getAdapter()).attach(this);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getAdapter() instanceof FooterAdapterWrapper) {
            ((FooterAdapterWrapper) getAdapter()).setColumns(getNumColumns());
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (adapter instanceof FooterAdapterWrapper) {
            ((FooterAdapterWrapper) adapter).attach(this);
        }
        super.setAdapter(adapter);
    }

    /**
     * The wrapped adapter's items, the row they end in filled with blank cells, then one row a footer.
     */
    public static class FooterAdapterWrapper extends BaseAdapter {

        private final List<Object> footers;
        private final ListAdapter adapter;
        private int columns = 1;

        /**
         * @param footers list that holds the footers of the grid this adapter is set on
         * @param adapter the items
         */
        public FooterAdapterWrapper(List<Object> footers, ListAdapter adapter) {
            this.footers = footers;
            this.adapter = adapter;
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        void attach(FooterGridView grid) {
            footers.clear();
            for (View footer : grid.footerViews) {
                footers.add(new FullWidthLayout(grid, footer));
            }
            notifyDataSetChanged();
        }

        /**
         * Shows the items again after they changed.
         */
        public void refresh() {
            notifyDataSetChanged();
        }

        void setColumns(int count) {
            // the count of cells follows the columns the grid has measured
            if (count > 0 && count != columns) {
                columns = count;
                notifyDataSetChanged();
            }
        }

        private int itemCells() {
            int count = adapter.getCount();
            return (count + columns - 1) / columns * columns;
        }

        @Override
        public int getCount() {
            return itemCells() + footers.size() * columns;
        }

        @Override
        public Object getItem(int position) {
            return position < adapter.getCount() ? adapter.getItem(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position < adapter.getCount() ? adapter.getItemId(position) : -1;
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return position < adapter.getCount() && adapter.isEnabled(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return position < adapter.getCount() ? adapter.getItemViewType(position) : ITEM_VIEW_TYPE_IGNORE;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position < adapter.getCount()) {
                return adapter.getView(position, convertView, parent);
            }
            int cell = position - itemCells();
            if (cell >= 0 && cell % columns == 0) {
                return (View) footers.get(cell / columns);
            }
            View blank = new View(parent.getContext());
            blank.setVisibility(INVISIBLE);
            return blank;
        }
    }

    /**
     * Holds a footer in the first cell of its row and measures it as wide as the grid.
     */
    private static class FullWidthLayout extends FrameLayout {
        private final GridView grid;

        FullWidthLayout(GridView grid, View footer) {
            super(grid.getContext());
            this.grid = grid;
            if (footer.getParent() instanceof ViewGroup) {
                ((ViewGroup) footer.getParent()).removeView(footer);
            }
            addView(footer);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = grid.getMeasuredWidth() - grid.getPaddingLeft() - grid.getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }
}
