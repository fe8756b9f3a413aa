/*
 * Sends images, videos and text to other apps through ACTION_SEND intents, turns file paths into
 * shareable Uris, and offers clipboard, install-check and URL-opening helpers. shareMedia confirms
 * the target package with isAppInstalled, picks the caption for known packages and starts the
 * intent. shareToFacebook first converts a path with getFileUri and shows a toast when the app is
 * absent. From API 24 on, getFileUri needs a FileProvider registered under the app's package name
 * plus .fileProvider. Most failures are swallowed and come back as false or null.
 */
package com.zalvilor.android.hicamera.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import androidx.core.content.FileProvider;
import android.text.TextUtils;
import android.widget.Toast;

import com.zalvilor.android.app.HiApplication;
import com.zalvilor.android.cameralib.utils.PackeInfoBean;
import com.zalvilor.android.hicamera.R;
import com.ralsadex.framework.log.NLog;

import java.io.File;
import java.util.Comparator;
import java.util.HashMap;

public class ShareUtils {

    public static final String INSTAGRAM_PACKAGE = "com.instagram.android";
    public static final String FACEBOOK_PACKAGE = "com.facebook.katana";
    public static final String WHATSAPP_PACKAGE = "com.whatsapp";
    /**
     * Store page prefixes; a package name is appended after the trailing query key.
     */
    public static final String GOOGLE_PLAY_URL = "https://play.google.com/store/apps/details?id=";
    public static final String TENCENT_APP_URL = "http://sj.qq.com/myapp/detail.htm?apkName=";
    /**
     * Appended to the app's package name to form the FileProvider authority, which has to match
     * the authority the provider is declared with.
     */
    private static final String FILE_PROVIDER_SUFFIX = ".fileProvider";

