/*
 * Shows a dialog listing feedback questions vertically, lets the user pick at most one, and
 * reports the pick to an OnItemChosenListener before closing. The item list is shared by reference
 * with QuestionAdapter, so the checked flags set in onItemSelected are what the rows show after
 * the redraw. The listener comes from the constructor's context when that context implements the
 * interface, or from setListener.
 */
package com.zalvilor.android.hicamera.setting.feedback.adapter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.RelativeLayout;

import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.setting.feedback.FeedbackActivity;
import com.zalvilor.android.hicamera.setting.feedback.adapter2.QuestionAdapter;
import com.zalvilor.android.hicamera.setting.feedback.bean.FeedbackItemBean;
import com.zalvilor.android.hicamera.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 问题选择列表对话框
 */
public class ItemSelectDialog extends Dialog implements QuestionAdapter.OnQuestionSelectListener {

    private static final String TAG = ItemSelectDialog.class.getSimpleName();

    /**
     * Number of rows shown before the list scrolls. Longer lists get half an extra row of height.
     */
    private static final int MAX_VISIBLE_ITEMS = 5;

    private List<FeedbackItemBean> items;

    private QuestionAdapter adapter;

    private RecyclerView recyclerView;

    private OnItemChosenListener listener;

    public ItemSelectDialog(Context context, List<FeedbackItemBean> items) {
        super(context, R.style.update_dialog);

        this.items = items;

        if (context instanceof OnItemChosenListener) {
            listener = (OnItemChosenListener) context;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_dialog_feedback_items_select);
        // When the dialog is restored from saved state, the question list and listener are fetched
        // again from FeedbackActivity and replace the ones from the constructor.
        if (savedInstanceState != null) {
            // 重建时从所在的Activity取回问题列表和监听器
            Context context = getContext();
            if (context instanceof FeedbackActivity) {
                FeedbackActivity activity = (FeedbackActivity) context;
                items = activity.getItems();
                setListener(activity);
            }
        }
        // A null list becomes an empty one, which gives the list a height of zero.
        if (items == null) {
            items = new ArrayList<>();
        }
        adapter = new QuestionAdapter(items);
        adapter.setListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
        // With an item height of 40 px, 3 items give 120 px and 8 items give 40 × 5.5 = 220 px,
        // where the half row shows that more can be scrolled. The int cast drops any fraction.
        if (items.size() <= MAX_VISIBLE_ITEMS) {
            lp.height = (int) (items.size() * ResourceUtils.getDimensionPixelOffset(R.dimen.main_feedback_dialog_item_height));
        } else {
            lp.height = (int) (ResourceUtils.getDimensionPixelOffset(R.dimen.main_feedback_dialog_item_height) * (MAX_VISIBLE_ITEMS + 0.5));
        }
        recyclerView.setLayoutParams(lp);
    }

    /**
     * Does nothing until onCreate has built the adapter.
     */
    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemSelected(int position) {
        // Clears every flag first so at most one question stays checked. A position of -1 leaves
        // all of them cleared.
        for (int i = 0; i < items.size(); i++) {
            items.get(i).checked = false;
        }
        if (position != RecyclerView.NO_POSITION && position < items.size()) {
            items.get(position).checked = true;
        }
        // The listener gets the position as passed, even -1 or a value past the end, before the
        // list is redrawn and the dialog closes.
        if (listener != null) {
            listener.onItemChosen(position);
        }
        adapter.notifyDataSetChanged();

        dismiss();
    }

    public void setListener(OnItemChosenListener listener) {
        this.listener = listener;
    }

    public interface OnItemChosenListener {
        /**
         * 选中某个问题回调
         *
         * @param position 当前选中的问题列表位置，-1为都没选中
         */
        void onItemChosen(int position);

    }
}
