/*
 * Gives one reference-counted writable handle to rewardvideo.db, whose table_video table records a
 * type, a sticker id and a time per row. Callers pair each get() with a close(). clear() closes
 * the handle regardless of the count.
 */
package com.zalvilor.android.hicamera.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RewardVideoDbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "rewardvideo.db";
    public static final String TABLE_VIDEO = "table_video";

    /**
     * lock 打开次数 1.打开关闭 成对出现 2.放在可能出错流程之前
     */
    private static int dbOpenCount = 0;
    private static volatile SQLiteDatabase db = null;


    private static RewardVideoDbHelper getDatabaseHelper(
            Context context,
            String database_name) {
        return new RewardVideoDbHelper(context, database_name);
    }

    /**
     * The first call, or the first after the handle was closed, opens the file and runs onCreate
     * if the file is new. Later calls only raise the count.
     */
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

    private RewardVideoDbHelper(Context context, String name) {
        super(context, name, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // The literal matches TABLE_VIDEO, and time is declared long, giving NUMERIC affinity.
        // Only the autoincrement _id is a key, so type and stickerid may repeat.
        sqLiteDatabase.execSQL("create table table_video"
                + "(_id integer primary key autoincrement,"
                + "type text,"
                + "stickerid text,"
                + "time long)");
    }


    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
    }

}
