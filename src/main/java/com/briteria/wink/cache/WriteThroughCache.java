/*
 * Wraps a Store with a HashMap whose keys come from a KeyExtractor. load() loads the backing store
 * and copies getAll() into the map; after that, reads come only from the map. Each write or delete
 * calls the store first. A SQLiteException is passed to DbHelper's onDatabaseError and the call is
 * retried once, and any failure on the retry goes to ErrorUtils.handle. After a retry, the map is
 * updated whether or not it succeeded. Other exceptions on the first attempt propagate and skip
 * the map update.
 */
package com.briteria.wink.cache;

import android.database.sqlite.SQLiteException;

import com.briteria.wink.util.CollectionUtils2;
import com.briteria.wink.util.ErrorUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Keeps an in-memory map in front of a backing store; writes go to the store first.
public class WriteThroughCache<K, E> implements Store<K, E> {
	private final Store<K, E> store;
    private final Map<K, E> cache = new HashMap<>();
    private final KeyExtractor<K, E> keyExtractor;
    public WriteThroughCache(Store<K, E> store, KeyExtractor<K, E> keyExtractor){
        this.store = store;
        this.keyExtractor = keyExtractor;
    }

    /**
     * Reads depend on this having run; before it, get returns null and getAll is empty. Entries
     * with equal keys overwrite each other, so the last one wins.
     */
    @Override
    public void load() throws Exception {
        this.store.load();
        Collection<E> es = this.store.getAll();
        if(!CollectionUtils2.isEmpty(es)){
            for(E e : es){
                K key = this.keyExtractor.extractKey(e);
                this.cache.put(key, e);
            }
        }
    }
    
    public boolean contains(K key){
    	return this.cache.containsKey(key);
    }

    @Override
    public Collection<E> getAll() {
        return this.cache.values();
    }

    @Override
    public E get(K key) {
        return this.cache.get(key);
    }

	@Override
	public void delete(E e) {
		try {
			this.store.delete(e);
		} catch (SQLiteException ex) {
			// hand the error to the helper, then retry once
			DbHelper.getInstance().onDatabaseError(ex);
			try {
				this.store.delete(e);
			} catch (Exception e1) {
				ErrorUtils.handle(e1);
			}
		}
		// Runs whether the first attempt or the retry succeeded or the retry failed, so the
		// element always leaves the map.
		this.cache.remove(this.keyExtractor.extractKey(e));
		
	}

	@Override
	public void deleteAll(List<E> es) {
		try {
			this.store.deleteAll(es);
		} catch (SQLiteException e) {
			DbHelper.getInstance().onDatabaseError(e);
			try {
				this.store.deleteAll(es);
			} catch (Exception e1) {
				ErrorUtils.handle(e1);
			}
		}
		// The null or empty check guards the key loop, because the same list was already passed to
		// the store.
		if(!CollectionUtils2.isEmpty(es)){
			for(E e : es){
				K k = this.keyExtractor.extractKey(e);
				this.cache.remove(k);
			}
		}
	}

	@Override
	public void put(E e) {
		try {
			this.store.put(e);
		} catch (SQLiteException ex) {
			DbHelper.getInstance().onDatabaseError(ex);
			try {
				this.store.put(e);
			} catch (Exception e1) {
				ErrorUtils.handle(e1);
			}
		}
		K key = this.keyExtractor.extractKey(e);
		this.cache.put(key, e);
	}

	@Override
	public void putAll(List<E> es) {
		try {
			this.store.putAll(es);
		} catch (SQLiteException e) {
			DbHelper.getInstance().onDatabaseError(e);
			try {
				this.store.putAll(es);
			} catch (Exception e1) {
				ErrorUtils.handle(e1);
			}
		}
		// Every element is put into the map even if both store attempts failed.
		if(!CollectionUtils2.isEmpty(es)){
			for(E e : es){
				K key = this.keyExtractor.extractKey(e);
				this.cache.put(key, e);
			}
		}
		
	}
    
    
}
