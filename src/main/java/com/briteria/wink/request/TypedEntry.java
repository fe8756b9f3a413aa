/*
 * Pairs a key, a typed value and a file, and the nested factory interface builds an entry from a
 * value.
 */
package com.briteria.wink.request;

import java.io.File;

public class TypedEntry<E> {
	String key;
	E value;
	File file;

	public interface TypedEntryFactory<T> {
		TypedEntry<T> create(T value);
	}
}
