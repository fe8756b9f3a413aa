/*
 * Integer result and error codes carried by download callbacks; the manager acts on SUCCESS,
 * SUCCESS_REQ and FAIL_NOT_AVAILABLE.
 */
package com.zalvilor.android.swapface.download;

public interface DownloadError {
    int SUCCESS = 0;
    int SUCCESS_REQ = 1;
    int SUCCESS_MD5 = 2;

    int FAIL_HTTP_NOT_FOUND = 3;
    int FAIL_NOT_AVAILABLE = 4;
    int FAIL_CANCEL = 5;

    int FAIL_IO_ERROR = 6;
    int FAIL_MD5_ERROR = 7;
    int FAIL_MANIFEST_ERROR = 8;

    int FAIL_UNKNOWN = 9;
    int SOCKET_TIMEOUT = 10;
    int DOWNLOAD_EXCEPTION = 11;
}
