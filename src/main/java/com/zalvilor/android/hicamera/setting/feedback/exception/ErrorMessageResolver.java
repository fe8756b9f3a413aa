package com.zalvilor.android.hicamera.setting.feedback.exception;

/**
 * @title 解析错误
 */
public interface ErrorMessageResolver {

    /**
     * Get the error message.
     */
    String resolve(String errorKey);

}
