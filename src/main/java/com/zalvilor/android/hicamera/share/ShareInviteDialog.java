package com.zalvilor.android.hicamera.share;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.zalvilor.android.cameralib.NameHolder;
import com.zalvilor.android.cameralib.utils.PreferenceUtils;
import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.util.ShareUtils;
import com.ralsadex.framework.notification.NotificationCenter;

/**
 * Asks to share the app to unlock a locked filter. The preference under the filter's key counts the shares
 * still missing; when it reaches 0 the filter lists are told it is unlocked.
 */
public class ShareInviteDialog extends Dialog implements View.OnClickListener {

    private String key;
    private int usageCount;
    private String shareContent;

    public ShareInviteDialog(Context context, String key, int usageCount, String shareContent) {
        super(context);
        this.key = key;
        this.usageCount = usageCount;
        this.shareContent = shareContent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_share_invite);
        findViewById(R.id.btn_share_invite).setOnClickListener(this);
        findViewById(R.id.iv_share_invite_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_share_invite:
                ShareUtils.shareWithChooser(getContext(), "", shareContent, null);
                int remaining = PreferenceUtils.getInt(getContext(), key, usageCount) - 1;
                PreferenceUtils.putInt(getContext(), key, remaining);
                if (remaining <= 0) {
                    NotificationCenter.defaultCenter().publish(new NameHolder(key));
                }
                dismiss();
                break;
            case R.id.iv_share_invite_close:
                dismiss();
                break;
        }
    }
}
