/*
 * Binds an Activity to the Custom Tabs service of the browser package picked by CustomTabUtils,
 * keeps the client it receives, creates a session from it on demand, and opens URLs in that
 * package or through a fallback listener. Binding is asynchronous: bind hands a
 * CustomTabServiceConnection to the library, which later calls onConnected to store and warm up
 * the client, or onDisconnected to drop client and session. getSession and mayLaunchUrl yield a
 * session only after a client has arrived. unbind releases the binding through the activity and
 * clears all three references.
 */
package com.ralsadex.account.sdk.customtab;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import java.util.List;

//选项卡控制器
public final class CustomTabController implements CustomTabConnectionListener {

    //定制选项卡客户端和连接对象
    private androidx.browser.customtabs.CustomTabsClient client;
    private androidx.browser.customtabs.CustomTabsServiceConnection connection;
    private androidx.browser.customtabs.CustomTabsSession session;
    private CustomTabSessionListener listener;

    private void unbind(Activity activity) {
        if (connection != null) {
            activity.unbindService(connection);
            this.client = null;
            this.session = null;
            this.connection = null;
        }
    }

    /**
     * With no Custom Tabs package the URL goes to altLauncher; otherwise setPackage pins the
     * intent to that package so Android does not resolve it to another app.
     */
    private static void launchUrl(Activity activity, androidx.browser.customtabs.CustomTabsIntent intent, Uri url, CustomTabListener altLauncher) {
        String packageName = CustomTabUtils.getCustomTabPackage(activity);

        // If no package name was found, fall back to the alternative launcher
        if (packageName == null) {
            altLauncher.launch(activity, url);
        } else {
            intent.intent.setPackage(packageName);
            intent.launchUrl(activity, url);
        }
    }

    private void setListener(CustomTabSessionListener listener) {
        this.listener = listener;
    }

    /**
     * Returns false until onConnected has supplied a client, or when no session can be created;
     * otherwise it creates the session once and returns the browser's answer to the prefetch hint.
     */
    private boolean mayLaunchUrl(Uri url, Bundle extras, List<Bundle> otherLikelyBundles) {
        if (this.client != null) {
            if (this.client == null) {
                session = null;
            } else if (session == null) {
                session = client.newSession(null);
            }

            if (session != null) {
                return session.mayLaunchUrl(url, extras, otherLikelyBundles);
            }
        }

        return false;
    }

    /**
     * Returns null without a client; with one, the session is created on first call and reused
     * until onDisconnected or unbind clears it.
     */
    private androidx.browser.customtabs.CustomTabsSession getSession() {
        if (this.client == null) {
            this.session = null;

        } else if (this.session == null) {
            this.session = client.newSession(null);
        }
        return session;
    }

    /**
     * Does nothing while a client is held or when no package is found; the client is only set
     * later, when the service calls onConnected.
     */
    private void bind(Activity activity) {
        if (client == null) {
            String packageName = CustomTabUtils.getCustomTabPackage(activity);

            //如果可以找到包名，viewClient可以连接到运行服务。
            if (packageName != null) {
                connection = new CustomTabServiceConnection(this);
                androidx.browser.customtabs.CustomTabsClient.bindCustomTabsService(activity, packageName, connection);
            }
        }
    }

    @Override
    public final void onDisconnected() {
        client = null;
        session = null;
    }

    @Override
    public final void onConnected(androidx.browser.customtabs.CustomTabsClient client) {
        //预热
        this.client = client;
        // The 0L is the flags argument of warmup.
        this.client.warmup(0L);
    }
}
