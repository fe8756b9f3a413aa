/*
 * Shows emoji images from an array of ids, loading each through CameraUtils by the id's decimal
 * text and reporting taps by adapter position to an optional listener. RecyclerView calls
 * onCreateViewHolder and onBindViewHolder, which hand off to createEmojiViewHolder and bindEmoji.
 * release drops the context and inflater, so it belongs after the list has stopped creating or
 * binding rows.
 */
package com.zalvilor.android.cameralib;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalvilor.android.cameralib.utils.CameraUtils;

public class EmojiAdapter extends RecyclerView.Adapter<EmojiAdapter.EmojiViewHolder> {

    private int[] emojiIds = null;
    private LayoutInflater inflater = null;
    private Context context = null;
    private OnEmojiClickListener clickListener;

    public static interface OnEmojiClickListener{
        public void onEmojiClick(int pos);
    }

    public EmojiAdapter(Context context, int[] emojiIds){
        this.context = context;
        this.emojiIds = emojiIds;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Inflates item_emoji without a parent and caches its iv_emoji view in the holder, so binding
     * needs no view lookup.
     */
    public EmojiViewHolder createEmojiViewHolder(ViewGroup parent, int viewType) {
        View contentView = inflater.inflate(R.layout.item_emoji, null);
        final EmojiViewHolder holder = new EmojiViewHolder(contentView);
        holder.icon = (ImageView)contentView.findViewById(R.id.iv_emoji);
        return holder;
    }

    public void bindEmoji(final EmojiViewHolder holder,
            final int position) {
        // The id becomes its decimal text, e.g. 42 becomes "42", and that text is the asset key
        // handed to the loader.
        CameraUtils.loadAssetIntoView(context, "", emojiIds[position] + "", holder.icon, "");
        // A new listener is set on each bind, so a recycled row reports the position it was last
        // bound to.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null){
                    clickListener.onEmojiClick(position);
                }
            }
        });
    }

    public void setOnEmojiClickListener(OnEmojiClickListener listener){
        this.clickListener = listener;
    }

    public void release() {
        inflater = null;
        context = null;
    }

    public static class EmojiViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;

        EmojiViewHolder(View view) {
            super(view);
        }
    }

    @Override
    public int getItemCount() {
        // A null id array counts as an empty list.
        return emojiIds == null ? 0 : emojiIds.length;
    }

    @Override
    public EmojiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createEmojiViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(EmojiViewHolder holder, int position) {
        bindEmoji(holder, position);
    }
}
