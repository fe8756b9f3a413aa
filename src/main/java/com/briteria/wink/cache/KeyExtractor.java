/*
 * Derives a key of type K from an element of type E.
 */
package com.briteria.wink.cache;

public interface KeyExtractor<K, E> {
K extractKey(E e);
}
