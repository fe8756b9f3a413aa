/*
 * Presents an update prompt showing the release notes passed in and, on confirmation, downloads
 * the new APK. The constructor only stores the text, URL and file name, and onCreate inflates the
 * layout and binds them. The update button dismisses the dialog before starting
 * DownloadUtil.downloadAPK on a background thread with the application instance.
 */
package com.zalvilor.android.hicamera.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalvilor.android.app.HiApplication;
import com.zalvilor.android.cameralib.utils.ThreadUtils;
import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.setting.update.DownloadUtil;
import com.ralsadex.framework.log.NLog;

public class UpdateDialog extends Dialog implements View.OnClickListener {

    private Button cancelButton, updateButton;
    private TextView updateInfoView;
    private String updateInfo;
    private String apkFileName, apkUrl;

    public UpdateDialog(Context context, String updateInfo, String apkUrl, String apkFileName) {
        super(context, R.style.UpdateDialogTheme);
        this.updateInfo = updateInfo;
        this.apkUrl = apkUrl;
        this.apkFileName = apkFileName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uodate_dialog);
        // Outside taps are ignored, so the dialog closes only through its buttons or the back key.
        setCanceledOnTouchOutside(false);
        initViews();
    }

    /**
     * Must run after setContentView in onCreate, because findViewById returns null before the
     * layout is set.
     */
    private void initViews() {
        cancelButton = (Button) findViewById(R.id.cancel_update);
        updateButton = (Button) findViewById(R.id.update_now);
        updateInfoView = (TextView) findViewById(R.id.update_info);
        cancelButton.setOnClickListener(this);
        updateButton.setOnClickListener(this);
        updateInfoView.setText(updateInfo);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_update:
                dismiss();
                break;
            case R.id.update_now:
                dismiss();
                // The download runs off the main thread; its exceptions are swallowed and logged
                // only in debug builds.
                ThreadUtils.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            DownloadUtil.downloadAPK(HiApplication.getInstance(), apkUrl, apkFileName);
                        } catch (Exception e) {
                            if (NLog.isDebug()) {
                                NLog.printStackTrace(e);
                            }
                        }
                    }
                });
                break;
        }
    }

}
