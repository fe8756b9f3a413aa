/*
 * An IOException for network failures that can carry an integer error code.
 */
package com.briteria.wink.request;

import java.io.IOException;

//网络异常
public class NetworkIOException extends IOException {
    /**
     * Only the (String, int) constructor sets this, so the other constructors leave it at 0.
     */
    private int errorCode;

    public NetworkIOException(String message, Throwable cause) {
        super(message, cause);
    }

    public NetworkIOException() {
        super();
    }

    public NetworkIOException(Throwable cause) {
        super(cause);
    }

    public NetworkIOException(String detailMessage, int code) {
        super(detailMessage);
        this.errorCode = code;
    }

    public int getErrorCode() {
        return this.errorCode;
    }
}
