/*
 * Builds a Store from a Context and StoreConfig, receives SQLite create, upgrade and open events,
 * and can be reset.
 */
package com.briteria.wink.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public interface StoreFactory<K, E> {
Store<K,E> createStore(Context context, StoreConfig storeConfig);
void onCreate(SQLiteDatabase db);
void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
void onOpen(SQLiteDatabase db);
void reset();
}
