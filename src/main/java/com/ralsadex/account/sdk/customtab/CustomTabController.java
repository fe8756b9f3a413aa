package com.ralsadex.account.sdk.customtab;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import java.util.List;

//选项卡控制器
public final class CustomTabController implements CustomTabConnectionListener {

    //定制选项卡客户端和连接对象
    private android.support.customtabs.c client;
    private android.support.customtabs.e connection;
    private android.support.customtabs.f session;
    private CustomTabSessionListener listener;

    private void unbind(Activity activity) {
        if (connection != null) {
            activity.unbindService(connection);
            this.client = null;
            this.session = null;
            this.connection = null;
        }
    }

    private static void launchUrl(Activity activity, android.support.customtabs.d intent, Uri url, CustomTabListener altLauncher) {
        String packageName = CustomTabHelper.getPackageName(activity);

        // If no package name was found, fall back to the alternative launcher
        if (packageName == null) {
            altLauncher.launch(activity, url);
        } else {
            intent.z.setPackage(packageName);
            intent.a(activity, url);
        }
    }

    private void setListener(CustomTabSessionListener listener) {
        this.listener = listener;
    }

    private boolean mayLaunchUrl(Uri url, Bundle extras, List<Bundle> otherLikelyBundles) {
        if (this.client != null) {
            if (this.client == null) {
                session = null;
            } else if (session == null) {
                session = client.a(null);
            }

            if (session != null) {
                return session.a(url, extras, otherLikelyBundles);
            }
        }

        return false;
    }

    private android.support.customtabs.f getSession() {
        if (this.client == null) {
            this.session = null;

        } else if (this.session == null) {
            this.session = client.a(null);
        }
        return session;
    }

    private void bind(Activity activity) {
        if (client == null) {
            String packageName = CustomTabHelper.getPackageName(activity);

            //如果可以找到包名，viewClient可以连接到运行服务。
            if (packageName != null) {
                connection = new CustomTabServiceConnection(this);
                android.support.customtabs.c.a(activity, packageName, connection);
            }
        }
    }

    @Override
    public final void onDisconnected() {
        client = null;
        session = null;
    }

    @Override
    public final void onConnected(android.support.customtabs.c client) {
        //预热
        this.client = client;
        this.client.a(0L);
    }
}
