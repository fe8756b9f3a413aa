package com.briteria.wink.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 创建{@link Dao}并维护它的表, 表名由类上的{@link com.briteria.wink.annotation.RequestBinding}给出
 */
public interface DaoFactory<K, E> {
    void onCreate(SQLiteDatabase db);

    void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    void onOpen(SQLiteDatabase db);

    Dao<K, E> createDao(Context context, DaoRegistry registry);

    void release();
}
