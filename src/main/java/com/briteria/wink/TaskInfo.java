package com.briteria.wink;

/**
 * 任务信息接口
 */
public interface TaskInfo {

  /**
   * 获取任务标题
   *
   * @return 任务标题
   */
  String getTitle();

  /**
   * 获取任务下载链接
   *
   * @return 任务下载链接
   */
  String getUrl();

  /**
   * 获取文件的名字
   *
   * @return 文件名字
   */
  String getFileName();

  /**
   * 获取文件的绝对路径
   *
   * @return 文件绝对路径
   */
  String getFilePath();
}
