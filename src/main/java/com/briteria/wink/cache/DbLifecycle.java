/*
 * Callbacks for SQLite database creation, open, and version upgrade or downgrade with old and new
 * numbers.
 */
package com.briteria.wink.cache;

import android.database.sqlite.SQLiteDatabase;

public interface DbLifecycle {
void onCreate(SQLiteDatabase sqLiteDatabase);
void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion);
void onOpen(SQLiteDatabase sqLiteDatabase);
void onDowngrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion);
}
