package com.ralsadex.framework.notification;

/**
 * Receives the events of one class published through {@link NotificationCenter}.
 */
public interface Subscriber<T> {

    void onEvent(T data);
}
