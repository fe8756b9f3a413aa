package com.facebook.ads.internal.m;

import java.util.Map;

/**
 * Receives the events of an ad: its clicks and the report urls its actions fire.
 */
public interface c {

    /**
     * A click on the ad that logs with the given source, with its tracking parameters.
     */
    void a(String source, Map<String, String> trackingParameters);

    /**
     * Fires the url, with the parameters if any.
     */
    void b(String url, Map<String, String> parameters);
}
