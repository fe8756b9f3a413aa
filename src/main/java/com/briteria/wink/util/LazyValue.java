/*
 * Builds the value on the first get() using double-checked locking; later calls skip the lock, and
 * a null result is rebuilt on the next call.
 */
package com.briteria.wink.util;

/**
 * 检查和降低同步范围的一种常用方式
 */
public abstract class LazyValue<T> {
    private volatile T value;

    protected abstract T create();

    public final T get() {
        if (value == null) {
            synchronized (this) {
                if (value == null) {
                    value = create();
                }
            }
        }
        return value;
    }
}
