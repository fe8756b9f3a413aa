package com.briteria.wink;

/** Task Notification handler interface. */
public interface NotificationHandler {

  /**
   * Show on completed notification.
   *
   * @param taskInfo the completed task
   */
  void showCompletedNotification(TaskInfo taskInfo);

  /**
   * Show on deleted notification.
   *
   * @param taskInfo the task to be deleted
   */
  void showDeletedNotification(TaskInfo taskInfo);

  /**
   * Show on error notification.
   *
   * @param taskInfo the task encountering an error.
   * @param errorCode the error code
   */
  void showErrorNotification(TaskInfo taskInfo, int errorCode);

  /**
   * Show on progress notification.
   *
   * @param taskInfo the task in progress.
   * @param progress the progress
   */
  void showProgressNotification(TaskInfo taskInfo, int progress);
}
