/*
 * Owns the SQLite file holding the store_material table and shares one writable connection among
 * callers. getDatabase and releaseDatabase must be called in pairs: each get raises a counter,
 * each release lowers it, and the connection is closed and dropped when the count reaches zero.
 * createTable builds the schema for new files, and onUpgrade adds columns to older ones.
 */
package com.zalvilor.android.store.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralsadex.framework.log.NLog;

public class MaterialDbHelper extends SQLiteOpenHelper {
    public static final String TABLE_NAME = "store_material";
    private static final String DATABASE_NAME = "store_material_1.0.db";
    private static final int DATABASE_VERSION = 3;

    /**
     * Number of getDatabase calls not yet released; both methods are synchronized, so this count
     * and db change together.
     */
    private static int openCount = 0;
    private static volatile SQLiteDatabase db = null;

    private static MaterialDbHelper createHelper(Context context, String name) {
        return new MaterialDbHelper(context, name);
    }

    /**
     * With no open connection the count restarts at 1 before a new helper opens the file; for
     * example, two gets then two releases move it 1, 2, 1, 0, and the second release closes the
     * connection.
     */
    public static synchronized SQLiteDatabase getDatabase(Context context) {
        openCount++;
        if (db != null) {
            return db;
        }
        openCount = 1;
        db = createHelper(context, DATABASE_NAME).getWritableDatabase();
        return db;
    }

    public static synchronized void releaseDatabase(SQLiteDatabase _db) {
        openCount--;
        if (openCount <= 0) {
            openCount = 0;
            if (_db != null) {
                _db.close();
                db = null;
            }
        }
    }

    public static void closeDatabase() {
        if (db != null) {
            db.close();
            db = null;
        }
    }

    private MaterialDbHelper(Context ctx, String dbName) {
        super(ctx, dbName, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {

        // The cases fall through, so a version-1 file gets payType and then use_name, and a
        // version-2 file gets only use_name. A failed ALTER drops and recreates the table with the
        // full schema, discarding its rows; after a recreate in case 1, the case 2 ALTER meets an
        // existing column, fails, and recreates the table again.
        switch (oldVer) {
            case 1:
                try {
                    db.execSQL("alter table " + TABLE_NAME + " add " + "payType" + " integer");
                } catch (Exception e) {
                    if(NLog.isDebug()){
                        NLog.printStackTrace(e);
                    }
                    String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
                    db.execSQL(sql);
                    createTable(db);
                }
                // fall through
            case 2:
                try {
                    db.execSQL("alter table " + TABLE_NAME + " add " + "use_name" + " text");
                } catch (Exception e) {
                    if(NLog.isDebug()){
                        NLog.printStackTrace(e);
                    }
                    String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
                    db.execSQL(sql);
                    createTable(db);
                }
                break;
        }

    }

    private void createTable(SQLiteDatabase db) {
        // This column order is what MaterialDao2.fromCursor reads by index; ALTER in onUpgrade
        // appends columns at the end, which puts payType at 14 and use_name at 15 there too.
        String sql = "create table " + TABLE_NAME + "(" +
                "render_rings" + " text" + "," +
                "id" + " integer primary key autoincrement" + "," +
                "name" + " text" + "," +
                "soft" + " text" + "," +
                "gp_product" + " text" + "," +
                "status" + " integer" + "," +
                "description" + " text" + "," +
                "banner" + " text" + "," +
                "click_icon" + " text" + "," +
                "unclick_icon" + " text" + "," +
                "zip_url" + " text" + "," +
                "account_id" + " text" + "," +
                "download_status" + " integer" + "," +
                "orderid" + " text" + "," +
                "payType" + " integer" + "," +
                "use_name" + " text" +
                ")";
        db.execSQL(sql);
    }

}
