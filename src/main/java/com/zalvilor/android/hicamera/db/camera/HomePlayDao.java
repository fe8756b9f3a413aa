/*
 * Caches home-page content entries in the home_play table, one row per dataid and language, with
 * the flags imgexist and pkgexist marking whether the image and the package have been fetched. A
 * row is inserted with both flags at 0 and updateImgExist and updateZipExist raise them.
 * queryAllExists lists only rows where both flags are 1 for the current locale, and queryNoExists
 * returns rows whose package is still missing. Each method opens and closes its own database
 * through HomePlayDbHelper. The static updateTime records when the listing was last read or a
 * package flag was last set.
 */
package com.zalvilor.android.hicamera.db.camera;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalvilor.android.cameralib.utils.LocaleUtils;
import com.zalvilor.android.hicamera.bean.HomeContent;
import com.zalvilor.android.hicamera.bean.HomeMaterial;
import com.zalvilor.android.hicamera.db.HomePlayDbHelper;
import com.zalvilor.android.hicamera.util.IoUtils;

import java.util.ArrayList;
import java.util.List;

public class HomePlayDao {

    /**
     * Starts at class-load time and is reset after each queryAllExists and each updateZipExist; it
     * is public and non-final, so any code may read or change it.
     */
    public static long updateTime=System.currentTimeMillis();
    /**
     * 插入首页内容记录
     */
    public static void insert(Context context, HomeContent homeContent) {
        SQLiteDatabase db = HomePlayDbHelper.get(context);
        db.insert("home_play", null, makeValue(homeContent));
        HomePlayDbHelper.close(db);
    }

    /**
     * 查询可用的
     */
    public static List<HomeContent> queryAllExists(Context context) {
        SQLiteDatabase db = null;
        List<HomeContent> homeContentList = new ArrayList<>();
        HomeContent homeContent;
        Cursor cursor = null;

        try {
            db = HomePlayDbHelper.get(context);
            // The locale tag is placed inside single quotes in the SQL text, so only rows whose
            // language equals the current locale tag are returned.
            String language = "language='" + LocaleUtils.getLocaleTag() + "'";
            String sql = "select * from home_play where imgexist=1 and pkgexist=1 and " + language
                    + " order by sort desc,updatetime desc limit 0,20";
            cursor = db.rawQuery(sql, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    homeContent = parseCursor(cursor);
                    homeContentList.add(homeContent);
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                HomePlayDbHelper.close(db);
            }
        }

        // This is set even when the query failed, so it marks the time of the last read attempt.
        updateTime=System.currentTimeMillis();

        return homeContentList;
    }


    public static List<HomeContent> queryNoExists(Context context) {

        Cursor cursor = null;
        // Opened outside the try block, so an exception from the helper reaches the caller.
        SQLiteDatabase db = HomePlayDbHelper.get(context);

        List<HomeContent> contentList = new ArrayList<>();
        HomeContent homeContent;
        try {
            String language = "language='" + LocaleUtils.getLocaleTag() + "'";
            // Selects rows whose package is still missing, whatever their image flag, with the
            // same locale filter, ordering and 20-row cap as queryAllExists.
            String sql = "select * from home_play where pkgexist=0 and " + language
                    + " order by sort desc,updatetime desc limit 0,20";
            cursor = db.rawQuery(sql, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    homeContent = parseCursor(cursor);
                    contentList.add(homeContent);
                }
            }

        } catch (Exception e) {

        } finally {

            if (cursor != null) {
                IoUtils.closeQuietly(cursor);
            }
            HomePlayDbHelper.close(db);
        }


