package com.briteria.wink;

/**
 * 任务状态
 */
public class TaskStatus {

  /** 任务状态：错误 */
  public static final int ERROR = -1;
  /** 任务状态：未执行 */
  public static final int PENDING = 0;
  /** 任务状态：正在执行 */
  public static final int RUNNING = 1;

  /**
   * 判断给定的任务状态是否为有效状态
   *
   * @param status 任务状态
   * @return true 为有效状态
   */
  public static boolean isActive(int status) {
    // Only RUNNING or higher values count as active. PENDING and ERROR do not.
    return status >= RUNNING;
  }
}
