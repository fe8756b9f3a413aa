package com.briteria.wink.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.briteria.wink.cache.Store;

import java.util.List;
import java.util.Set;

/**
 * 一张数据表的读写, 同时是一个{@link Store}
 */
public interface Dao<K, E> extends Store<K, E> {

    /** 从游标的当前行读出一条记录 */
    E readRecord(Cursor cursor);

    /** 把一条记录转成表的列值 */
    ContentValues buildValues(E e);

    boolean exists(SQLiteDatabase db, K key);

    Set<K> getAllKeys();

    E getByKey(K key);

    void batchDelete(List<E> es);
}
