/*
 * Carries an error key and an optional message for a failed task, and builds a display message
 * from the key when no message was given. getMessage tries, in order, the explicit message, then a
 * resolver that setMessageResolver shares across all instances, then built-in string resources for
 * the TaskError names. fromErrorKey runs that lookup once and stores the result.
 */
package com.zalvilor.android.hicamera.setting.feedback.exception;

import android.content.res.Resources;
import android.text.TextUtils;

import com.zalvilor.android.app.HiApplication;
import com.zalvilor.android.hicamera.R;

/**
 * @title taskException用于表示错误
 */
public class TaskException extends Exception {

    /**
     * The message field shadows Throwable's detail message. That detail message stays null because
     * both constructors end in the implicit super().
     */
    public String errorKey;
    public String message;

    private static ErrorMessageResolver messageResolver;

    public enum TaskError {
        noneNetwork,
        timeout,
        socketTimeout,
        resultIllegal
    }

    public TaskException(String errorKey) {
        this.errorKey = errorKey;
    }

    public TaskException(String errorKey, String msg) {
        this(errorKey);
        this.message = msg;
    }

    public String getErrorKey() {
        return errorKey;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String getMessage() {
        if (!TextUtils.isEmpty(message)) {
            return message;
        }

        if (!TextUtils.isEmpty(errorKey) && messageResolver != null) {

            String msg = messageResolver.resolve(errorKey);
            if (!TextUtils.isEmpty(msg)) {
                return msg;
            }
        }

        // A resource string found here is stored in message, so later calls return at the first
        // check; the resolver's result is not stored.
        try {
            Resources resources = HiApplication.getContext().getResources();
            TaskError error = TaskError.valueOf(errorKey);
            if (error == TaskError.noneNetwork) {
                message = resources.getString(R.string.base_comm_error_noneNetwork);

            } else if (error == TaskError.socketTimeout || error == TaskError.timeout) {
                message = resources.getString(R.string.base_comm_error_timeout);

            } else if (error == TaskError.resultIllegal) {
                message = resources.getString(R.string.base_comm_error_resultIllegal);
            }
            if (!TextUtils.isEmpty(message)) {
                return message;
            }
        } catch (Exception e) {
            // Unknown error key: fall back to the default message.
        }

        // Reached when the key is null, unknown or maps to no non-empty text; returns null because
        // no detail message was passed up.
        return super.getMessage();
    }

    public static void setMessageResolver(ErrorMessageResolver messageResolver) {
        TaskException.messageResolver = messageResolver;
    }

    public static TaskException fromErrorKey(String errorKey) {
        TaskException exception = new TaskException(errorKey);
        exception.setMessage(exception.getMessage());
        return exception;
    }

}
