/*
 * Single-method consumer that receives one value of type T.
 */
package com.briteria.wink.cache;

public interface Callback<T> {
public void accept(T t);
}
