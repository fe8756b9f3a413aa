/*
 * Keeps one shared writable SQLite handle to the beauty settings database and counts how many
 * callers hold it. get() opens the file on first use, and onCreate builds beauty_data when the
 * file is new. close() shuts the handle only once every get() has been matched by a close().
 * clear() shuts it at once, whatever the count.
 */
package com.zalvilor.android.hicamera.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BeautyDbHelper extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;

    /**
     * Resolves to beauty_1.0.db. Because the version is part of the file name, raising
     * DATABASE_VERSION opens a new file, where onCreate runs instead of onUpgrade.
     */
    private static final String DATABASE_NAME = "beauty_" + DATABASE_VERSION + ".0.db";
    public static final String BEAUTY_DATA = "beauty_data";


    /**
     * lock 打开次数 1.打开关闭 成对出现 2.放在可能出错流程之前
     */
    private static int dbOpenCount = 0;
    private static volatile SQLiteDatabase db = null;

    private static BeautyDbHelper getDatabaseHelper(
            Context context,
            String database_name) {
        return new BeautyDbHelper(context, database_name);
    }

    public static synchronized SQLiteDatabase get(Context context) {
        dbOpenCount++;
        if (db == null) {
            // The count restarts at 1 on every reopen because clear() nulls db without touching
            // the count, so a stale value is dropped here.
            dbOpenCount = 1;
            db = getDatabaseHelper(
                    context, DATABASE_NAME).getWritableDatabase();
        }
        return db;
    }

    /**
     * Example: two get() calls leave the count at 2. The first close() drops it to 1 and keeps the
     * handle open; the second drops it to 0 and closes it. An extra close() is clamped back to 0.
     */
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

    /**
     * Not synchronized and ignores the count, so every handle handed out by get() is closed. The
     * next get() reopens the file.
     */
    public static void clear() {
        if (db != null) {
            db.close();
            db = null;
        }
    }

    private BeautyDbHelper(Context context, String name) {
        super(context, name, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        createTypeTable(sqLiteDatabase);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
    }

    private void createTypeTable(SQLiteDatabase sqLiteDatabase) {
        StringBuilder sb;
        sb = new StringBuilder();
        sb.append("create table if not exists ");
        sb.append(BEAUTY_DATA);
        sb.append("(_id integer primary key autoincrement,");
        sb.append("materialId integer,"); //素材类型
        sb.append("beautyStatus integer,"); //状态
        sb.append("smooth integer,"); //磨皮状态
        sb.append("smoothValue integer,"); //磨皮等级
        sb.append("eye integer,"); //大眼等级
        sb.append("smallFace integer,"); //小脸等级
        sb.append("liftFace integer,"); //提拉
        sb.append("white integer,"); //美白等级
        sb.append("ruddy integer,"); //红润等级

        sb.append("filterStatus integer,"); //滤镜实时开关状态
        sb.append("filterId text,"); //滤镜id
        sb.append("filterValue integer,");
        sb.append("filterType integer,");
        sb.append("filterRealValue integer)");
        sqLiteDatabase.execSQL(sb.toString());
    }
}
