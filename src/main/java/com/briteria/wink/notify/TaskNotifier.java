package com.briteria.wink.notify;

import com.briteria.wink.NotificationHandler;

/**
 * 任务通知, 即{@link NotificationHandler}
 */
public interface TaskNotifier extends NotificationHandler {
}
