/*
 * Shows a dialog that offers a free sticker for watching a video, with a close icon and a watch
 * button. Views exist only after onCreate runs on the first show. So setContent, setStickerType
 * and setStickerId only store values, which onStart applies each time the dialog appears. onStart
 * also resets watched and logs a page-view event chosen by sticker type, and reportWatchAd logs
 * the matching watch event.
 */
package com.zalvilor.android.hicamera.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.statistics.FacebookStatistics;
import com.zalvilor.android.hicamera.util.ResourceUtils;

import java.util.HashMap;
import java.util.Map;

public class VideoWatchDialog extends Dialog implements View.OnClickListener {
    /**
     * These three values pick the statistics events that onStart and reportWatchAd log; any other
     * value logs nothing.
     */
    public static final String TYPE_STORE = "type_store_sticker";
    public static final String TYPE_CAMERA = "type_camera_sticker";
    public static final String TYPE_FILTER = "type_filter_sticker";

    private HawkImageView closeIcon;
    private TextView contentView;
    private Button watchButton;
    private WatchListener watchListener;
    /**
     * Reset to false on every start.
     */
    public boolean watched;
    private String content;
    /**
     * Defaults to empty, so a dialog with no type set logs no events.
     */
    public String stickerType = "";
    public String stickerId = "";

    public VideoWatchDialog(Context context) {
        super(context, R.style.UpdateDialogTheme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A touch outside cancels and dismisses the dialog.
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_video_watch);
        initViews();
    }

    private void initViews() {
        closeIcon = (HawkImageView) findViewById(R.id.iv_close);
        contentView = (TextView) findViewById(R.id.tv_content);
        watchButton = (Button) findViewById(R.id.btn_watch);
        closeIcon.setOnClickListener(this);
        watchButton.setOnClickListener(this);
        // Default message, replaced in onStart when setContent got a non-empty string.
        contentView.setText(ResourceUtils.getString(R.string.main_video_free_sticker));
    }

    @Override
    protected void onStart() {
        super.onStart();
        watched = false;
        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
        }

        // Calling equalsIgnoreCase on the constant tolerates a null stickerType. Store and camera
        // events need a non-empty stickerId and send it under different keys, while the filter
        // event has no parameters and is logged whatever the id.
        if (TYPE_STORE.equalsIgnoreCase(stickerType)) {
            if (!TextUtils.isEmpty(stickerId)) {
                Map<String, String> params = new HashMap<>();
                params.put("type_id", stickerId);
                FacebookStatistics.logEventWithParams(getContext(), "store_video_ad_pv", params);
            }
        }

        if (TYPE_CAMERA.equalsIgnoreCase(stickerType)) {
            if (!TextUtils.isEmpty(stickerId)) {
                Map<String, String> params = new HashMap<>();
                params.put("sticker_id", stickerId);
                FacebookStatistics.logEventWithParams(getContext(), "sticker_video_ad_pv", params);
            }
        }

        if (TYPE_FILTER.equalsIgnoreCase(stickerType)) {
            FacebookStatistics.trackEvent(getContext(), "filter_video_ad_pv");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                // Closing only dismisses, and no listener is told.
                dismiss();
                break;
            case R.id.btn_watch:
                // Always false: watching a video is currently disabled.
                if (0 != 0 && 0 != 0 && 0 != 0) {
                    if (watchListener != null) {
                        watchListener.onWatch();
                    }
                    reportWatchAd();
                }
                break;
            default:
                break;
        }
    }

    public void setContent(String content) {
        this.content = content;
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setWatchListener(WatchListener listener) {
        watchListener = listener;
    }

    public void setStickerType(String type) {
        stickerType = type;
    }

    public void setStickerId(String id) {
        stickerId = id;
    }

    /**
     * Each type constant is compared in turn, so at most one event is logged and an unknown type
     * logs nothing.
     */
    public void reportWatchAd() {
        if (TYPE_STORE.equalsIgnoreCase(stickerType)) {
            FacebookStatistics.trackEvent(getContext(), "store_video_ad_watch");
        }

        if (TYPE_CAMERA.equalsIgnoreCase(stickerType)) {
            FacebookStatistics.trackEvent(getContext(), "sticker_video_ad_watch");
        }

        if (TYPE_FILTER.equalsIgnoreCase(stickerType)) {
            FacebookStatistics.trackEvent(getContext(), "filter_video_ad_watch");
        }
    }

    public interface WatchListener {
        void onWatch();
    }
}
