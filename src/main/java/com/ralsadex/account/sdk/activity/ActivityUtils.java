/*
 * Static helpers behind a web-based account screen that read details of installed apps and turn
 * page callbacks into activity results. The app lookups (label, version, icon) go through the
 * package manager and log a missing package instead of throwing. The result paths check
 * isActivityUsable, put extras on an Intent, call setResult and finish the activity, so whoever
 * started it gets the answer in onActivityResult. onSsoLogin builds token, user and expiry extras
 * from a JSON string, while the onSuccess4* and onRegSuccess methods act only when the request
 * code equals their own value.
 */
package com.ralsadex.account.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.ralsadex.account.sdk.Logger;
import com.ralsadex.account.sdk.util.JsonPayload;
import com.ralsadex.account.sdkapi.Setting;
import com.ralsadex.account.sdkapi.User;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;
import java.util.Locale;

public final class ActivityUtils
{
  private static final String TAG = "JSInterfaceDummy";

  /**
   * Builds a lowercase language-country tag from the default locale, e.g. Locale.US gives "en-us";
   * a locale without a country gives a trailing dash such as "en-".
   */
  private static String getLocale()
  {
    Locale l = Locale.getDefault();
    String lang = l.getLanguage();
    String area = l.getCountry();
    if (null == area)
      area = "";
    if (null == lang)
      lang = "";
    lang = lang.toLowerCase(Locale.US);
    area = area.toLowerCase(Locale.US);
    String res = lang + "-" + area;
    Logger.debug("JSInterfaceDummy", "getLocale() return %s", res);
    return res;
  }

  private static String getAppId(Context currentActivity)
  {
    return Setting.APP_ID;
  }

  /**
   * Returns the display label of the named package, or null when the package manager throws
   * NameNotFoundException; GET_UNINSTALLED_PACKAGES lets the lookup also match packages removed
   * but kept with their data.
   */
  public static String get3rdAppName(Context currentActivity, String packageName)
  {
    PackageManager packageManager = currentActivity.getPackageManager();
    try
    {
      ApplicationInfo info = packageManager.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
      CharSequence label = info.loadLabel(packageManager);
      String result = label != null ? label.toString() : null;
      Logger.debug("JSInterfaceDummy", "get3rdAppName() return %s", result);
      return result;
    }
    catch (NameNotFoundException e)
    {
      Logger.error("JSInterfaceDummy", e);
    }
    Logger.debug("JSInterfaceDummy", "get3rdAppName() return %s", (Object) null);
    return null;
  }

  /**
   * PNG is lossless, so the quality value of 40 has no effect; Base64.DEFAULT wraps the output
   * with line breaks.
   */
  private static String encodeBitmapToBase64(Bitmap bitmap)
  {
    ByteArrayOutputStream output = new ByteArrayOutputStream();
    Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
    int quality = 40;
    bitmap.compress(format, quality, output);
    byte[] buffer = output.toByteArray();
    return Base64.encodeToString(buffer, Base64.DEFAULT);
  }

  /**
   * Finishes an SSO login by returning token, user and expiry extras with RESULT_OK. Nothing
   * happens when the activity is finishing or destroyed, and any exception while parsing or
   * building the intent is logged and leaves the activity open.
   */
  public static void onSsoLogin(Activity activity, String jsonString)
  {
    if (!isActivityUsable(activity))
      return;
    try
    {
      JsonPayload json = new JsonPayload(jsonString);
      String token = json.optString("ssotoken");
      String username = json.optString("username");
      int accountType = json.optInt("accountType");
      String email = json.optString("email");
      String mobile = json.optString("phone");
      // Any verifyStatus other than 1 marks the account as registered from the app.
      boolean isRegisterFromApp = json.optInt("verifyStatus") != 1;
      long expiration = json.optLong("expirationDate");
      String headPicture = json.optString("headpic");
      String nickname = json.optString("nickname");

      User user = new User(username, accountType, email, mobile, isRegisterFromApp, headPicture, nickname);

      Intent intent = new Intent();
      intent.putExtra("com.ralsadex.TokenCachingStrategy.Token", token);
      intent.putExtra("com.ralsadex.TokenCachingStrategy.IsSSO", false);
      // The user is passed as its toString() text, so the reader of this extra must parse that
      // format.
      intent.putExtra("com.ralsadex.TokenCachingStrategy.UserAccount", user.toString());

      Calendar calendar = Calendar.getInstance();
      // Read before the calendar is moved, so lastRefresh is always the current time.
      long lastRefresh = calendar.getTimeInMillis();
      // -1 means the page sent no expiry; field 5 is Calendar.DATE, so the token is then given 90
      // days, e.g. a login now gets an expiration exactly 90 days from now in milliseconds.
      if (expiration == -1L)
      {
        calendar.add(5, 90);
        expiration = calendar.getTimeInMillis();
      }
      intent.putExtra("com.ralsadex.TokenCachingStrategy.ExpirationDate", expiration);
      intent.putExtra("com.ralsadex.TokenCachingStrategy.LastRefreshDate", lastRefresh);

      activity.setResult(Activity.RESULT_OK, intent);
      activity.finish();
    } catch (Exception e) {
      Logger.error("JSInterfaceDummy", e);
    }
  }

