/*
 * Provides one reference-counted writable handle to cameraplay.db, whose home_play table holds
 * rows with a sort order, image and material package details. get() opens or reuses the handle,
 * and close() releases it when the last holder is done. clear() closes it immediately.
 */
package com.zalvilor.android.hicamera.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class HomePlayDbHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "cameraplay.db";
    public static final String DATABASE_HOME_PLAY = "home_play";

    /**
     * lock 打开次数 1.打开关闭 成对出现 2.放在可能出错流程之前
     */
    private static int dbOpenCount = 0;
    /**
     * Volatile, so clear(), which is not synchronized, reads the value last written by get() or
     * close().
     */
    private static volatile SQLiteDatabase db = null;

    private static HomePlayDbHelper getDatabaseHelper(
            Context context,
            String database_name) {
        return new HomePlayDbHelper(context, database_name);
    }

    public static synchronized SQLiteDatabase get(Context context) {
        dbOpenCount++;
        if (db == null) {
            dbOpenCount = 1;
            db = getDatabaseHelper(
                    context, DATABASE_NAME).getWritableDatabase();
        }
        return db;
    }

    public static synchronized void close(SQLiteDatabase database) {
        --dbOpenCount;
        if (dbOpenCount <= 0) {
            dbOpenCount = 0;
            if (database != null) {
                database.close();
                db = null;
            }
        }
    }

    public static void clear() {
        if (db != null) {
            db.close();
            db = null;
        }
    }

    private HomePlayDbHelper(Context context, String name) {
        super(context, name, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // The literal name matches DATABASE_HOME_PLAY. Only _id is a key, so the same playid can
        // be stored more than once. updatetime is declared long, which gives NUMERIC affinity in
        // SQLite, so whole-number timestamps are still stored as integers.
        sqLiteDatabase.execSQL("create table home_play"
                + "(_id integer primary key autoincrement,"
                + "playid text,"
                + "dataid int,"
                + "typeid text,"
                + "sort int,"
                + "updatetime long,"

                + "img text,"
                + "materialid int,"
                + "packageurl text,"
                + "materialname text,"
                + "language text,"

                + "imgexist text,"
                + "pkgexist text,"
                + "filepath text,"
                + "iconurl text,"
                + "materialtype int)");
    }


    /**
     * The version is fixed at 1 and this method does nothing, so columns later added to onCreate
     * never reach an existing file.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
    }

}
