/*
 * Feeds a list of email suggestion strings to an AdapterView, one text row per entry, and uses
 * each row's position as its id.
 */
package com.zalvilor.android.hicamera.setting.feedback.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvilor.android.hicamera.R;

import java.util.List;

/**
 * 下拉邮箱的适配器
 */
public class EmailHintAdapter extends BaseAdapter {

    /**
     * The list is read on every call, not copied. A null list makes getCount throw.
     */
    public List<String> emails;

    public EmailHintAdapter(List<String> emails) {
        this.emails = emails;
    }

    @Override
    public int getCount() {
        return emails.size();
    }

    @Override
    public Object getItem(int position) {
        return emails.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EmailHintHolder holder;
        // Recycles rows: a new row is inflated once and its holder is stored as the view tag, so
        // reused rows skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_item_feedback_email_hint, parent, false);
            holder = new EmailHintHolder();
            holder.hintText = (TextView) convertView.findViewById(R.id.item_feedback_email_hint_tv);
            convertView.setTag(holder);
        } else {
            holder = (EmailHintHolder) convertView.getTag();
        }
        holder.hintText.setText(emails.get(position));

        return convertView;
    }

    private static class EmailHintHolder {
        TextView hintText;
    }

}
