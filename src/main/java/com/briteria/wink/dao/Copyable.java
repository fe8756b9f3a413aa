package com.briteria.wink.dao;

/**
 * 可以把自身的值复制到另一个同类对象
 */
public interface Copyable<T> {
    void copyTo(T t);
}
