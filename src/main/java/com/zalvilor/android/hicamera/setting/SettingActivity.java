/*
 * The settings screen: it shows the current camera, sound, notification, download and storage
 * preferences and writes each change straight back to storage. setContent and initView are the
 * base activity's hooks for choosing the layout and binding views. Every tap is routed through the
 * single onClick switch, and that includes the rows inside the photo-size popup. The update check
 * runs on a background thread and touches the UI only through uiHandler, using either a message
 * with a Bundle or posted Runnables. The background thread and the UI thread share the update
 * fields and photoSizePopup is reused once built, so both depend on these paths staying in step.
 */
package com.zalvilor.android.hicamera.setting;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvilor.android.cameralib.TrackerHolder.EventTracker;
import com.zalvilor.android.cameralib.utils.ChannelUtils;
import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.zalvilor.android.cameralib.utils.CommonDialog;
import com.zalvilor.android.cameralib.utils.DeviceLocaleInfo;
import com.zalvilor.android.cameralib.utils.PreferenceUtils;
import com.zalvilor.android.cameralib.utils.ThreadUtils;
import com.zalvilor.android.cameralib.view.RippleView;
import com.zalvilor.android.cameralib.view.SlideSwitch;
import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.camera.mask.MaskCameraActivity;
import com.zalvilor.android.hicamera.camera.mask.download.AutoDownloadManager;
import com.zalvilor.android.hicamera.dialog.RateDialog;
import com.zalvilor.android.hicamera.dialog.UpdateDialog;
import com.zalvilor.android.hicamera.setting.feedback.FeedbackActivity;
import com.zalvilor.android.hicamera.setting.privacy.MusicPrivacyActivity;
import com.zalvilor.android.hicamera.setting.privacy.PrivacyActivity;
import com.zalvilor.android.hicamera.setting.storage.SelectStorageActivity;
import com.zalvilor.android.hicamera.setting.update.UpdateMgmt;
import com.zalvilor.android.hicamera.setting.update.UpdateResponseBean;
import com.zalvilor.android.hicamera.util.ResourceUtils;
import com.zalvilor.android.hicamera.util.ShareUtils;
import com.zalvilor.android.tool.ToolSelectActivity;
import com.zalvilor.android.ui.base.BaseActivity;
import com.ralsadex.faext.FAExt;
import com.ralsadex.framework.log.NLog;
import com.ralsadex.framework.network.NetworkHelper;

import java.util.HashMap;

/**
 * 设置界面
 */
public class SettingActivity extends BaseActivity implements OnClickListener {
    /**
     * Message code that checkUpdate's background thread sets on the message it sends to uiHandler,
     * and that handleMessage switches on to show the update dialog. Both sides must use the same
     * value.
     */
    public static final int MSG_SHOW_UPDATE = 101;
    /**
     * Request code passed with the launch of SelectStorageActivity. onActivityResult matches it to
     * refresh the storage label.
     */
    private static final int REQUEST_STORAGE = 0;

    /**
     * Share label formatted once in initView. The share branch of onClick reuses it as the chooser
     * title.
     */
    private String shareTitle;
    /**
     * Loaded in initView from the "watermark" preference, with "0" used when the key is missing.
     */
    private String watermarkState = "";
    private TextView shareText;
    private ImageView shareIcon;
    private RippleView watermarkButton;
    private ImageView backButton;
    private TextView titleText;
    private TextView photoSizeText;
    private RippleView photoSizeButton;
    private RippleView feedbackButton;
    private TextView termsText;

    private SlideSwitch muteSwitch;
    private SlideSwitch volumeKeySwitch;
    private SlideSwitch notifySwitch;

    private SlideSwitch cameraSwitch;
    private SlideSwitch shutterSwitch;

    private SlideSwitch previewSwitch;

    private SlideSwitch autoDownloadSwitch;
    private SlideSwitch wifiSwitch;
    private SlideSwitch extraSwitch;


    private RippleView rateButton;
    private TextView storagePathText;
    private TextView versionText;
    private ImageView updateIcon;
    /**
     * Built on the first call to showPhotoSizePopup and reused after that. The three quality rows
     * that dismiss it in onClick exist only inside the popup, so it is already built whenever
     * those cases run.
     */
    private PopupWindow photoSizePopup;

