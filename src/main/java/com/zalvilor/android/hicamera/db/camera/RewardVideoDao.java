/*
 * Stores reward-video records in table_video through RewardVideoDbHelper, keyed by sticker type
 * and sticker id with a time, and lets callers ask whether such a record exists. Each call opens
 * and closes its own database, and exceptions are printed only when NLog reports debug mode.
 */
package com.zalvilor.android.hicamera.db.camera;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalvilor.android.hicamera.bean.StickerVideoBean;
import com.zalvilor.android.hicamera.db.RewardVideoDbHelper;
import com.zalvilor.android.hicamera.util.IoUtils;
import com.ralsadex.framework.log.NLog;

public class RewardVideoDao {

    public static void insert(Context context, StickerVideoBean stickerBean) {
        SQLiteDatabase db = null;

        try {
            db = RewardVideoDbHelper.get(context);
            // There is no existence check, so repeated inserts for one sticker add duplicate rows;
            // isExist still returns true for any count above zero.
            db.insert("table_video", null, makeStickerValue(stickerBean));

        } catch (Exception e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        } finally {
            RewardVideoDbHelper.close(db);
        }


    }

    public static boolean isExist(Context context, StickerVideoBean stickerBean) {

        SQLiteDatabase db = null;
        Cursor cursor = null;

        int count = 0;

        try {
            db = RewardVideoDbHelper.get(context);
            // Both type and stickerid must match; a failed query leaves count at 0, so an error
            // reads as "not recorded".
            cursor = db.query("table_video", null, "type = ? and stickerid=?", new String[]{stickerBean.type, stickerBean.stickerId}, null, null, null);
            if (cursor != null) {
                count = cursor.getCount();
                IoUtils.closeQuietly(cursor);
            }
        } catch (Exception e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        } finally {
            RewardVideoDbHelper.close(db);
        }

        if (count > 0) {
            return true;
        }

        return false;
    }


    private static StickerVideoBean parseStickerCursor(Cursor cursor) {

        StickerVideoBean recentBean = new StickerVideoBean();
        // Reads type, sticker id and time from indices 1 to 3, skipping index 0.
        recentBean.type = cursor.getString(1);
        recentBean.stickerId = cursor.getString(2);
        recentBean.time = cursor.getLong(3);
        return recentBean;

    }

    private static ContentValues makeStickerValue(StickerVideoBean stickerVideoBean) {

        ContentValues cv = new ContentValues();
        cv.put("type", stickerVideoBean.type);
        cv.put("stickerid", stickerVideoBean.stickerId);
        // The time is copied from the bean, so the caller must set it before insert.
        cv.put("time", stickerVideoBean.time);

        return cv;
    }
}
