package com.briteria.wink.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.briteria.wink.cache.DbHelper;
import com.briteria.wink.util.CloseUtils;
import com.briteria.wink.util.LogUtils;
import com.briteria.wink.util.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 以"key"列为主键的表的通用读写; 子类给出行与对象的转换
 */
public abstract class AbstractDao<K, E> implements Dao<K, E> {
    protected final Context context;
    private final String table;

    protected AbstractDao(Context context) {
        this(context, null);
    }

    protected AbstractDao(Context context, String table) {
        this.context = context;
        this.table = table;
    }

    protected SQLiteDatabase getReadableDatabase() {
        return DbHelper.getInstance().getReadableDatabase();
    }

    protected SQLiteDatabase getWritableDatabase() {
        return DbHelper.getInstance().getWritableDatabase();
    }

    /**
     * 检查读出的记录, 抛出异常的记录会被删除
     */
    protected void validate(E e) throws Exception {
    }

    private String keyOf(E e) {
        return buildValues(e).getAsString("key");
    }

    public boolean insert(SQLiteDatabase db, E e) {
        return db.insert(table, null, buildValues(e)) != -1;
    }

    public boolean update(SQLiteDatabase db, E e) {
        return db.update(table, buildValues(e), "key=?", new String[] { keyOf(e) }) > 0;
    }

    @Override
    public boolean exists(SQLiteDatabase db, K key) {
        Cursor cursor = db.query(table, null, "key=?", new String[] { String.valueOf(key) }, null, null, null);
        try {
            return cursor != null && cursor.getCount() > 0;
        } finally {
            CloseUtils.close(cursor);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public Set<K> getAllKeys() {
        Set<K> keys = new HashSet<K>();
        Cursor cursor = getReadableDatabase().query(table, new String[] { "key" }, null, null, null, null, null);
        try {
            while (cursor != null && cursor.moveToNext()) {
                keys.add((K) cursor.getString(0));
            }
        } finally {
            CloseUtils.close(cursor);
        }
        return keys;
    }

    @Override
    public Collection<E> getAll() {
        List<E> values = new ArrayList<E>();
        List<E> deletes = new ArrayList<E>();
        Cursor cursor = getReadableDatabase().query(table, null, null, null, null, null, null);
        try {
            while (cursor != null && cursor.moveToNext()) {
                E e = readRecord(cursor);
                try {
                    validate(e);
                    values.add(e);
                } catch (Exception ex) {
                    LogUtils.logException(ex);
                    deletes.add(e);
                }
            }
        } finally {
            CloseUtils.close(cursor);
        }
        batchDelete(deletes);
        return values;
    }

    @Override
    public E getByKey(K key) {
        E e = null;
        Cursor cursor = getReadableDatabase().query(table, null, "key=?", new String[] { String.valueOf(key) }, null, null, null);
        try {
            if (cursor != null && cursor.moveToNext()) {
                e = readRecord(cursor);
            }
        } finally {
            CloseUtils.close(cursor);
        }
        return e;
    }

    @Override
    public void delete(E e) {
        getWritableDatabase().delete(table, "key=?", new String[] { keyOf(e) });
    }

    @Override
    public void batchDelete(List<E> es) {
        if (Utils.isEmpty(es)) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (E e : es) {
                delete(e);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    // Store: the table is the backing store of a WriteThroughCache

    @Override
    public void load() throws Exception {
    }

    @Override
    public E get(K key) {
        return getByKey(key);
    }

    @Override
    public void put(E e) {
        SQLiteDatabase db = getWritableDatabase();
        if (!update(db, e)) {
            insert(db, e);
        }
    }

    @Override
    public void putAll(List<E> es) {
        if (Utils.isEmpty(es)) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (E e : es) {
                put(e);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void deleteAll(List<E> es) {
        batchDelete(es);
    }
}
