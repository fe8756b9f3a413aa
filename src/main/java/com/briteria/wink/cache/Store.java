/*
 * Keyed collection contract with a load step that may throw, key or full reads, and single or
 * batch writes and deletes.
 */
package com.briteria.wink.cache;

import java.util.Collection;
import java.util.List;

public interface Store<K, E> {
public void load() throws Exception;
public Collection<E> getAll();
public void put(E e);
public void putAll(List<E> es);
public void delete(E e);
public void deleteAll(List<E> es);
public E get(K key);
}