    private final int flags = TextPaint.ANTI_ALIAS_FLAG;
    private static final int DEFAULT_FLAG = 1;
    /**
     * The activity itself, assigned in onCreate and used by the switch listeners and by the rate
     * branch.
     */
    private Context appContext = null;
    /**
     * The "c_page" extra from the launching intent. A non-empty value makes exitPage open the
     * camera screen before finishing.
     */
    private String callerPage;
    /**
     * Storage path with any trailing slash removed in initView. It is also sent as the parameter
     * of the save-path tracking event.
     */
    private String storagePath = "";
    /**
     * Set together with the two fields below, on the background thread, only when the user starts
     * the update check. The values are then copied into the message Bundle.
     */
    private String updateDescription;
    private String updateDownloadUrl;
    private String updateVersion;
    /**
     * Latest result of UpdateMgmt.getUpdateContents. It is written from the background thread in
     * checkUpdate.
     */
    private UpdateResponseBean updateResponse;
    /**
     * Looked up and shown only in debug builds, so it and the divider below stay null otherwise.
     */
    private RippleView toolMaterialButton;
    private View toolMaterialDivider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so it is already set for any code that super.onCreate
        // runs.
        appContext = this;
        super.onCreate(savedInstanceState);
        // Reads the caller extra after the base activity has finished its own creation.
        readIntent();
    }

    /**
     * Chooses the layout and sets the inherited TAG used for logging.
     */
    protected void setContent() {
        super.setContent();
        TAG = "SettingActivity";
        setContentView(R.layout.activity_setting);
        // Clearing the window background means the window paints nothing of its own beneath the
        // layout.
        getWindow().setBackgroundDrawable(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;
        // The hardware back key goes to exitPage, so it behaves like the toolbar back icon.
        // Returning true consumes the key so the default back handling does not also run; other
        // keys fall through to the superclass.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            exitPage();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    /**
     * mFromMain is inherited from the base activity. When it is set, the page only finishes.
     * Otherwise the camera screen is launched first, but only if callerPage is non-empty. For
     * example, opened with c_page "x" and mFromMain false, MaskCameraActivity is launched and then
     * this page finishes.
     */
    private void exitPage() {
        if (mFromMain) {
            finish();
        } else {
            if (!TextUtils.isEmpty(callerPage)) {
                MaskCameraActivity.launch(this);
            }
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void readIntent() {
        Intent intent = getIntent();
        // getStringExtra yields null when the extra is absent. exitPage tests the value with
        // TextUtils.isEmpty, which treats null the same as an empty string.
        if (intent != null) {
            callerPage = intent.getStringExtra("c_page");
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, which is
     * the main thread. That is why messages and Runnables sent from checkUpdate run where views
     * may be changed. The Bundle keys read here must match the ones written in checkUpdate.
     */
    private Handler uiHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SHOW_UPDATE:
                    Bundle bundle = msg.getData();
                    String description = bundle.getString("title");
                    String url = bundle.getString("url");
                    String version = bundle.getString("version");
                    showUpdateDialog(description, url, version);
                    break;
            }
        }
    };

    /**
     * Any exception from show() is swallowed and printed only in debug builds. One case is a
     * dialog shown after the activity has gone away, where the result of a late update check is
     * simply dropped.
     */
    private void showUpdateDialog(String description, String url, String version) {
        UpdateDialog dialog = new UpdateDialog(SettingActivity.this, description, url, version);
        try {
            dialog.show();
        } catch (Exception e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
    }

    @Override
    protected void initView() {
        // Views must be found before they are used. For example, photoSizeText is looked up before
        // updatePhotoSizeText fills it, and updateIcon is found before checkUpdate may post a
        // change to it.
        super.initView();
        // Inserts the app's share name into the format string. The same text is later used as the
        // share chooser title.
        shareTitle = ResourceUtils.getFormattedString(R.string.setting_share,
                ResourceUtils.getString(R.string.share_name));
        shareText = (TextView) findViewById(R.id.tv_share);
        shareText.setText(shareTitle);

        watermarkState = PreferenceUtils.getString(this, "watermark", "0");
        watermarkButton = (RippleView) findViewById(R.id.setting_watermark);
        watermarkButton.setOnClickListener(this);

        findViewById(R.id.iv_contact_facebook).setOnClickListener(this);
        findViewById(R.id.iv_contact_instagram).setOnClickListener(this);
        findViewById(R.id.iv_contact_email).setOnClickListener(this);

        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setImageResource(R.drawable.icon_goback);
        backButton.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText(getResources().getString(R.string.setting));

        photoSizeText = (TextView) findViewById(R.id.tv_photo_size);
        photoSizeButton = (RippleView) findViewById(R.id.ll_photo_size);
        photoSizeButton.setOnClickListener(this);

        feedbackButton = (RippleView) findViewById(R.id.rl_feedBack);
        feedbackButton.setOnClickListener(this);

        // Fills the quality label from the saved level. The popup choices in onClick later set the
        // same label directly.
        updatePhotoSizeText();

        muteSwitch = (SlideSwitch) findViewById(R.id.switch_mute);
        initMuteSwitch();
        volumeKeySwitch = (SlideSwitch) findViewById(R.id.switch_volume_key);
        initVolumeKeySwitch();
        notifySwitch = (SlideSwitch) findViewById(R.id.switch_notify);
        initNotifySwitch();
        autoDownloadSwitch = (SlideSwitch) findViewById(R.id.switch_auto_download);
        initAutoDownloadSwitch();

        termsText = (TextView) findViewById(R.id.about_terms_text);
        // setFlags replaces every paint flag with the underline flag and clears anti-aliasing,
        // which is why the next line turns anti-aliasing back on.
        termsText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        termsText.getPaint().setAntiAlias(true);
        termsText.setOnClickListener(this);

        rateButton = (RippleView) findViewById(R.id.ll_rate);
        rateButton.setOnClickListener(this);

        findViewById(R.id.ll_share).setOnClickListener(this);
        findViewById(R.id.ll_update).setOnClickListener(this);
        findViewById(R.id.ll_change_storage).setOnClickListener(this);
        findViewById(R.id.ll_sharemusic).setOnClickListener(this);

        // Shows only the last path segment. For example, "/sdcard/DCIM/Camera/" loses its trailing
        // slash to become "/sdcard/DCIM/Camera". lastIndexOf("/") then returns 12, and the label
        // reads ".../Camera".
        storagePathText = (TextView) findViewById(R.id.tv_storage_path);
        int subIndex = -1;
        storagePath = CameraUtils.getStoragePath(this);
        if (storagePath.endsWith("/")) {
            storagePath = storagePath.substring(0, storagePath.length() - 1);
        }
        subIndex = storagePath.lastIndexOf("/");
        storagePathText.setText("..." + storagePath.substring(subIndex));

        versionText = (TextView) findViewById(R.id.tv_version);
        // Concatenating with "" turns whatever getAppVersion returns into a string for the label.
        String versionStr = "" + DeviceLocaleInfo.getAppVersion();
        versionText.setText(versionStr);

        updateIcon = (ImageView) findViewById(R.id.iv_update);
        // A silent check: with click false, a found update only makes the update icon visible, and
        // no dialog or toast is shown.
        checkUpdate(false);

        // The tool-material row stays hidden and unbound unless the log framework reports a debug
        // build.
        if (NLog.isDebug()) {
            toolMaterialButton = (RippleView) findViewById(R.id.rl_tool_material);
            toolMaterialDivider = findViewById(R.id.v_tool_material);
            toolMaterialButton.setVisibility(View.VISIBLE);
            toolMaterialDivider.setVisibility(View.VISIBLE);
            toolMaterialButton.setOnClickListener(this);
        }
    }

    /**
     * The switch starts from CameraUtils.isMute. Each slide immediately writes the new value
     * through CameraUtils.setMute and sends a tracking event for the open or close.
     */
    private void initMuteSwitch() {
        if (CameraUtils.isMute(this)) {
            muteSwitch.setState(true);
        } else {
            muteSwitch.setState(false);
        }
        muteSwitch.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void onOpen() {
                CameraUtils.setMute(SettingActivity.this, "2");
                EventTracker.getInstance().sendEvent(SettingActivity.this, "st_settings_mute");
            }

            @Override
            public void onClose() {
                CameraUtils.setMute(SettingActivity.this, "1");
                EventTracker.getInstance().sendEvent(SettingActivity.this, "st_settings_mute_close");
            }
        });
    }

    /**
     * Starts from the "volume_key_to_take_picture" preference, which counts as off when missing.
     * Each slide writes the new value back at once and sends a tracking event.
     */
    private void initVolumeKeySwitch() {
        if (PreferenceUtils.getBoolean(this, "volume_key_to_take_picture",
                Boolean.valueOf(false))) {
            volumeKeySwitch.setState(true);
        } else {
            volumeKeySwitch.setState(false);
        }
        volumeKeySwitch.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void onOpen() {
                PreferenceUtils.putBoolean(SettingActivity.this,
                        "volume_key_to_take_picture", Boolean.valueOf(true));
                EventTracker.getInstance().sendEvent(SettingActivity.this, "st_settings_volumkey");
            }

            @Override
            public void onClose() {
                PreferenceUtils.putBoolean(SettingActivity.this,
                        "volume_key_to_take_picture", Boolean.valueOf(false));
                EventTracker.getInstance().sendEvent(SettingActivity.this, "st_settings_volumkey_close");
            }
        });
    }

    /**
     * Starts from "switch_notify", which counts as on when missing. Each change is stored in
     * preferences and also passed to FAExt.saveStatusOfNotifications, so both stores hold the same
     * value.
     */
    private void initNotifySwitch() {
        if (PreferenceUtils.getBoolean(this, "switch_notify",
                Boolean.valueOf(true))) {
            notifySwitch.setState(true);
        } else {
            notifySwitch.setState(false);
        }
        notifySwitch.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void onOpen() {
                PreferenceUtils.putBoolean(SettingActivity.this,
                        "switch_notify",
                        Boolean.valueOf(true));
                FAExt.saveStatusOfNotifications(SettingActivity.this, true);
            }

            @Override
            public void onClose() {
                PreferenceUtils.putBoolean(SettingActivity.this,
                        "switch_notify",
                        Boolean.valueOf(false));
                FAExt.saveStatusOfNotifications(SettingActivity.this, false);
            }
        });
    }

    /**
     * Starts from "switch_auto_download", which counts as on when missing. Both branches store the
     * new value and then pass the notification preference to FAExt again, using the same default
     * of true as initNotifySwitch. After that, opening schedules downloads through
     * AutoDownloadManager and closing schedules a pause.
     */
    private void initAutoDownloadSwitch() {
        if (PreferenceUtils.getBoolean(this, "switch_auto_download",
                Boolean.valueOf(true))) {
            autoDownloadSwitch.setState(true);
        } else {
            autoDownloadSwitch.setState(false);
        }
        autoDownloadSwitch.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void onOpen() {
                PreferenceUtils.putBoolean(SettingActivity.this,
                        "switch_auto_download", Boolean.valueOf(true));
                FAExt.saveStatusOfNotifications(SettingActivity.this,
                        PreferenceUtils.getBoolean(SettingActivity.this, "switch_notify", Boolean.valueOf(true)));
                AutoDownloadManager.getInstance().scheduleDownload();
                EventTracker.getInstance().sendEvent(appContext, "st_settings_down_wifi_on");
            }

            @Override
            public void onClose() {
                PreferenceUtils.putBoolean(SettingActivity.this,
                        "switch_auto_download", Boolean.valueOf(false));
                FAExt.saveStatusOfNotifications(SettingActivity.this,
                        PreferenceUtils.getBoolean(SettingActivity.this, "switch_notify", Boolean.valueOf(true)));
                AutoDownloadManager.getInstance().schedulePause();
                EventTracker.getInstance().sendEvent(appContext, "st_settings_down_wifi");
            }
        });
    }

    /**
     * Maps the saved level to a label. "high" and "middle" get their own strings, and any other
     * value, including null, shows the low label. Calling equals on the literal is what makes a
     * null level safe here.
     */
    private void updatePhotoSizeText() {
        String photoQuality = CameraUtils.getPhotoQualityLevel(this);
        if ("high".equals(photoQuality)) {
            photoSizeText.setText(getResources().getString(R.string.photo_size_high));
        } else if ("middle".equals(photoQuality)) {
            photoSizeText.setText(getResources().getString(R.string.photo_size_middle));
        } else {
            photoSizeText.setText(getResources().getString(R.string.photo_size_low));
        }
    }

    @Override
    public void onClick(View v) {
        // Filled only by the three quality cases, so the combined quality event at the end of this
        // method is sent only for those taps.
        HashMap<String, String> eventArgs = null;
        int id = v.getId();
        switch (id) {
            case R.id.tv_high:
                eventArgs = new HashMap<String, String>();
                eventArgs.put("type", "high");
                // The quality rows store ratios of 1.0, 0.8 and 0.5, update the label directly and
                // close the popup.
                CameraUtils.setPhotoRatio(this, 1.0f);
                photoSizeText.setText(getResources().getString(R.string.photo_size_high));
                photoSizePopup.dismiss();
                EventTracker.getInstance().sendEvent(this, "photoquality_high");
                break;
            case R.id.tv_middle:
                eventArgs = new HashMap<String, String>();
                eventArgs.put("type", "middle");
                CameraUtils.setPhotoRatio(this, 0.8f);
                photoSizeText.setText(getResources().getString(R.string.photo_size_middle));
                photoSizePopup.dismiss();
                EventTracker.getInstance().sendEvent(this, "photoquality_medium");
                break;
            case R.id.tv_low:
                eventArgs = new HashMap<String, String>();
                eventArgs.put("type", "");
                CameraUtils.setPhotoRatio(this, 0.5f);
                photoSizeText.setText(getResources().getString(R.string.photo_size_low));
                photoSizePopup.dismiss();
                EventTracker.getInstance().sendEvent(this, "photoquality_low");
                break;
            case R.id.iv_back:
                exitPage();
                break;
            case R.id.iv_contact_facebook:
                openFacebook();
                EventTracker.getInstance().sendEvent(this, "st_settings_contac_fb");
                break;
            case R.id.iv_contact_instagram:
                openInstagram();
                EventTracker.getInstance().sendEvent(this, "st_settings_contac_ins");
                break;
            case R.id.iv_contact_email:
                sendEmail();
                EventTracker.getInstance().sendEvent(this, "st_settings_contac_email");
                break;
            case R.id.ll_photo_size:
                showPhotoSizePopup();
                EventTracker.getInstance().sendEvent(this, "st_settings_photoquality");
                break;
            case R.id.setting_watermark:
                startActivity(new Intent(this, WatermarkActivity.class));
                break;
            case R.id.rl_feedBack:
                startActivity(new Intent(this, FeedbackActivity.class));
                EventTracker.getInstance().sendEvent(this, "st_settings_feedback");
                break;
            case R.id.about_terms_text:
                startActivity(new Intent(this , PrivacyActivity.class));
                EventTracker.getInstance().sendEvent(this, "st_settings_service");
                break;
            // The package name is read back from the PackageManager for this app's own package and
            // then opened in the store. A NameNotFoundException is only printed, so the tap does
            // nothing more.
            case R.id.ll_rate:
                EventTracker.getInstance().sendEvent(this, "st_settings_rate");
                try {
                    String packageName = appContext.getPackageManager()
                            .getPackageInfo(appContext.getPackageName(), 0).packageName;
                    CameraUtils.openInPlayStore(appContext, packageName);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ll_share:
                // The share text is a download line plus a store link built from the package name.
                // When ChannelUtils.isCn() is true, both are replaced by the channel-specific text
                // and link. The final share tracking event is sent even if the package lookup
                // fails.
                PackageManager localPackageManager = this.getPackageManager();
                PackageInfo info = null;
                try {
                    EventTracker.getInstance().sendEvent(this, "btn_share_alice");
                    info = localPackageManager.getPackageInfo(this.getPackageName(), 0);
                    String packageName = info.packageName;
                    String down = ResourceUtils.getFormattedString(R.string.main_camera_down,
                            ResourceUtils.getString(R.string.share_name));
                    String url = "https://play.google.com/store/apps/details?id=" + packageName;
                    String shareStr = down + url;
                    if (ChannelUtils.isCn()) {
                        String shareStrBao = ResourceUtils.getFormattedString(
                                R.string.share_yingyongbao_text,
                                ResourceUtils.getString(R.string.share_name));
                        String urlBao = "http://sj.qq.com/myapp/detail.htm?apkName=" + packageName;
                        shareStr = shareStrBao + urlBao;
                    }
                    ShareUtils.shareWithChooser(this, shareTitle, shareStr, null);
                } catch (PackageManager.NameNotFoundException e) {
                    if (NLog.isDebug()) {
                        NLog.printStackTrace(e);
                    }
                }
                EventTracker.getInstance().sendEvent(this, "st_settings_share");
                break;
            case R.id.ll_sharemusic:
                startActivity(new Intent(this, MusicPrivacyActivity.class));
                break;
            case R.id.ll_change_storage:
                // Launched for a result so onActivityResult can refresh the label. The tracking
                // event sends the path that was current before the change.
                startActivityForResult(new Intent(this, SelectStorageActivity.class),
                        REQUEST_STORAGE);
                HashMap<String, String> storageArgs = new HashMap<String, String>();
                storageArgs.put("savepath_type", storagePath);
                EventTracker.getInstance().sendEventWithParams(this, "st_settings_savepath", storageArgs);
                break;
            case R.id.ll_update:
                // On the CN channel the in-app check runs with click true, which can show the
                // update dialog or a toast. Other channels open this app's store page instead.
                if (ChannelUtils.isCn()) {
                    checkUpdate(true);
                } else {
                    CameraUtils.openInPlayStore(this, getPackageName());
                }
                EventTracker.getInstance().sendEvent(this, "st_settings_update");
                break;
            case R.id.rl_tool_material:
                startActivity(new Intent(this, ToolSelectActivity.class));
                break;
            default:
                break;
        }
        if (eventArgs != null) {
            EventTracker.getInstance().sendEventWithParams(this, "btn_takephoto_interval", eventArgs);
        }
    }

    /**
     * Runs entirely on a background thread and does nothing when no network is available, even
     * after a tap. If the response has data and click is true, the fields are filled and a message
     * is sent to uiHandler to show the dialog. If it has data and click is false, only the update
     * icon is made visible. If there is no data and click is true, a toast is shown. Views are
     * changed only through uiHandler, because they must not be touched from this thread.
     */
    private void checkUpdate(final boolean click) {
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                if (NetworkHelper.sharedHelper().isNetworkAvailable()) {
                    updateResponse = UpdateMgmt.getUpdateContents();
                    if (null != updateResponse && null != updateResponse.data) {
                        if (click) {
                            updateDescription = updateResponse.data.description;
                            // Turns each two-character backslash-n sequence in the server text
                            // into a real line break. For example, "Fix\\nSpeed" becomes two lines
                            // in the dialog.
                            updateDescription = updateDescription.replace("\\n", "\n");
                            updateDownloadUrl = updateResponse.data.downloadUrl;
                            updateVersion = updateResponse.data.version;
                            Message msg = uiHandler.obtainMessage();
                            Bundle bundle = new Bundle();
                            bundle.putString("title", updateDescription);
                            bundle.putString("url", updateDownloadUrl);
                            bundle.putString("version", updateVersion);
                            msg.setData(bundle);
                            msg.what = MSG_SHOW_UPDATE;
                            // Delivers the message to uiHandler, whose handleMessage reads the
                            // Bundle and shows the dialog.
                            msg.sendToTarget();
                        } else {
                            // The icon change is posted rather than done here, so it runs on the
                            // main thread.
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    updateIcon.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                    } else {
                        if (click) {
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(SettingActivity.this,
                                            getString(R.string.package_version), Toast.LENGTH_SHORT)
                                            .show();
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    /**
     * Asks the system for an ACTION_SENDTO handler. If no installed app accepts the intent, the
     * ActivityNotFoundException becomes a toast saying there is no email client.
     */
    private void sendEmail() {
        try {
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse(""));
            intent.putExtra(Intent.EXTRA_SUBJECT, "");
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(SettingActivity.this,
                    getResources().getString(R.string.setting_no_email_client), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * When the social app package named in the code is installed, the link is pinned to that
     * package. If the pinned launch finds no matching activity, the same link is opened without a
     * package. If the app is not installed, the unpinned link opens directly.
     */
    private void openFacebook() {
        if (ShareUtils.isAppInstalled(this, "com.facebook.katana")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri
                        .parse("https://www.facebook.com/"));
                String name = "com.facebook.katana";
                intent.setPackage(name);
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // if Facebook app is not installed
                startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri
                        .parse("https://www.facebook.com/")));
            }
        } else {
            startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri
                    .parse("https://www.facebook.com/")));
        }
    }

    /**
     * Uses the same three-way fallback as openFacebook for the other social app's package and
     * link.
     */
    private void openInstagram() {
        if (ShareUtils.isAppInstalled(this, "com.instagram.android")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri
                        .parse("https://www.instagram.com"));
                String name = "com.instagram.android";
                intent.setPackage(name);
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // if instagram app is not installed
                startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri
                        .parse("https://www.instagram.com")));
            }
        } else {
            startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri
                    .parse("https://www.instagram.com")));
        }
    }

    private void showPhotoSizePopup() {
        // The content is inflated again on every call, while the PopupWindow itself is kept. The
        // three rows are wired to this activity, so a selection is handled by the main onClick
        // switch.
        View contentView = getLayoutInflater().inflate(R.layout.ll_photo_size_select, null);
        TextView highItem = (TextView) contentView.findViewById(R.id.tv_high);
        TextView middleItem = (TextView) contentView.findViewById(R.id.tv_middle);
        TextView lowItem = (TextView) contentView.findViewById(R.id.tv_low);
        highItem.setOnClickListener(this);
        middleItem.setOnClickListener(this);
        lowItem.setOnClickListener(this);

        // Set up only once: focusable, closed by outside touches, sized to its content, with a
        // transparent background. On older platform versions a PopupWindow needs a background
        // drawable for outside touches to close it.
        if (photoSizePopup == null) {
            photoSizePopup = new PopupWindow(this);
            photoSizePopup.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
            photoSizePopup.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
            photoSizePopup.setFocusable(true);
            photoSizePopup.setOutsideTouchable(true);
            photoSizePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // A tap on the popup content outside the three rows also closes the popup.
        contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                photoSizePopup.dismiss();
            }
        });
        photoSizePopup.setContentView(contentView);

        // Anchored directly below the quality label.
        photoSizePopup.showAsDropDown(photoSizeText);
    }

    /**
     * Two-step rating flow. "Not good" closes the dialog and opens the feedback prompt, while
     * "great" closes it and opens RateDialog with the source "setting". If show() fails, the error
     * is printed only in debug builds.
     */
    private void showFirstRateDialog() {
        EventTracker.getInstance().sendEvent(this, "");
        final CommonDialog dialog = new CommonDialog(this);
        dialog.setTitle(ResourceUtils.getFormattedString(R.string.dialog_first_rate_title,
                ResourceUtils.getString(R.string.share_name)));
        dialog.setMessage(getString(R.string.dialog_first_rate_content), getResources()
                .getColor(R.color.setting_text_color));
        dialog.setNegativeButton(getString(R.string.dialog_first_rate_cancel), new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.getInstance().sendEvent(SettingActivity.this, "st_rate_notgood");
                dialog.dismiss();
                showFeedbackDialog();
            }
        });
        dialog.setPositiveButton(getString(R.string.dialog_first_rate_confirm), new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.getInstance().sendEvent(SettingActivity.this, "rate_great");
                dialog.dismiss();
                RateDialog rateDialog = new RateDialog(SettingActivity.this);
                rateDialog.showFrom(SettingActivity.this, "setting");
            }
        });
        try {
            dialog.show();
        } catch (Exception e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
    }

    /**
     * Feedback prompt reached from the rating dialog. Confirm opens FeedbackActivity and cancel
     * only closes the prompt; each choice sends its own tracking event.
     */
    private void showFeedbackDialog() {
        EventTracker.getInstance().sendEvent(this, "st_feedback_pv");
        final CommonDialog dialog = new CommonDialog(this);
        dialog.setTitle(getString(R.string.tip_suggest));

        dialog.setNegativeButton(getString(R.string.cancel), new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.getInstance().sendEvent(SettingActivity.this, "st_feedback_no");
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton(getString(R.string.confirm), new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.getInstance().sendEvent(SettingActivity.this, "st_feedback_yes");
                dialog.dismiss();
                startActivity(new Intent(SettingActivity.this, FeedbackActivity.class));
            }
        });
        try {
            dialog.show();
        } catch (Exception e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are ignored, so the label keeps its old
        // value.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_STORAGE:
                // The new path is read again from CameraUtils rather than from the returned
                // intent. It is then trimmed to its last segment the same way initView does, so a
                // path like "/a/b/" shows ".../b".
                String path = CameraUtils.getStoragePath(this);
                int subIndex = -1;
                if (path.endsWith("/")) {
                    path = path.substring(0, path.length() - 1);
                }
                subIndex = path.lastIndexOf("/");
                storagePathText.setText("..." + path.substring(subIndex));
                break;
            default:
                break;
        }
    }
}