  /**
   * Returns the username only for request code 1; any other code leaves the activity running so
   * another flow's screen is not closed here.
   */
  private static void onRegSuccess(Activity activity, String username, int requestCode)
  {
    Logger.debug("JSInterfaceDummy", "onRegSuccess() return", new Object[0]);
    if (requestCode != 1)
      return;
    if (!isActivityUsable(activity))
      return;
    Intent intent = new Intent();
    intent.putExtra("USERNAME", username);
    activity.setResult(Activity.RESULT_OK, intent);
    activity.finish();
  }

  private static void onSuccessDeprecated(Activity activity, String username, String backgroundPath)
  {
    Logger.warn("JSInterfaceDummy", "onSuccess is deprecated");
  }

  /**
   * Same pattern as onRegSuccess, answering only request code 3.
   */
  private static void onSuccess4Activate(Activity activity, String username, int requestCode)
  {
    Logger.debug("JSInterfaceDummy", "onSuccess4Activate() return", new Object[0]);
    if (requestCode != 3)
      return;
    if (!isActivityUsable(activity))
      return;
    Intent intent = new Intent();
    intent.putExtra("USERNAME", username);
    activity.setResult(Activity.RESULT_OK, intent);
    activity.finish();
  }

  /**
   * Answers only request code 2 with the username.
   */
  private static void onSuccess4ForgetPwd(Activity activity, String username, int requestCode)
  {
    Logger.debug("JSInterfaceDummy", "onSuccess4ForgetPwd() return", new Object[0]);
    if (requestCode != 2)
      return;
    if (!isActivityUsable(activity))
      return;
    Intent intent = new Intent();
    intent.putExtra("USERNAME", username);
    activity.setResult(Activity.RESULT_OK, intent);
    activity.finish();
  }

  /**
   * Answers only request code 5 and returns the OAuth code under OAUTH_CODE; its debug line says
   * onSuccess4Bind, which matters when searching logs.
   */
  private static void onSuccess4Oauth(Activity activity, String code, int requestCode)
  {
    Logger.debug("JSInterfaceDummy", "onSuccess4Bind() return", new Object[0]);
    if (requestCode != 5)
      return;
    if (!isActivityUsable(activity))
      return;
    Intent intent = new Intent();
    intent.putExtra("OAUTH_CODE", code);
    activity.setResult(Activity.RESULT_OK, intent);
    activity.finish();
  }

  /**
   * Answers only request code 4, adding the account type as BIND_TYPE and the bind info as
   * BIND_INFO.
   */
  private static void onSuccess4Bind(Activity activity, String username, int accountType, String bindInfo, int requestCode)
  {
    Logger.debug("JSInterfaceDummy", "onSuccess4Bind() return", new Object[0]);
    if (requestCode != 4)
      return;
    if (!isActivityUsable(activity))
      return;
    Intent intent = new Intent();
    intent.putExtra("USERNAME", username);
    intent.putExtra("BIND_TYPE", accountType);
    intent.putExtra("BIND_INFO", bindInfo);
    activity.setResult(Activity.RESULT_OK, intent);
    activity.finish();
  }

  /**
   * Cancels for any request code, since requestCode is not checked.
   */
  private static void onCancel(WebActivity activity, int requestCode)
  {
    Logger.debug("JSInterfaceDummy", "onCancel() return", new Object[0]);
    if (!isActivityUsable(activity))
      return;
    activity.setResult(Activity.RESULT_CANCELED);
    activity.finish();
  }

