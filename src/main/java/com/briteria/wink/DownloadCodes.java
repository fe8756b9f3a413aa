/*
 * Defines integer action codes for download operations and negative error codes, and maps HTTP
 * response statuses onto those error codes so network results are reported in one scheme.
 */
package com.briteria.wink;

import java.net.HttpURLConnection;

/** Download codes. */
public class DownloadCodes {

  /** 无操作 */
  public static final int ACTION_NONE = 0;
  /** 启动数据下载 */
  public static final int ACTION_START = 0x1000;
  /** 暂停数据下载 */
  public static final int ACTION_PAUSE = 0x1001;
  /** 恢复数据下载 */
  public static final int ACTION_RESUME = 0x1002;
  /** 取消下载数据 */
  public static final int ACTION_CANCEL = 0x1003;
  /** 删除下载数据 */
  public static final int ACTION_DELETE = 0x1004;
  /** 添加下载任务 */
  public static final int ACTION_ADD = 0x2000;

  /** 删除所有数据 */
  public static final int ACTION_CLEAR = 0x2020;

  /**
   * 将网络的状态HTTP code转换成Download Error Code
   *
   * @param code 网络状态码
   * @return download error code
   */
  public static int toErrorCode(int code) {
    // Anything not matched below, such as a 1xx, 3xx or 204 status, stays UNKNOWN.
    int errorCode = ErrorCode.UNKNOWN;
    // 202, 200 and 206 all count as success; 206 is the status of a ranged partial response.
    if (code == HttpURLConnection.HTTP_ACCEPTED
        || code == HttpURLConnection.HTTP_OK
        || code == HttpURLConnection.HTTP_PARTIAL) {
      errorCode = ErrorCode.NONE;
    } else if (code >= 400 && code < 500) {
      switch (code) {
        case HttpURLConnection.HTTP_NOT_FOUND:
          errorCode = ErrorCode.NOT_FOUND;
          break;
        case HttpURLConnection.HTTP_UNAUTHORIZED:
        case HttpURLConnection.HTTP_BAD_REQUEST:
        case HttpURLConnection.HTTP_FORBIDDEN:
        case HttpURLConnection.HTTP_BAD_METHOD:
        case HttpURLConnection.HTTP_GONE:
          errorCode = ErrorCode.CLIENT_ERROR;
          break;
        // 416 means the requested byte range cannot be served; HttpURLConnection has no constant
        // for it, hence the literal.
        case 416: // Range Not Satisfiable
          errorCode = ErrorCode.RANGE_NOT_SATISFIABLE;
          break;
        // Every other 4xx, for example 408 or 429, falls back to NOT_FOUND.
        default:
          errorCode = ErrorCode.NOT_FOUND;
          break;
      }
    } else if (code >= 500) {
      // Any status of 500 or above, for example 503, maps to SERVER_ERROR.
      errorCode = ErrorCode.SERVER_ERROR;
    }
    return errorCode;
  }

  /**
   * 下载错误状态码
   */
  public interface ErrorCode {
    /** 无错误 */
    int NONE = 0;
    /** 未知错误 */
    int UNKNOWN = - 0x01;
    /** 网络连接错误 */
    int CONNECTION = -0x02;
    /** 文件或服务器请求的文件不存在，请检查下载地址 */
    int NOT_FOUND = -0x03;
    /** 请求资源不够或客户端请求的资源过大 */
    int RANGE_NOT_SATISFIABLE = -0x04;
    /** 文件读写异常 */
    int IO_ERROR = -0x05;
    /** 存储空间不足异常 */
    int INSUFFICIENT_SPACE = -0x06;
    /** 服务器响应错误 */
    int SERVER_ERROR = -0x07;
    /** 客户端请求异常 */
    int CLIENT_ERROR = -0x08;
    /** 网络超时错误 */
    int TIMEOUT = -0x09;
    /** Task canceled on downloading state. */
    int CANCELLED = -0x0A;
  }
}
