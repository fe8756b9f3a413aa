package com.ralsadex.framework.notification;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * In-process event bus: each published event reaches the subscribers of its class, on the main thread
 * (subscribers update views).
 */
public class NotificationCenter {

    private static final NotificationCenter DEFAULT = new NotificationCenter();

    private final Map<Class<?>, List<Subscriber>> subscribers = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static NotificationCenter defaultCenter() {
        return DEFAULT;
    }

    public synchronized void subscriber(Class<?> eventClass, Subscriber subscriber) {
        List<Subscriber> list = subscribers.get(eventClass);
        if (list == null) {
            list = new ArrayList<>();
            subscribers.put(eventClass, list);
        }
        if (subscriber != null && !list.contains(subscriber)) {
            list.add(subscriber);
        }
    }

    public synchronized void unsubscribe(Class<?> eventClass, Subscriber subscriber) {
        List<Subscriber> list = subscribers.get(eventClass);
        if (list != null) {
            list.remove(subscriber);
        }
    }

    public void publish(final Object event) {
        if (event == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(event);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(event);
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    private void deliver(Object event) {
        List<Subscriber> list;
        synchronized (this) {
            List<Subscriber> current = subscribers.get(event.getClass());
            if (current == null) {
                return;
            }
            list = new ArrayList<>(current);
        }
        for (Subscriber subscriber : list) {
            subscriber.onEvent(event);
        }
    }
}
