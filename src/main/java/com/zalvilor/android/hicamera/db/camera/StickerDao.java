/*
 * Keeps a recent-sticker list in the sticker_recent table through StickerDbHelper, identifying
 * each entry by file name and parent folder. Insert and updateTime stamp the row with the current
 * clock, and queryAllSticker returns entries newest first, so touching a sticker again moves it to
 * the front. Every method opens and closes its own database.
 */
package com.zalvilor.android.hicamera.db.camera;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalvilor.android.hicamera.bean.StickerBean;
import com.zalvilor.android.hicamera.db.StickerDbHelper;
import com.zalvilor.android.hicamera.util.IoUtils;

import java.util.ArrayList;
import java.util.List;

public class StickerDao {

    /**
     * 查询所有贴纸
     */
    public static List<StickerBean> queryAllSticker(Context context) {
        SQLiteDatabase db = null;
        Cursor cursor = null;

        List<StickerBean> stickerBeanList = null;

        try {
            db = StickerDbHelper.get(context);
            // Sorted by time, newest first; the list stays null if the query throws or returns no
            // cursor, and is otherwise non-null, possibly empty.
            cursor = db.query("sticker_recent", null, null, null, null, null, "time desc", null);

            if (cursor != null) {

                stickerBeanList = new ArrayList<>();
                while (cursor.moveToNext()) {
                    StickerBean sticker = parseStickerCursor(cursor);
                    stickerBeanList.add(sticker);
                }

            }
        } catch (Exception e) {
        } finally {

            IoUtils.closeQuietly(cursor);
            if (db != null) {
                StickerDbHelper.close(db);
            }
        }

        return stickerBeanList;
    }


    public static void delete(Context context, StickerBean stickerBean) {
        SQLiteDatabase db = StickerDbHelper.get(context);
        // Deletes every row with this file name and parent folder, since insert does nothing to
        // prevent duplicates.
        db.delete("sticker_recent", "filename = ? and parentfile = ?", new String[]{stickerBean.fileName, stickerBean.parentFile});
        StickerDbHelper.close(db);
    }

    /**
     * 插入贴纸使用记录
     */
    public static void insert(Context context, StickerBean stickerBean) {
        SQLiteDatabase db = StickerDbHelper.get(context);
        db.insert("sticker_recent", null, makeStickerValue(stickerBean));
        StickerDbHelper.close(db);
    }


    public static void updateTime(Context context, StickerBean stickerBean) {
        SQLiteDatabase db = StickerDbHelper.get(context);
        ContentValues cv = makeStickerValue(stickerBean);
        // makeStickerValue has already set time, and this replaces it with a fresh reading; all
        // other columns are rewritten from the bean as well.
        cv.put("time", System.currentTimeMillis());
        db.update("sticker_recent",cv,"filename = ? and parentfile = ?" ,new String[]{stickerBean.fileName, stickerBean.parentFile});

        StickerDbHelper.close(db);
    }

    private static StickerBean parseStickerCursor(Cursor cursor) {

        StickerBean recentBean = new StickerBean();
        // Reads by position from index 1 to 5, skipping index 0.
        recentBean.type = cursor.getString(1);
        recentBean.id = cursor.getString(2);
        recentBean.fileName = cursor.getString(3);
        recentBean.parentFile = cursor.getString(4);
        recentBean.time = cursor.getLong(5);
        return recentBean;

    }

    private static ContentValues makeStickerValue(StickerBean stickerBean) {

        ContentValues cv = new ContentValues();
        cv.put("type", stickerBean.type);
        cv.put("stickerid", stickerBean.id);
        cv.put("filename", stickerBean.fileName);
        cv.put("parentfile", stickerBean.parentFile);
        // The bean's own time is never written; every insert or update uses the current clock.
        cv.put("time", System.currentTimeMillis());

        return cv;
    }
}
