/*
 * Feeds a RecyclerView one round color swatch per entry of the int array, each drawn by its own
 * ColorDrawable as a filled circle with a thin border ring. The item whose position equals
 * selectedIndex shows a check mark, black on a white swatch and white on any other. White swatches
 * are drawn at 30dp instead of 32dp, and their background view is kept invisible rather than gone.
 * A tap only reports the position to the OnColorSelectListener and rebinds every item, so the
 * check mark moves only when setSelectedIndex receives a new value.
 */
package com.zalvilor.android.cameralib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.zalvilor.android.cameralib.utils.DensityUtils;

public class ColorAdapter extends RecyclerView.Adapter {
    /**
     * Static, so each new adapter overwrites this one value, shared by all instances, with 24dp in
     * pixels.
     */
    private static int itemSpacing = 0;
    private int[] colors = null;
    private LayoutInflater inflater = null;
    private OnColorSelectListener listener;
    private Context context = null;
    /**
     * -1 matches no position, so no check mark shows until setSelectedIndex is called.
     */
    private int selectedIndex = -1;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindColor((ColorViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * @param context context used to inflate the item views
     * @param colors doodle's colors
     */
    public ColorAdapter(Context context, int[] colors) {
        this.context = context;
        this.colors = colors;
        itemSpacing = CameraUtils.dipToPx(context, 24);
        inflater = LayoutInflater.from(context);
    }

    public ColorViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_color, null);

        ColorViewHolder holder = new ColorViewHolder(view);
        holder.colorView = (ImageView) view.findViewById(R.id.iv_color);
        holder.container = (FrameLayout) view.findViewById(R.id.fl_color);
        holder.checkView = (ImageView) view.findViewById(R.id.iv_choosed);
        holder.background = view.findViewById(R.id.ll_bg);
        return holder;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void bindColor(ColorViewHolder holder, final int position) {
        final int color = colors[position];

        // Holders are recycled, so visibility left over from an earlier white swatch is reset here
        // before the white branch sets it again.
        holder.background.setVisibility(View.GONE);
        int smallSize = CameraUtils.dipToPx(context, 30);
        int largeSize = CameraUtils.dipToPx(context, 32);
        FrameLayout.LayoutParams layoutParams
            = (FrameLayout.LayoutParams) holder.colorView.getLayoutParams();
        if (colors[position] == Color.WHITE) {
            holder.background.setVisibility(View.INVISIBLE);
            layoutParams.width = smallSize;
            layoutParams.height = smallSize;
        } else {
            layoutParams.width = largeSize;
            layoutParams.height = largeSize;
        }
        holder.colorView.setLayoutParams(layoutParams);
        // Clears any image so that only the circle drawn by the background drawable shows.
        holder.colorView.setImageBitmap(null);
        if (selectedIndex == position) {
            holder.checkView.setVisibility(View.VISIBLE);

            if (colors[position] == Color.WHITE) {
                holder.checkView.setImageResource(R.drawable.choose_black);
            } else {
                holder.checkView.setImageResource(R.drawable.choose_white);
            }
        } else {
            holder.checkView.setVisibility(View.INVISIBLE);
        }
        // A new drawable is built on each bind so that it captures this position's color.
        holder.colorView.setBackgroundDrawable(new ColorDrawable() {
            Paint fillPaint = new Paint();
            Paint strokePaint = new Paint();
            private int borderColor;

            @Override
            protected void onBoundsChange(Rect bounds) {
                super.onBoundsChange(bounds);
                fillPaint.setAntiAlias(true);
                // fillPaint draws with FILL style, so this width only serves as the inset for the
                // border ring in draw.
                fillPaint.setStrokeWidth(CameraUtils.dipToPx(context, 0.6f));
                fillPaint.setColor(color);
                borderColor = DensityUtils.getColor(R.color.color_doodle_color_border);
            }

            @Override
            public void draw(Canvas canvas) {
                fillPaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(getBounds().centerX(), getBounds().centerY(),
                                  getBounds().width() / 2, fillPaint);

                strokePaint.setStyle(Paint.Style.STROKE);
                strokePaint.setAntiAlias(true);
                strokePaint.setColor(DensityUtils.getColor(R.color.color_doodle_color_border));
                // The ring radius is half the width minus that inset: with 96px-wide bounds and a
                // 2px stroke width, the fill has radius 48 and the ring 46.
                canvas.drawCircle(getBounds().centerX(), getBounds().centerY(),
                                  getBounds().width()/2 - fillPaint.getStrokeWidth(),
                                  strokePaint);
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs setOnColorSelectListener to have run before the first tap.
                // notifyDataSetChanged then rebinds all items, so if the listener calls
                // setSelectedIndex, its check mark is drawn.
                listener.onColorSelected(position);
                notifyDataSetChanged();
            }
        });
    }

    public static class ColorViewHolder extends RecyclerView.ViewHolder {
        ImageView colorView;
        FrameLayout container;
        ImageView checkView;
        View background;

        ColorViewHolder(View v) {
            super(v);
        }
    }

    public interface OnColorSelectListener {

        void onColorSelected(int position);
    }

    public void setOnColorSelectListener(OnColorSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Release the view's reference
     */
    public void release() {
        // Call only when no more items will be created or bound, since createHolder and bindColor
        // use these references.
        inflater = null;
        context = null;
    }

    @Override
    public int getItemCount() {
        // A null array gives an empty list.
        return colors == null ? 0 : colors.length;
    }
}
