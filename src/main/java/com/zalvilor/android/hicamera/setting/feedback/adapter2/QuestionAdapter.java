/*
 * Shows the feedback questions in a RecyclerView, each row a title plus a checkbox set from the
 * item's checked flag. Taps on a row or its checkbox change no flag here. They become a position
 * passed to OnQuestionSelectListener, which decides the new selection. The rows show it only after
 * the adapter is notified.
 */
package com.zalvilor.android.hicamera.setting.feedback.adapter2;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.setting.feedback.bean.FeedbackItemBean;

import java.util.List;

/**
 * 问题列表适配器
 */
public class QuestionAdapter extends RecyclerView.Adapter<QuestionAdapter.QuestionHolder> {

    /**
     * The same list object the caller passed in, so flags the caller changes appear after a
     * notify.
     */
    private List<FeedbackItemBean> items;

    private OnQuestionSelectListener listener;

    public QuestionAdapter(@NonNull List<FeedbackItemBean> items) {
        this.items = items;
    }

    public void setListener(OnQuestionSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public QuestionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_item_feedback_question, parent, false);
        return new QuestionHolder(view);
    }

    @Override
    public void onBindViewHolder(QuestionHolder holder, int position) {
        FeedbackItemBean item = items.get(position);
        holder.titleText.setText(item.text);
        holder.checkBox.setChecked(item.checked);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Scans in order and returns the first checked index, or -1 when none is checked or the list
     * is empty.
     */
    public int getCheckedPosition() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).checked) {
                return i;
            }
        }
        return -1;
    }

    class QuestionHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView titleText;
        private CheckBox checkBox;

        public QuestionHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.item_feedback_question_tv);
            checkBox = (CheckBox) itemView.findViewById(R.id.item_feedback_question_cb);

            // The row and its checkbox share one handler, so tapping either one gives the same
            // callback.
            itemView.setOnClickListener(this);
            checkBox.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns NO_POSITION for a row being removed or not yet laid out,
            // and such taps are ignored.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                int checkedPosition = getCheckedPosition();
                if (listener != null) {
                    // Tapping the row that is already checked reports -1 to deselect. With row 2
                    // checked, tapping row 2 sends -1 and tapping row 1 sends 1.
                    listener.onItemSelected(checkedPosition == position ? -1 : position);
                }
            }
        }
    }

    /**
     * 问题选择监听器接口
     */
    public interface OnQuestionSelectListener {
        /**
         * 选中某个问题回调
         *
         * @param position 当前选中的问题列表位置，-1为都没选中
         */
        void onItemSelected(int position);
    }
}
