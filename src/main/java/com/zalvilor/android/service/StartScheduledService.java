/*
 * IntentService that turns a start action into start-up work on its worker thread. start sends the
 * action, and onHandleIntent picks a branch by comparing it with the task action strings.
 */
package com.zalvilor.android.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalvilor.android.base.BaseTaskRunner;
import com.zalvilor.android.hicamera.home.HomePageConfig;

public class StartScheduledService extends IntentService {
    public static String TAG = StartScheduledService.class.getSimpleName();
    public static String initCommonAllAction = "action_init_common_all";
    /**
     * The default action runs the full start-up set through runInitTasks.
     */
    public static String DEFAULT_SCHEDULE = initCommonAllAction;

    public StartScheduledService() {
        super("StartScheduledService");
    }

    public static void start(Context context, @NonNull String action) {
        Intent intent = new Intent(context, StartScheduledService.class);
        intent.setAction(action);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent != null) {
            String action = intent.getAction();

            if (InitCommonTask.initCommonTaskAction.equals(action)) {
                // InitAllTask finishes on this worker thread before InitCommonTask is queued on
                // the "io" runner.
                new InitAllTask().run();
                BaseTaskRunner.getInstance().execute("io", new InitCommonTask());

            } else if (InitCommonTask.initCommonTaskAction.equals(action)) {
                HomePageConfig.fetchSplashAdConfig();

            } else if (initCommonAllAction.equals(action)) {
                runInitTasks();
            }
        }
    }

    private void runInitTasks() {
        // InitCommonTask is queued first, so it may run alongside the splash ad fetch and
        // InitAllTask on this worker thread.
        BaseTaskRunner.getInstance().execute("io", new InitCommonTask());

        HomePageConfig.fetchSplashAdConfig();
        new InitAllTask().run();
    }
}
