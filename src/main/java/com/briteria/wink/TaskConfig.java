/*
 * Holds per-task download settings (retries, concurrent running count, minimum free space, auto
 * start, tag, notifier, directory) and exposes them through the DownloadConfig interface.
 * Instances come from the builder's full constructor, from createDefault(), or by copying through
 * the copy constructor or clone(). Both the full constructor and setDirectory turn a path into an
 * existing directory on disk, deleting a plain file that occupies the path first.
 */
package com.briteria.wink;

import android.text.TextUtils;

import com.briteria.wink.notify.TaskNotifier;
import com.briteria.wink.request.DownloadConfig;
import com.briteria.wink.util.LogUtil;

import java.io.File;

/** A specific configuration for each task. */
public class TaskConfig implements Cloneable, DownloadConfig {
  /**
   * The same defaults that DownloadManagerBuilder.build() substitutes: 3 retries, 1 running task
   * and 10 MiB reserved space.
   */
  static final int DEFAULT_MAX_RETRY_COUNT = 3;
  static final int DEFAULT_THREAD_COUNT = 1;
  static final long DEFAULT_MIN_SD_SPACE = 10 * 1024 * 1024;
  static final String DEFAULT_TAG = "wink_task";

  private int maxRetryCount;
  private int threadCount;
  private long minimumSdSpace;
  private boolean autoStart;
  private String taskTag;
  private File directory;

  /** Notify by default. */
  private boolean notificationsEnabled = true;

  private boolean sequential;

  private TaskNotifier notificationHandler;

  private TaskConfig() {
  }

  TaskConfig(
      int maxRetryCount,
      int threadCount,
      long minimumSdSpace,
      boolean autoStart,
      String taskTag,
      TaskNotifier notificationHandler,
      boolean notificationsEnabled,
      boolean sequential,
      String dirPath) {
    this.maxRetryCount = maxRetryCount;
    this.threadCount = threadCount;
    this.minimumSdSpace = minimumSdSpace;
    this.autoStart = autoStart;
    this.taskTag = taskTag;
    this.notificationHandler = notificationHandler;
    this.notificationsEnabled = notificationsEnabled;
    this.sequential = sequential;
    // An empty or null path leaves directory null. Otherwise the path is made a directory: a
    // regular file in its place is deleted and a directory created, and an existing directory is
    // kept as is.
    if (!TextUtils.isEmpty(dirPath)) {
      try {
        File dir = new File(dirPath);
        if (dir.exists()) {
          if (dir.isFile()) {
            dir.delete();
            dir.mkdirs();
          }
        } else {
          dir.mkdirs();
        }
        this.directory = dir;
      } catch (SecurityException e) {
        throw e;
      } catch (Exception e) {
        LogUtil.logException(e);
      }
    }
  }

  TaskConfig(TaskConfig config) {
    this.maxRetryCount = config.maxRetryCount;
    this.threadCount = config.threadCount;
    this.autoStart = config.autoStart;
    this.minimumSdSpace = config.minimumSdSpace;
    this.taskTag = config.taskTag;
    this.notificationHandler = config.notificationHandler;
    this.directory = config.directory;
    this.notificationsEnabled = config.notificationsEnabled;
    this.sequential = config.sequential;
  }

  /**
   * taskTag, directory and notifier stay null here, and auto start is on, unlike the builder,
   * where it defaults to false.
   */
  static TaskConfig createDefault() {
    TaskConfig config = new TaskConfig();
    config.setMaxRetryCount(DEFAULT_MAX_RETRY_COUNT);
    config.setThreadCount(DEFAULT_THREAD_COUNT);
    config.setMinimumSdSpace(DEFAULT_MIN_SD_SPACE);
    config.setAutoStart(true);
    return config;
  }

  public File getDirectory() {
    return directory;
  }

  public void setDirectory(String dirPath) {
    // No work is done when the current directory's absolute path already equals dirPath; a
    // relative dirPath never equals an absolute path, so it is reprocessed on each call.
    if (this.directory == null || !this.directory.getAbsolutePath().equals(dirPath)) {
      if (!TextUtils.isEmpty(dirPath)) {
        try {
          File dir = new File(dirPath);
          if (dir.exists()) {
            if (dir.isFile()) {
              dir.delete();
              dir.mkdirs();
            }
          } else {
            dir.mkdirs();
          }
          this.directory = dir;
        } catch (SecurityException e) {
          throw e;
        } catch (Exception e) {
          LogUtil.logException(e);
        }
      } else {
        // An empty or null path clears the directory instead of keeping the old one.
        this.directory = null;
      }
    }
  }

  public int getMaxRetryCount() {
    return maxRetryCount;
  }

  void setMaxRetryCount(int maxRetryCount) {
    this.maxRetryCount = maxRetryCount;
  }

  public int getThreadCount() {
    return threadCount;
  }

  @Override
  public int getMaxRunningCount() {
    return threadCount;
  }

  @Override
  public int getExtraThreadCount() {
    return 0;
  }

  @Override
  public File getDownloadDir() {
    return directory;
  }

  void setThreadCount(int threadCount) {
    this.threadCount = threadCount;
  }

  public long getMinimumSdSpace() {
    return minimumSdSpace;
  }

  void setMinimumSdSpace(long minimumSdSpace) {
    this.minimumSdSpace = minimumSdSpace;
  }

  public boolean isAutoStart() {
    return autoStart;
  }

  void setAutoStart(boolean autoStart) {
    this.autoStart = autoStart;
  }

  public String getTaskTag() {
    return taskTag;
  }

  void setTaskTag(String taskTag) {
    this.taskTag = taskTag;
  }

  public TaskNotifier getNotificationHandler() {
    return notificationHandler;
  }

  public boolean isNotificationsEnabled() {
    return notificationsEnabled;
  }

  void setNotificationsEnabled(boolean notificationsEnabled) {
    this.notificationsEnabled = notificationsEnabled;
  }

  public boolean isSequential() {
    return sequential;
  }

  public void setSequential(boolean sequential) {
    this.sequential = sequential;
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    // super.clone() already copies every field shallowly, including notificationsEnabled and
    // sequential; the assignments below repeat that for the other fields, so the File and notifier
    // are shared.
    TaskConfig config = (TaskConfig) super.clone();

    config.maxRetryCount = maxRetryCount;
    config.threadCount = threadCount;
    config.autoStart = autoStart;
    config.minimumSdSpace = minimumSdSpace;
    config.taskTag = taskTag;
    config.notificationHandler = notificationHandler;
    config.directory = directory;

    return config;
  }
}
