/*
 * Declares a result handle that can be cancelled, checked for done or cancelled state, waited on
 * and read, with a nested cancellation callback.
 */
package com.ralsadex.base.thread;

public interface Future<T> {

    public void cancel();

    public T get();

    public boolean isCancelled();

    public boolean isDone();

    public void waitDone();

    public void setCancelListener(CancelListener listener);

    public static interface CancelListener {

        public void onCancel();

    }

}
