/*
 * Gives one reference-counted writable handle to camerasticker.db, whose sticker_recent table
 * records a type, sticker id, file names and a time per row. The helper opens at schema version 2.
 * A new file is built directly by onCreate, and a file still at version 1 goes through onUpgrade.
 */
package com.zalvilor.android.hicamera.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class StickerDbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "camerasticker.db";
    public static final String DATABASE_STICKER_RECENT = "sticker_recent";

    /**
     * lock 打开次数 1.打开关闭 成对出现 2.放在可能出错流程之前
     */
    private static int dbOpenCount = 0;
    private static volatile SQLiteDatabase db = null;


    private static StickerDbHelper getDatabaseHelper(
            Context context,
            String database_name) {
        return new StickerDbHelper(context, database_name);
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

    private StickerDbHelper(Context context, String name) {
        // Raising this literal is what triggers onUpgrade on existing files, and the switch there
        // must then handle the old number.
        super(context, name, null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("create table sticker_recent"
                + "(_id integer primary key autoincrement,"
                + "type text,"
                + "stickerid text,"
                + "filename text,"
                + "parentfile text,"
                + "time long)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        switch (oldVersion) {
            case 1:
                // delete with a null where clause removes every row but keeps the table and its
                // columns. A version-1 file therefore keeps its schema and starts empty.
                sqLiteDatabase.delete(DATABASE_STICKER_RECENT, null, null);
                break;
            // Any other older version keeps its rows unchanged.
            default:
                break;
        }
    }
}
