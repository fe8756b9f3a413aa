/*
 * Collects download manager settings through chained setters; build() then fills defaults for
 * values left at zero and passes everything to a TaskConfig, which the new DownloadManager2
 * receives along with the application context. The setters only store values, and defaults are
 * applied just once, inside build(), so a zero set explicitly cannot be told apart from one never
 * set. build() writes the defaults back into the builder's own fields, so later builds reuse them.
 */
package com.briteria.wink;

import android.content.Context;

import com.briteria.wink.notify.TaskNotifier;
import com.briteria.wink.util.NetworkSensor;

/**
 * 下载管理器的构建类, 用于配置并创建{@link DownloadManager2}
 */
public class DownloadManagerBuilder {
  /**
   * context.getApplicationContext() is kept rather than the passed Context, so an Activity given
   * here is not retained.
   */
  private final Context context;

  /**
   * Nothing in this class assigns it before build(), which turns 0 into 3 retries.
   */
  private int maxRetryCount;

  private int maxSilentRunningSize;

  private long minimumSdSpace;

  private boolean autoStart;

  private String taskTag;

  /**
   * Left null unless set; it is handed to TaskConfig as is, with no default.
   */
  private TaskNotifier notificationHandler;

  /** 默认允许下载任务时发送通知 */
  private boolean notificationsEnabled = true;

  private String directory;

  private NetworkSensor networkSensor;

  private boolean sequential;

  /**
   * 默认的构造函数
   *
   * @param context 应用程序上下文
   */
  public DownloadManagerBuilder(Context context) {
    this.context = context.getApplicationContext();
  }

  /**
   * 设置同时执行下载任务的数量, 默认同时允许1个任务进行下载.
   *
   * @param maxSilentRunningSize 同时下载任务的数量
   * @return this
   */
  public DownloadManagerBuilder setMaxSilentRunningSize(int maxSilentRunningSize) {
    // Only negatives are rejected; 0 passes and later becomes 1 in build().
    if (maxSilentRunningSize < 0) {
      throw new IllegalArgumentException("maxSilentRunningSize must be > 0");
    }
    this.maxSilentRunningSize = maxSilentRunningSize;
    return this;
  }

  /**
   * 设置最小的SD卡空间， 该空间用于存储下载的文件
   *
   * @param minimumSdSpace 需要保留的最小空间
   * @return {@link DownloadManagerBuilder}
   */
  public DownloadManagerBuilder setMinimumSdSpace(long minimumSdSpace) {
    // Negatives are rejected; 0 is accepted and replaced by 10 MiB at build time.
    if (minimumSdSpace < 0) {
      throw new IllegalArgumentException("minimumSdSpace must be > 0");
    }
    this.minimumSdSpace = minimumSdSpace;
    return this;
  }

  /**
   * 设置是否自动执行添加的下载任务
   *
   * @param autoStart {@code true}添加的任务将自动执行， {@code false}则不会
   * @return {@link DownloadManagerBuilder}
   */
  public DownloadManagerBuilder setAutoStart(boolean autoStart) {
    this.autoStart = autoStart;
    return this;
  }

  /**
   * 设置现在的任务被管理类管理时的唯一标示
   *
   * @param tag 任务标识
   * @return {@link DownloadManagerBuilder}
   */
  public DownloadManagerBuilder setTaskTag(String tag) {
    this.taskTag = tag;
    return this;
  }

  /**
   * 获取网络监听类，当网络状态发生改变时，运行执行其他操作
   *
   * @return {@link NetworkSensor}
   */
  public NetworkSensor getNetworkSensor() {
    return networkSensor;
  }

  /**
   * 设置网络监听类，当网络状态发生改变时，运行执行其他操作
   */
  public void setNetworkSensor(NetworkSensor networkSensor) {
    this.networkSensor = networkSensor;
  }

  public TaskNotifier getNotificationHandler() {
    return notificationHandler;
  }

  /**
   * 设置自定义的{@link TaskNotifier}
   *
   * @param notificationHandler {@link TaskNotifier}
   */
  public void setNotificationHandler(TaskNotifier notificationHandler) {
    this.notificationHandler = notificationHandler;
  }

  public String getDirectory() {
    return directory;
  }

  /** 设置保存下载任务的目录 */
  public void setDirectory(String directory) {
    this.directory = directory;
  }

  public void setNotificationsEnabled(boolean notificationsEnabled) {
    this.notificationsEnabled = notificationsEnabled;
  }

  public boolean isSequential() {
    return sequential;
  }

  public void setSequential(boolean sequential) {
    this.sequential = sequential;
  }

  /**
   * 构建一个{@link DownloadManager2}
   *
   * @return {@link DownloadManager2}
   */
  DownloadManager2 build() {
    if (maxRetryCount == 0) {
      maxRetryCount = 3;
    }
    if (maxSilentRunningSize == 0) {
      maxSilentRunningSize = 1;
    }
    if (minimumSdSpace == 0L) {
      // 10 * 1024 * 1024 = 10,485,760 bytes, i.e. 10 MiB; the product fits in an int before
      // widening to long.
      minimumSdSpace = 10 * 1024 * 1024;
    }

    // Argument order must match the TaskConfig constructor: maxSilentRunningSize becomes its
    // thread count, and directory is the raw path string, which TaskConfig turns into a directory
    // on disk.
    TaskConfig config =
        new TaskConfig(
            maxRetryCount,
            maxSilentRunningSize,
            minimumSdSpace,
            autoStart,
            taskTag,
            notificationHandler,
            notificationsEnabled,
            sequential,
            directory);

    return new DownloadManager2(context, config);
  }
}
