/*
 * Keeps one reference-counted writable handle to filterInfos.db, whose single table stores an id,
 * a type and a progress value per row. It offers get() and close() like the other helpers in this
 * package, but no clear().
 */
package com.zalvilor.android.hicamera.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FilterDbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "filterInfos.db";
    public static final String DATABASE_FILTER_INFO = "filter_infos";

    /**
     * Public, unlike the other helpers, so a caller can open any file by name. get() always passes
     * DATABASE_NAME.
     */
    public FilterDbHelper(Context context, String name) {
        super(context, name, null, 1);
    }

    /**
     * lock 打开次数 1.打开关闭 成对出现 2.放在可能出错流程之前
     */

    private static volatile SQLiteDatabase db = null;
    private static int dbOpenCount = 0;


    private static FilterDbHelper getDatabaseHelper(
            Context context,
            String database_name) {
        return new FilterDbHelper(context, database_name);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // The literal table name equals DATABASE_FILTER_INFO. There is no primary key, so
        // duplicate ids are stored as separate rows.
        sqLiteDatabase.execSQL("create table filter_infos"
                + "(id int,type text,progress int)");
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

    /**
     * Closes the passed handle only after the last outstanding get() is matched; surplus calls
     * leave the count at 0.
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

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

}