        return contentList;
    }

    public static void updateImgExist(Context context, HomeContent content) {

        SQLiteDatabase db = HomePlayDbHelper.get(context);

        ContentValues cv = new ContentValues();
        cv.put("imgexist", "1");

        // Rows are keyed by dataid plus language, so the same content id in another language is
        // left untouched.
        db.update("home_play", cv, "dataid = ? and language=?", new String[]{String.valueOf(content.id), content.language});
        HomePlayDbHelper.close(db);
    }


    public static boolean checkImgExist(Context context, HomeContent homeContent) {

        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = HomePlayDbHelper.get(context);
            // Matches on filepath alone, not on dataid, so any row with that path and a fetched
            // image gives true; the finally block still closes the cursor and database after the
            // early return.
            cursor = db.query("home_play", null, " imgexist=1 and filepath=?", new String[]{homeContent.filePath}, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                return true;
            }

        } catch (Exception e) {

        } finally {

            if (cursor != null) {
                IoUtils.closeQuietly(cursor);
            }

            if (db != null) {
                HomePlayDbHelper.close(db);
            }
        }

        return false;
    }


    public static boolean checkZipExist(Context context, HomeContent homeContent) {
        Cursor cursor = null;
        SQLiteDatabase db = null;

        try {
            db = HomePlayDbHelper.get(context);
            // Keyed on the package URL of the content's material; a null material throws inside
            // the try, is caught and gives false.
            cursor = db.query("home_play", null, " pkgexist=1 and packageurl=?", new String[]{homeContent.material.url}, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                return true;
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                IoUtils.closeQuietly(cursor);
            }
            if (db != null) {
                HomePlayDbHelper.close(db);
            }
        }
        return false;
    }

    public static void updateImgNoExist(Context context, HomeContent homeContent) {

        SQLiteDatabase db = HomePlayDbHelper.get(context);

        ContentValues cv = new ContentValues();
        cv.put("imgexist", "0");
        // Clears both flags, so the row drops out of queryAllExists and shows up in queryNoExists
        // until both flags are raised again.
        cv.put("pkgexist", "0");
        db.update("home_play", cv, "dataid = ? and language=?", new String[]{String.valueOf(homeContent.id), homeContent.language});

        HomePlayDbHelper.close(db);
    }

    public static void updateZipExist(Context context, HomeContent content) {
        SQLiteDatabase db = HomePlayDbHelper.get(context);

        ContentValues cv = new ContentValues();
        cv.put("pkgexist", "1");
        db.update("home_play", cv, "dataid = ? and language=?", new String[]{String.valueOf(content.id), content.language});
        HomePlayDbHelper.close(db);
        updateTime=System.currentTimeMillis();
    }


    public static void updateSort(Context context, HomeContent homeContent) {

        SQLiteDatabase db = HomePlayDbHelper.get(context);

        ContentValues cv = new ContentValues();

        cv.put("sort", homeContent.sort);
        // Only the ordering fields change and both flags keep their values, so a listed row stays
        // listed.
        cv.put("updatetime", homeContent.updateTime);

        db.update("home_play", cv, "dataid = ? and language=?", new String[]{String.valueOf(homeContent.id), homeContent.language});

        HomePlayDbHelper.close(db);
    }

    public static void updateSortAndImg(Context context, HomeContent homeContent) {
        SQLiteDatabase db = HomePlayDbHelper.get(context);

        ContentValues cv = new ContentValues();

        cv.put("sort", homeContent.sort);
        cv.put("updatetime", homeContent.updateTime);
        cv.put("img", homeContent.img);
        // A new image URL resets the image flag, so the row leaves queryAllExists until
        // updateImgExist runs again; the package flag is kept.
        cv.put("imgexist", "0");

        db.update("home_play", cv, "dataid = ? and language=?", new String[]{String.valueOf(homeContent.id), homeContent.language});

        HomePlayDbHelper.close(db);
    }

    public static boolean isExist(Context context, HomeContent content) {

        boolean isExist = false;

        SQLiteDatabase db = HomePlayDbHelper.get(context);

        // Reports whether a row with this dataid and language is stored; there is no try block, so
        // database exceptions reach the caller.
        Cursor cursor = db.query("home_play", null, "dataid = ? and language=?", new String[]{String.valueOf(content.id), content.language}, null, null, null);

        int count = 0;

        if (cursor != null) {
            count = cursor.getCount();
            IoUtils.closeQuietly(cursor);
        }

        HomePlayDbHelper.close(db);

        if (count > 0) {
            isExist = true;
        }

        return isExist;
    }

    public static boolean isImgExist(Context context, HomeContent content) {

        boolean isExist = false;

        SQLiteDatabase db = HomePlayDbHelper.get(context);

        // Also requires the stored img URL to equal the content's, so a changed image URL gives
        // false even when the row exists.
        Cursor cursor = db.query("home_play", null, "dataid = ? and language=? and img=?", new String[]{String.valueOf(content.id),
                content.language, content.img}, null, null, null);

        int count = 0;

        if (cursor != null) {
            count = cursor.getCount();
            IoUtils.closeQuietly(cursor);
        }

        HomePlayDbHelper.close(db);

        if (count > 0) {
            isExist = true;
        }

        return isExist;
    }


    private static ContentValues makeValue(HomeContent homeContent) {
        ContentValues cv = new ContentValues();

        cv.put("playid", homeContent.playId);
        cv.put("dataid", homeContent.id);
        cv.put("typeid", homeContent.typeId);
        cv.put("sort", homeContent.sort);
        cv.put("updatetime", homeContent.updateTime);
        cv.put("img", homeContent.img);
        cv.put("language", homeContent.language);
        // New rows always start with both flags at 0, so they stay hidden from queryAllExists
        // until both fetches are recorded.
        cv.put("imgexist", "0");
        cv.put("pkgexist", "0");

        // Without a material, the five material columns are left out of the insert and take the
        // table's defaults.
        if (null != homeContent.material) {
            cv.put("materialid", homeContent.material.id);
            cv.put("packageurl", homeContent.material.url);
            cv.put("materialname", homeContent.material.name);
            cv.put("iconurl", homeContent.material.iconUrl);
            cv.put("materialtype", homeContent.material.typeId);
        }

        cv.put("filepath",homeContent.filePath);

        return cv;
    }

    private static HomeContent parseCursor(Cursor cursor) {
        HomeContent content = new HomeContent();
        // Reads by column position from index 1; indices 0, 11 and 12 are skipped, so the table's
        // column order must match these indices exactly.
        content.playId = cursor.getString(1);
        content.id = cursor.getInt(2);
        content.typeId = cursor.getString(3);
        content.sort = cursor.getInt(4);
        content.updateTime = cursor.getLong(5);
        content.img = cursor.getString(6);

        content.material = new HomeMaterial();

        content.material.id = cursor.getInt(7);
        content.material.url = cursor.getString(8);
        content.material.name = cursor.getString(9);
        content.language = cursor.getString(10);
        content.filePath=cursor.getString(13);
        content.material.iconUrl = cursor.getString(14);
        content.material.typeId = cursor.getInt(15);
        return content;
    }
}
