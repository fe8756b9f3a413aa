/*
 * Downloads update APKs through the system DownloadManager, tracks their progress and installs
 * them. downloadAPK builds a target path in the app's "update" directory and installs a file
 * already there if its package name and signatures match this app. Otherwise it enqueues a
 * download and registers a DownloadChangeObserver on the downloads content URI; on each change the
 * observer reads the download's row through getBytesAndStatus and calls the matching
 * DownloadCallback method. The success handler checks the signature again before installing, and
 * the success, fail and cancel handlers unregister the observer. Other helpers run a shell "pm
 * install", open the Play Store listing and recognise Play Store URLs.
 */
package com.zalvilor.android.hicamera.setting.update;

import android.Manifest;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.zalvilor.android.app.HiApplication;
import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.util.ResourceUtils;
import com.zalvilor.android.hicamera.util.ShareUtils;
import com.ralsadex.framework.log.NLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class DownloadUtil {
    public static final String TAG = DownloadUtil.class.getSimpleName();
    /**
     * Shared by every method here and filled once by the static block from the application
     * context, so HiApplication's context must exist before this class loads.
     */
    public static DownloadManager mDownloadManager = null;

    static {
        mDownloadManager = (DownloadManager) HiApplication.getAppContext().getSystemService(
                Context.DOWNLOAD_SERVICE);
    }

    /**
     * Returns the enqueue id, or -1 when Request rejects the parsed URI, the directory cannot be
     * made, or enqueue throws; the file goes to dstDir/filename.
     */
    public static long download(String url, File dstDir, String filename) {
        long id = -1;

        Uri uri = Uri.parse(url);
        DownloadManager.Request request;
        try {
            request = new DownloadManager.Request(uri);
        } catch (Exception e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
            return id;
        }
        // If the directory is missing and mkdirs fails, nothing is enqueued and id stays -1.
        if (dstDir.exists() || dstDir.mkdirs()) {
            request.setDestinationUri(Uri.withAppendedPath(Uri.fromFile(dstDir), filename));
            try {
                id = mDownloadManager.enqueue(request);
            } catch (Exception e) {
                if (NLog.isDebug()) {
                    NLog.printStackTrace(e);
                }
                id = -1;
            }
        }
        return id;
    }

    /**
     * Unlike the three-argument overload, this leaves the destination to DownloadManager's default
     * and lets an exception from enqueue propagate to the caller.
     */
    public static long download(String url) {
        Uri uri = Uri.parse(url);

        DownloadManager.Request request;
        try {
            request = new DownloadManager.Request(uri);
        } catch (Exception e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
            return -1;
        }
        return mDownloadManager.enqueue(request);
    }

    /**
     * Returns {bytes so far, total bytes, status} for one id; when no row matches, for example
     * after the download was removed, the defaults -1, -1, 0 are returned, and status 0 matches
     * none of the STATUS_ constants.
     */
    private static int[] getBytesAndStatus(long id) {
        int[] ret = {-1, -1, 0};

        DownloadManager.Query query = new DownloadManager.Query()
                .setFilterById(id);
        if (query == null) {
            if (NLog.isDebug()) {
                NLog.d(TAG, "query is null");
            }
        }
        Cursor cursor = null;
        try {
            cursor = mDownloadManager.query(query);
            if (cursor != null && cursor.moveToFirst()) {
                ret[0] = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                ret[1] = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                ret[2] = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return ret;
    }

    /**
     * Watches one download id; the null Handler means onChange runs on whatever thread delivers
     * the notification rather than on a particular looper.
     */
    public static class DownloadChangeObserver extends ContentObserver {
        private long id = 0;

        public DownloadChangeObserver(long id) {
            super(null);
            this.id = id;
        }

        /**
         * Must be set before the observer is registered, because onChange calls it without a null
         * check.
         */
        private DownloadCallback callback;

        public void setCallback(DownloadCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);

            // The observer is registered for every download under the authority, so this filtered
            // query is what ties each notification back to this id; non-terminal states may be
            // reported many times.
            int[] download_bytes_status = getBytesAndStatus(id);

            switch (download_bytes_status[2]) {
                case DownloadManager.STATUS_PAUSED:
                    if (NLog.isDebug()) {
                        NLog.i(TAG, " DownloadManager.STATUS_PAUSED ");
                    }
                    callback.paused(id);
                    break;
                case DownloadManager.STATUS_PENDING:
                    if (NLog.isDebug()) {
                        NLog.i(TAG, " DownloadManager.STATUS_PENDING ");
                    }
                    callback.pending(id);
                    break;
                case DownloadManager.STATUS_RUNNING:
                    if (NLog.isDebug()) {
                        NLog.i(TAG, " DownloadManager.STATUS_RUNNING ");
                    }
                    callback.running(id);
                    break;
                // 0 is the default from getBytesAndStatus when the row is gone, so a deleted
                // download is reported as cancelled.
                case 0:
                    // no status found for this download
                    callback.cancel(id);
                    if (NLog.isDebug()) {
                        NLog.i(TAG, " COLUMN_BYTES_DOWNLOADED_SO_FAR ");
                    }
                    break;
                case DownloadManager.STATUS_FAILED:
                    if (NLog.isDebug()) {
                        NLog.i(TAG, " DownloadManager.STATUS_FAILED ");
                    }
                    callback.fail(id);
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    if (NLog.isDebug()) {
                        NLog.i(TAG, " DownloadManager.STATUS_SUCCESSFUL ");
                    }
                    callback.Success(id);
                    break;
            }


        }
    }

    /**
     * Opens the package installer for the APK URI; FLAG_GRANT_READ_URI_PERMISSION lets the
     * installer read a content URI, and NEW_TASK allows a non-Activity context. Returns false only
     * for a null URI; exceptions from startActivity propagate.
     */
    public static boolean install(Context context, Uri uri) {
        if (uri != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri,
                    "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
            return true;
        } else {
            if (NLog.isDebug()) {
                NLog.w("ContextUtils",
                        "download complete intent has no path param");
            }
        }

        return false;
    }

    /**
     * Ignores empty or missing paths, tries a silent pm install when allowSilentInstall permits,
     * and opens the installer UI when silent install is not allowed or reports nothing.
     */
    public static void sysInstall(Context context, String filePath) {

        if (TextUtils.isEmpty(filePath)) {
            if (NLog.isDebug()) {
                NLog.w("ContextUtils",
                        "download complete intent has no path param");
            }
            return;
        }

        if (!(new File(filePath)).exists()) {
            if (NLog.isDebug()) {
                NLog.w("ContextUtils", "file %s not exists", filePath);
            }
            return;
        }

        boolean launchManual = true;
        if (allowSilentInstall(context)) {//是否允许后台安装
            // systemInstall reports success on any non-blank output, and only then is the manual
            // installer skipped.
            launchManual = !systemInstall(filePath);
        }

        if (launchManual) {
            File file = new File(filePath);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(ShareUtils.getFileUri(file.getPath()),
                    "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);

            context.startActivity(intent);
        }
    }

    /**
     * Requires both the FLAG_SYSTEM bit on this app and INSTALL_PACKAGES granted to this process's
     * pid and uid.
     */
    public static boolean allowSilentInstall(Context context) {
        boolean res = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_SYSTEM) > 0;
        res = res && (context.checkPermission(Manifest.permission.INSTALL_PACKAGES,
                android.os.Process.myPid(), android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED);
        return res;
    }

    /**
     * Any non-blank stdout returns true; empty output, which sysInstall also returns when the
     * process cannot start, returns false.
     */
    public static boolean systemInstall(String path) {
        String result = sysInstall(path).trim();

        if (!TextUtils.isEmpty(result)) {
            return true;
        }

        return false;
    }

    /**
     * Runs "pm install -r" (replace an installed package) and returns its stdout read byte by byte
     * until end of stream and decoded with the default charset, or "" if an exception occurs;
     * stderr is not read.
     */
    public static String sysInstall(String path) {
        String[] args = {"pm", "install", "-r", path};
        String result = "";
        ProcessBuilder processBuilder = new ProcessBuilder(args);
        Process process = null;
        InputStream inIs = null;
        try {
            int read = -1;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            process = processBuilder.start();

            inIs = process.getInputStream();
            while ((read = inIs.read()) != -1) {
                baos.write(read);
            }
            byte[] data = baos.toByteArray();
            result = new String(data);
        } catch (Exception e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        } finally {
            // The stream is closed and the process destroyed on every path, and a close failure is
            // ignored so destroy still runs.
            try {
                if (inIs != null) {
                    inIs.close();
                }
            } catch (Exception e) {
            }
            if (process != null) {
                process.destroy();
            }
        }

        return result;
    }

    public static void downloadAPK(final Context context, String url, String versionName) {

        File rootDir = null;
        // Uses the app-specific external files directory when external storage is mounted,
        // otherwise files/update in internal storage.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            rootDir = HiApplication.getAppContext().getExternalFilesDir("update");
        } else {
            rootDir = new File(HiApplication.getAppContext().getFilesDir(), "update");
        }
        // The file name is app_name + "_" + versionName + ".apk"; with versionName "2.1" it ends
        // in "_2.1.apk", so each version gets its own file and an old one is reused only for the
        // same version.
        StringBuilder b = new StringBuilder();
        b.append(ResourceUtils.getString(R.string.app_name));
        b.append("_");
        b.append(versionName);
        b.append(".apk");
        if (NLog.isDebug()) {
            NLog.d(DownloadUtil.class.getSimpleName(), b.toString());
        }
        String filePath = rootDir.getPath() + "/" + b;
        final File targetFile = new File(filePath);
        if(NLog.isDebug()) {
            NLog.d(DownloadUtil.class.getSimpleName(), filePath.toString());
        }
        // A cached APK is installed only if it passes the signature check; any other file at that
        // path is deleted first so the new download can use the same name.
        if (targetFile.exists() && matchesAppSignature(context, targetFile)) {
            if(NLog.isDebug()) {
                NLog.d(DownloadUtil.class.getSimpleName(), "file exists");
            }
            install(context,ShareUtils.getFileUri(targetFile.getPath()));
        } else {
            if (targetFile.exists()) {
                targetFile.delete();
            }
            long id = download(url, rootDir, b.toString());
            // The observer is created only for a real enqueue id; -1 means nothing was queued.
            if (id != -1) {
                final DownloadChangeObserver observer = new DownloadChangeObserver(id);
                observer.setCallback(new DownloadCallback() {
                    @Override
                    public void Success(long id) {
                        // Installs from DownloadManager's URI for the finished download, while the
                        // signature check reads targetFile directly from the path it was
                        // downloaded to.
                        Uri uri = mDownloadManager.getUriForDownloadedFile(id);
                        if (matchesAppSignature(context, targetFile)) {
                            install(context,uri);
                        } else {
                            if (NLog.isDebug()) {
                                NLog.w(TAG, "downloaded apk does not match app signature");
                            }
                            targetFile.delete();
                        }
                        // Unregistering after success, failure or cancel stops further callbacks
                        // for this id; the running, pending and paused handlers keep the observer
                        // registered.
                        context.getContentResolver().unregisterContentObserver(observer);

                    }

                    @Override
                    public void fail(long id) {
                        context.getContentResolver().unregisterContentObserver(observer);
                    }

                    @Override
                    public void running(long id) {
                    }

                    @Override
                    public void pending(long id) {
                    }

                    @Override
                    public void paused(long id) {
                    }

                    @Override
                    public void cancel(long id) {
                        context.getContentResolver().unregisterContentObserver(observer);
                    }
                });
                // notifyForDescendants is true so changes to individual download rows under this
                // URI reach the observer.
                Uri uri = Uri.parse("content://downloads/");
                context.getContentResolver().registerContentObserver(uri, true, observer);
            }

        }
    }

    /**
     * True only when the archive parses, has signatures, carries this app's package name, and its
     * signature set equals the installed one; comparing as sets ignores order and duplicates, and
     * any exception gives false.
     */
    private static boolean matchesAppSignature(Context context, File apk) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !context.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed == null || installed.signatures == null) {
                return false;
            }
            Set<Signature> expected = new HashSet<Signature>(Arrays.asList(installed.signatures));
            Set<Signature> actual = new HashSet<Signature>(Arrays.asList(archive.signatures));
            return expected.equals(actual);
        } catch (Exception e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
            return false;
        }
    }

    /**
     * Targets the Play Store app's activity explicitly with a market URI; if that start fails, for
     * example when the store app is absent, it falls back to the web listing.
     */
    public static void showAppInPlayStore(Context context) {
        String pkgName = DownloadUtil.getPkgName();

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName("com.android.vending", "com.google.android.finsky.activities.MainActivity");
        intent.setData(Uri.parse("market://details?id=" + pkgName));

        if (!DownloadUtil.startActivity(context, intent)) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkgName));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            DownloadUtil.startActivity(context, intent);
        }
    }

    /**
     * Takes the package name from a ComponentName built on the application context's class.
     */
    public static String getPkgName() {
        final Context context = HiApplication.getAppContext();
        ComponentName cn = new ComponentName(context, context.getClass());
        return cn.getPackageName();
    }

    /**
     * Reports failure as false instead of throwing, which lets showAppInPlayStore choose its
     * fallback.
     */
    public static boolean startActivity(Context context, Intent intent) {
        boolean ret = true;

        try {
            context.startActivity(intent);
        } catch (Exception e) {
            ret = false;
        }

        return ret;
    }

    public static boolean isGooglePlayUrl(String downloadUrl) {
        if (!TextUtils.isEmpty(downloadUrl) && (downloadUrl.startsWith("https://play.google.com")
                || downloadUrl.startsWith("http://play.google.com")
                || downloadUrl.startsWith("market:"))) {
            return true;
        }

        return false;
    }

}
