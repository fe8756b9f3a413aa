package com.ralsadex.framework;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.ralsadex.framework.fs.Directory;
import com.ralsadex.framework.fs.DirectoryContext;
import com.ralsadex.framework.fs.DirectoryManager;
import com.ralsadex.framework.network.NetworkHelper;
import com.ralsadex.framework.notification.NotificationCenter;
import com.ralsadex.framework.notification.Subscriber;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FrameworkTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theEventBusDeliversToTheEventsSubscribersOnTheMainThreadUntilTheyUnsubscribe() throws Exception {
        final List<Object> received = new ArrayList<>();
        final List<Thread> threads = new ArrayList<>();
        Subscriber<String> subscriber = new Subscriber<String>() {
            @Override
            public void onEvent(String data) {
                received.add(data);
                threads.add(Thread.currentThread());
            }
        };
        NotificationCenter center = NotificationCenter.defaultCenter();
        center.subscriber(String.class, subscriber);

        center.publish("here");
        center.publish(Integer.valueOf(1));
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                NotificationCenter.defaultCenter().publish("from a worker");
            }
        });
        worker.start();
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();
        center.unsubscribe(String.class, subscriber);
        center.publish("after");

        assertEquals(Arrays.<Object>asList("here", "from a worker"), received);
        assertSame(Looper.getMainLooper().getThread(), threads.get(1));
    }

    @Test
    public void theNetworkHelperReportsTheHostsNetworkAndTellsItsInductorsOfChanges() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        NetworkHelper helper = NetworkHelper.sharedHelper();
        helper.registerNetworkSensor(context);
        final List<NetworkHelper.NetworkStatus> told = new ArrayList<>();
        NetworkHelper.NetworkInductor inductor = new NetworkHelper.NetworkInductor() {
            @Override
            public void onNetworkChanged(NetworkHelper.NetworkStatus status) {
                told.add(status);
            }
        };
        helper.addNetworkInductor(inductor);
        assertTrue(helper.isWifiActive());

        shadowOf(cm).setActiveNetworkInfo(null);
        // a caller asking before the broadcast arrives must not hide the change from the inductors
        assertFalse(helper.isNetworkAvailable());
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        helper.removeNetworkInductor(inductor);

        assertFalse(helper.isNetworkAvailable());
        assertEquals(Arrays.asList(NetworkHelper.NetworkStatus.NetworkNotReachable), told);
    }

    @Test
    public void theDirectoryManagerCreatesTheFoldersOfItsContext() {
        DirectoryContext layout = new DirectoryContext(context, "hicamera") {
            @Override
            protected Collection<Directory> initDirectories() {
                Directory mask = new Directory("mask", null);
                mask.setType(1);
                Directory cache = new Directory("cache", null);
                cache.setType(2);
                cache.setForCache(true);
                cache.setExpiredTime(1000);
                return Arrays.asList(mask, cache);
            }
        };

        DirectoryManager manager = new DirectoryManager(layout);

        File mask = manager.getDirectory(1);
        assertEquals(new File(layout.getBaseDirectory(), "mask"), mask);
        assertTrue(mask.isDirectory());
        assertTrue(manager.getDirectory(2).isDirectory());
    }
}
