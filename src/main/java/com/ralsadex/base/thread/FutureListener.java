/*
 * Callback pair that receives the same Future when its work begins and when it is done.
 */
package com.ralsadex.base.thread;

public interface FutureListener<T> {

    public void onFutureBegin(Future<T> future);

    public void onFutureDone(Future<T> future);

}