    /**
     * Returns true only if startActivity returned without throwing. A null pkg sends an untargeted
     * intent for the system to resolve. A non-null pkg must be installed, or nothing starts and
     * false is returned.
     */
    public static boolean shareMedia(Activity activity, String pkg, String shareTitle, String sharetext, Uri mediaUri, boolean isVideo) {
        boolean success = false;
        try {
            if (mediaUri != null &&
                    (pkg == null || isAppInstalled(activity, pkg))) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                if (isVideo) {
                    intent.setType("video/*");
                } else {
                    intent.setType("image/*");
                }

                intent.putExtra(Intent.EXTRA_STREAM, mediaUri);
                intent.putExtra(Intent.EXTRA_TITLE, shareTitle);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                if (pkg != null) {
                    // For INSTAGRAM_PACKAGE, FACEBOOK_PACKAGE and WHATSAPP_PACKAGE the caller's
                    // sharetext is replaced; any other package keeps it. Only the
                    // INSTAGRAM_PACKAGE case also copies the tags to the clipboard and shows a
                    // toast.
                    switch (pkg) {
                        case INSTAGRAM_PACKAGE:
                            sharetext = "#alicecamera @alicecamera_official";
                            ShareUtils.copyToClipboard(activity, "#alicecamera @alicecamera_official");
                            Toast.makeText(activity, activity.getResources().getString(R.string.share_ins_clip_tips), Toast.LENGTH_LONG).show();
                            break;
                        case FACEBOOK_PACKAGE:
                            sharetext = "#alicecamera @alicecamera_official";
                            break;
                        case WHATSAPP_PACKAGE:
                            sharetext = ResourceUtils.getString(R.string.share_default_copy_candy);
                            break;
                    }

                    // Text is attached only for a targeted share, so with a null pkg sharetext is
                    // never sent.
                    intent.putExtra(Intent.EXTRA_TEXT, sharetext);
                    intent.setPackage(pkg);
                }

                // An exception here, such as having no activity to handle the intent, is swallowed
                // and leaves success false.
                activity.startActivity(intent);
                success = true;
            }

        } catch (Exception e) {
        }
        return success;
    }

    public static void shareToFacebook(Activity activity, String path, boolean isVideo){
        Uri uri = getFileUri(path);
        // Installation is checked first so the user sees a toast rather than a silent false from
        // shareMedia.
        if (isAppInstalled(HiApplication.getInstance(), FACEBOOK_PACKAGE)) {
            shareMedia(activity, FACEBOOK_PACKAGE, "", "", uri, false);
            HashMap<String, String> map = new HashMap<>();
            map.put("share_id", FACEBOOK_PACKAGE);
        } else {
            Toast.makeText(activity,  HiApplication.getInstance().getString(R.string.share_not_install), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns null for an empty path, or when FileProvider rejects the file, for example one
     * outside the paths configured for the provider.
     */
    public static Uri getFileUri(String path){
        Uri fileUri = null;
        if(!TextUtils.isEmpty(path)){
            File f = new File(path);
            if (f != null) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    //如果SDK版本<24，即：Build.VERSION.SDK_INT < 24，使用fromFile方法
                    fileUri = Uri.fromFile(f);
                } else {
                    //如果SDK版本>=24，即：Build.VERSION.SDK_INT >= 24，使用FileProvider兼容
                    try {
                        fileUri = FileProvider.getUriForFile(HiApplication.getInstance(),
                                HiApplication.getInstance().getPackageName() + FILE_PROVIDER_SUFFIX, f);  /*content:// 格式的 Uri*/
                    } catch (Exception e){
                        if(NLog.isDebug()) NLog.printStackTrace(e);
                    }
                }
            }
        }
        return fileUri;
    }

    public static void copyToClipboard(Context context, String text) {
        // Replaces the primary clip with plain text, so any earlier clip is lost.
        ClipboardManager cipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData data = ClipData.newPlainText("alice_clip", text);
        cipboardManager.setPrimaryClip(data);
    }

    /**
     * A null pkg or a NameNotFoundException gives false. Flags 0 requests no extra package
     * details.
     */
    public static boolean isAppInstalled(Context context, String pkg) {
        boolean installed = false;
        if (pkg != null) {
            PackageInfo pi = null;

            try {
                pi = context.getPackageManager().getPackageInfo(pkg, 0);
            } catch (PackageManager.NameNotFoundException e) {
            }

            if (pi != null) {
                installed = true;
            }
        }

        return installed;
    }

    /**
     * With an attachment, the intent carries it as an image and puts the text in both EXTRA_TEXT
     * and an sms_body extra. Without one, it is a plain-text share. The chooser title is empty.
     */
    public static void shareWithChooser(Context c, String title, String text, Uri attachment) {
        Intent shareIntent = new Intent("android.intent.action.SEND");
        if(attachment != null){
            shareIntent.putExtra("android.intent.extra.STREAM", attachment);
            shareIntent.setType("image/*");
            shareIntent.putExtra("sms_body", text);
        } else {
            shareIntent.setType("text/plain");
        }
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        c.startActivity(Intent.createChooser(shareIntent, ""));
    }


    /**
     * An empty url is ignored. A failure to start a viewer, for example when no app handles the
     * scheme, is swallowed.
     */
    public static void openUrl(Context context, String url){
        if(!TextUtils.isEmpty(url)) {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                context.startActivity(intent);
            } catch (Exception e){
                if(NLog.isDebug()) NLog.printStackTrace(e);
            }
        }
    }

    /**
     * Orders PackeInfoBean items by sortValue, largest first: values 5 and 2 compare as -1, so 5
     * sorts before 2. Both arguments must be PackeInfoBean, or the cast throws ClassCastException.
     */
    static class PackageBeanComparator implements Comparator {
        PackageBeanComparator() {
        }

        @Override
        public int compare(Object machine1, Object machine2) {
            return this.compareDescending((PackeInfoBean) machine1, (PackeInfoBean) machine2);
        }

        public int compareDescending(PackeInfoBean machine1, PackeInfoBean machine2) {
            return machine1.sortValue < machine2.sortValue ? 1 : (machine1.sortValue > machine2.sortValue ? -1 : 0);
        }
    }
}
