/*
 * Keeps one filter progress value per filter type in the filter_infos table through
 * FilterDbHelper, opening and closing the database in each call.
 */
package com.zalvilor.android.hicamera.db.camera;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalvilor.android.hicamera.bean.FilterBean;
import com.zalvilor.android.hicamera.db.FilterDbHelper;
import com.zalvilor.android.hicamera.util.IoUtils;

public class FilterDao {

    /**
     * 插入滤镜进度
     */
    public static void insert(Context context, FilterBean filterBean) {


        SQLiteDatabase db = FilterDbHelper.get(context);
        // Unlike the query, insert and delete have no try block, so a database exception
        // propagates to the caller.
        db.insert("filter_infos", null, makeValue(filterBean));

        FilterDbHelper.close(db);

    }

    public static FilterBean queryAllProgressInfo(Context context, String type) {
        SQLiteDatabase db = null;
        FilterBean filterBean = null;
        Cursor cursor = null;

        try {
            db = FilterDbHelper.get(context);
            cursor = db.query("filter_infos", null, "type=?", new String[]{type}, null, null, null);

            if (cursor != null) {

                // All matching rows are read but each one overwrites the previous, so the result
                // is the last row the cursor returns, or null when none match or the query throws;
                // exceptions are dropped without logging.
                while (cursor.moveToNext()) {
                    filterBean = parseFilterCursor(cursor);
                }

            }
        } catch (Exception e) {
        } finally {

            IoUtils.closeQuietly(cursor);
            if (db != null) {
                FilterDbHelper.close(db);
            }


        }

        return filterBean;

    }

    private static FilterBean parseFilterCursor(Cursor cursor) {

        FilterBean filterBean = new FilterBean();
        // Reads by column position: id, type and progress at indices 0 to 2.
        filterBean.id = cursor.getInt(0);
        filterBean.type = cursor.getString(1);
        filterBean.progress = cursor.getInt(2);
        return filterBean;
    }


    public static void delete(Context context, String type) {

        SQLiteDatabase db = FilterDbHelper.get(context);
        db.delete("filter_infos", "type=?", new String[]{type});
        FilterDbHelper.close(db);

    }

    private static ContentValues makeValue(FilterBean filterBean) {
        ContentValues cv = new ContentValues();


        // The id is written explicitly, so the bean's value is stored rather than left to the
        // table.
        cv.put("id", filterBean.id);
        cv.put("type", filterBean.type);
        cv.put("progress", filterBean.progress);


        return cv;
    }
}
