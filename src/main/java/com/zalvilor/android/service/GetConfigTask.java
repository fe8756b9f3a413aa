/*
 * Runnable keyed by an action string; its run method does nothing.
 */
package com.zalvilor.android.service;

public class GetConfigTask implements Runnable {
    public static String getConfigTaskAction = "action_get_config_task";

    @Override
    public void run() {
    }
}
