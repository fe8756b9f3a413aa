/*
 * Builds a modal dialog with an app icon, title, content text, an optional rating bar and cancel,
 * confirm and later buttons, all from one layout. Both constructors inflate the layout and bind
 * the views at once, so every setter can be called right after construction. A button only becomes
 * visible, bold and clickable when its setter is called. releaseListeners drops the confirm and
 * later listeners and their view references, so it belongs after the last use of those two
 * buttons.
 */
package com.zalvilor.android.hicamera.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.statistics.CloudStatistics;

public class AdDeleteDialog extends Dialog {
    private ImageView iconView;
    private TextView cancelView;
    private TextView confirmView;
    private TextView titleView;
    private TextView contentView;
    private TextView laterView;
    /**
     * Read once in initViews to hide the rating bar; the second constructor sets it before that
     * call, and showRating() can still reveal the bar later.
     */
    private boolean showRating = false;
    private Context context = null;
    private RatingBar ratingBar;

    public AdDeleteDialog(Context context) {
        super(context, R.style.Dialog);
        this.context = context;
        setContentView(R.layout.dialog_albumpic);
        initViews();
    }

    public AdDeleteDialog(Context context, boolean showRating) {
        super(context, R.style.Dialog);
        this.context = context;
        this.showRating = showRating;
        setContentView(R.layout.dialog_albumpic);
        initViews();
    }

    private void initViews() {
        // Logged once per constructed dialog, not once per show.
        CloudStatistics.trackEvent(context, "camera_ad_delete", "1011004", "0000", "c004", "");
        iconView = (ImageView) findViewById(R.id.iv_icon);
        titleView = (TextView) findViewById(R.id.tv_title);
        contentView = (TextView) findViewById(R.id.tv_content);
        confirmView = (TextView) findViewById(R.id.tv_cofirm);
        cancelView = (TextView) findViewById(R.id.tv_cancle);
        laterView = (TextView) findViewById(R.id.tv_later);
        ratingBar = (RatingBar) findViewById(R.id.ratingbar);

        // The context is cast to Activity, so a non-Activity context throws ClassCastException
        // here; the icon is the host application's own.
        Drawable d = getAppIcon(((Activity) context).getPackageName());
        if (d != null) {
            iconView.setImageDrawable(d);
        }

        if (!showRating) {
            ratingBar.setVisibility(View.GONE);
        }
    }

    public void setIconVisibility(int visibility) {
        iconView.setVisibility(visibility);
        // Only GONE moves the title into the icon's place, with a 24dp left and 20dp top margin;
        // VISIBLE and INVISIBLE both get 14.3dp left and no top margin.
        if (visibility == View.GONE) {
            ((RelativeLayout.LayoutParams) titleView.getLayoutParams()).setMargins(CameraUtils.dipToPx(context, 24f), CameraUtils.dipToPx(context, 20f), 0, 0);
        } else {
            ((RelativeLayout.LayoutParams) titleView.getLayoutParams()).setMargins(CameraUtils.dipToPx(context, 14.3f), 0, 0, 0);
        }
    }

    public void setBackgroundRes(final int resId) {
        // Zero or negative ids are ignored, keeping the layout's background.
        if (resId > 0) {
            findViewById(R.id.ll_dialog).setBackgroundResource(resId);
        }
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleWithColor(String title, int color) {
        // A color of 0 means keep the current color, so fully transparent black cannot be set this
        // way.
        if (color != 0) {
            titleView.setTextColor(color);
        }
        titleView.setText(title);
    }

    /**
     * On NameNotFoundException the stack trace is printed and null is returned rather than
     * throwing.
     */
    public Drawable getAppIcon(String pkgName) {
        Drawable d = null;
        try {
            PackageManager pm = context.getPackageManager();
            d = pm.getApplicationInfo(pkgName, 0).loadIcon(pm);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return d;
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    public void setContent(Spanned content) {
        contentView.setText(content);
    }

    public void setContentWithColor(String content, int color) {
        if (color != 0) {
            contentView.setTextColor(color);
        }
        contentView.setText(content);
    }

    public void showRating() {
        ratingBar.setVisibility(View.VISIBLE);
    }

    public float getRating() {
        return ratingBar.getRating();
    }

    public void setCancelButton(String text, View.OnClickListener listener) {
        cancelView.setVisibility(View.VISIBLE);
        // Fake bold changes the view's own paint, so it lasts for any later text too.
        TextPaint tp = cancelView.getPaint();
        tp.setFakeBoldText(true);
        // Empty or null text keeps the layout's label, and a null listener keeps any listener
        // already set.
        if (!TextUtils.isEmpty(text)) {
            cancelView.setText(text);
        }
        if (listener != null) {
            cancelView.setOnClickListener(listener);
        }
    }

    public void setConfirmButton(String text, View.OnClickListener listener) {
        confirmView.setVisibility(View.VISIBLE);
        TextPaint tp = confirmView.getPaint();
        tp.setFakeBoldText(true);
        confirmView.setTextColor(getContext().getResources().getColor(R.color.dialog_certen));
        if (!TextUtils.isEmpty(text)) {
            confirmView.setText(text);
        }
        if (listener != null) {
            confirmView.setOnClickListener(listener);
        }
    }

    public void setLaterButton(String text, View.OnClickListener listener) {
        laterView.setVisibility(View.VISIBLE);
        TextPaint tp = laterView.getPaint();
        tp.setFakeBoldText(true);
        laterView.setTextColor(getContext().getResources().getColor(R.color.dialog_certen));
        if (!TextUtils.isEmpty(text)) {
            laterView.setText(text);
        }
        if (listener != null) {
            laterView.setOnClickListener(listener);
        }
    }

    /**
     * After this, confirmView and laterView are null, so setConfirmButton or setLaterButton would
     * throw NullPointerException; the cancel button keeps its listener.
     */
    public void releaseListeners() {
        if (confirmView != null) {
            confirmView.setOnClickListener(null);
            confirmView = null;
        }

        if (laterView != null) {
            laterView.setOnClickListener(null);
            laterView = null;
        }
    }
}