  /**
   * True while the activity is not finishing and, on API 17 and above where isDestroyed exists,
   * not destroyed; older devices rely on isFinishing alone.
   */
  static boolean isActivityUsable(Activity activity)
  {
    return (!activity.isFinishing()) && ((Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) || (!activity.isDestroyed()));
  }

  /**
   * runOnUiThread runs the back press at once when already on the UI thread and posts it
   * otherwise.
   */
  private void onBack(Activity activity)
  {
    Logger.debug("JSInterfaceDummy", "onBack() return", new Object[0]);
    if (!isActivityUsable(activity))
      return;
    activity.runOnUiThread(new BackPressRunnable(this, activity));
  }

  /**
   * Returns the package's versionName, or an empty string when that name is null or empty or when
   * the lookup throws, e.g. a missing package logs the error and returns "".
   */
  public static String get3rdVersion(Context currentActivity, String packageName)
  {
    String versionName = "";
    try
    {
      PackageInfo info = currentActivity.getPackageManager().getPackageInfo(packageName, 0);
      versionName = info.versionName;
      Logger.debug("JSInterfaceDummy", "get3rdVersion() return %s", versionName);
      if (TextUtils.isEmpty(versionName))
        return "";
    }
    catch (Exception e) {
      Logger.error("JSInterfaceDummy", e);
    }
    Logger.debug("JSInterfaceDummy", "get3rdVersion() return %s", versionName);
    return versionName;
  }

  /**
   * Returns the app icon as a data URI starting with "data:image/png;base64,", or null when the
   * package is not found.
   */
  public static String get3rdAppIcon(Context currentActivity, String packageName)
  {
    PackageManager packageManager = currentActivity.getPackageManager();
    String encoded = null;
    try
    {
      Drawable drawable = packageManager.getApplicationIcon(packageName);
      // Only bitmap icons can be encoded; any other drawable yields null
      if ((drawable instanceof BitmapDrawable))
      {
        BitmapDrawable bitmapDrawable = (BitmapDrawable)drawable;
        Bitmap bitmap = bitmapDrawable.getBitmap();
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
        int quality = 40;
        bitmap.compress(format, quality, output);
        byte[] buffer = output.toByteArray();
        String base64 = Base64.encodeToString(buffer, Base64.DEFAULT);
        // Base64.DEFAULT inserts line breaks, so the returned data URI contains newlines.
        encoded = "data:image/png;base64," + base64;
        Logger.debug("JSInterfaceDummy", "get3rdAppIconPath() return %s", encoded);
        return encoded;
      }
    }
    catch (NameNotFoundException e) {
      Logger.error("JSInterfaceDummy", e);
    }
    Logger.debug("JSInterfaceDummy", "get3rdAppIconPath() return %s", String.valueOf(encoded));
    return encoded;
  }

  /**
   * Returns true after cancelling and finishing the activity when the calling package differs from
   * expectedPackage and the activity is still usable. It returns false when there is no calling
   * package (the activity was not started with startActivityForResult), when the caller matches,
   * or when the activity is already going away.
   */
  private static boolean preClickLogin(Activity activity, String expectedPackage)
  {
    String callingPackage = activity.getCallingPackage();
    if (callingPackage == null) {
      return false;
    }
    boolean isTrustedCaller = callingPackage.equals(expectedPackage);
    if ((!isTrustedCaller) && (isActivityUsable(activity)))
    {
      activity.setResult(Activity.RESULT_CANCELED);
      activity.finish();
      Logger.debug("JSInterfaceDummy", "preClickLogin() return %b", Boolean.valueOf(true));
      return true;
    }
    Logger.debug("JSInterfaceDummy", "preClickLogin() return %b", Boolean.valueOf(false));
    return false;
  }

  /**
   * True only when there is an active network that reports itself available; a null context or no
   * active network gives false.
   */
  private static boolean isNetworkAvailable(Context context)
  {
    if (context != null)
    {
      ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService("connectivity");
      NetworkInfo nwInfo = connectivityManager.getActiveNetworkInfo();
      if (nwInfo != null)
        return nwInfo.isAvailable();
    }
    return false;
  }
}
