/*
 * Dialog built through a nested Builder that inflates or accepts a content view, wires text and
 * click listeners on it, and collects theme, gravity, cancel and margin settings. create() hands
 * the Builder to a constructor that copies those settings. onCreate then installs the view,
 * applies cancel-on-outside-touch, runs an optional DecorCallback on the window's decor view, and
 * sizes the window to the screen width minus a margin. Builder methods that touch views need a
 * content view first.
 */
package com.zalvilor.android.hicamera.marketing;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalvilor.android.gallery.util.DisplayUtils;

public class CustomDialog extends Dialog {
    private boolean cancelable = false;
    private View contentView;
    private int gravity;
    private DecorCallback decorCallback;
    private int marginRes;
    private int widthMarginRes;

    /**
     * Builder values are copied here, so changing the Builder after create() does not affect this
     * dialog; decorCallback is not part of the Builder and is set separately.
     */
    public CustomDialog(Builder builder, int themeResId) {
        super(builder.context, themeResId);
        this.cancelable = builder.cancelable;
        this.contentView = builder.contentView;
        this.gravity = builder.gravity;
        this.marginRes = builder.marginRes;
        this.widthMarginRes = builder.widthMarginRes;
    }

    /**
     * Forwards theme -1 to the themed constructor.
     */
    public CustomDialog(Builder builder) {
        this(builder, -1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        // Controls only taps outside the window and defaults to false, so by default the dialog
        // stays open on an outside tap.
        setCanceledOnTouchOutside(cancelable);

        // Runs after setContentView, so the decor view already contains the content; the callback
        // must be set before the dialog is first created, or it is skipped.
        if (decorCallback != null) {
            decorCallback.onDecorReady((ViewGroup) getWindow().getDecorView());
        }

        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        window.setGravity(gravity);

        WindowManager windowManager = getWindow().getWindowManager();
        DisplayMetrics lMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(lMetrics);
        // Dialog width is the screen width minus the configured side margin
        attributes.width = windowManager.getDefaultDisplay().getWidth() - DisplayUtils.getMarginPx(widthMarginRes);
        // Writing the attributes back is what applies the new width computed just above.
        window.setAttributes(attributes);
    }

    public View getContentView() {
        return contentView;
    }

    public void setDecorCallback(DecorCallback decorCallback) {
        this.decorCallback = decorCallback;
    }

    /**
     * Collects settings before the dialog exists; any field left unset stays 0, false or null, so
     * theme is 0 unless setTheme is called.
     */
    public static class Builder {
        private Context context;
        private View contentView;
        private boolean cancelable;
        private int theme;
        private int gravity;
        private int marginRes;
        private int widthMarginRes;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Inflates the layout right away, so setText and setOnClickListener can be used
         * immediately after.
         */
        public Builder(Context context, int layoutRes) {
            this.context = context;
            setLayoutRes(layoutRes);
        }


        public Builder setTheme(int theme) {
            this.theme = theme;
            return this;
        }

        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public Builder setLayoutRes(int layoutRes) {
            // Inflated with a null parent, so layout params on the layout's root are not applied;
            // any earlier content view is replaced.
            contentView = LayoutInflater.from(context).inflate(layoutRes, null);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public CustomDialog create() {
            // Uses the themed constructor unless theme is -1; a Builder without setTheme passes 0,
            // which Dialog treats as its default theme.
            return theme != -1 ? new CustomDialog(this, theme) : new CustomDialog(this);
        }


        public Builder setOnClickListener(int id, View.OnClickListener onClickListener) {
            // The content view must contain the id, because a missing view makes findViewById
            // return null and the setOnClickListener call throws a NullPointerException.
            contentView.findViewById(id).setOnClickListener(onClickListener);
            return this;
        }

        public Builder setText(int id, CharSequence seq) {
            TextView textView = (TextView) contentView.findViewById(id);
            // A missing id is skipped silently here, unlike in setOnClickListener.
            if (textView != null) {
                textView.setText(seq);
            }
            return this;
        }

        public Builder setTextRes(int id, int seq) {
            // The cast to String needs a plain-text resource, since the text of a styled resource
            // is not a String.
            setText(id, (String) context.getText(seq));
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /**
         * Stores a resource id that onCreate turns into pixels through DisplayUtils.getMarginPx;
         * it is 0 if never set.
         */
        public Builder setWidthMargin(int marginRes) {
            this.widthMarginRes = marginRes;
            return this;
        }
        public Builder setMargin(@androidx.annotation.DimenRes int marginRes) {
            this.marginRes = marginRes;
            return this;
        }
    }

    /**
     * Lets the caller adjust the window's decor view once onCreate has set the content.
     */
    public interface DecorCallback {
        void onDecorReady(ViewGroup decor);
    }
}
