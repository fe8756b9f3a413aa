/*
 * Stores and reads beauty and filter settings per material in the beauty_data table, one
 * BeautyJson per row. Each public method gets the database from BeautyDbHelper, does one operation
 * and passes it to BeautyDbHelper.close in a finally block. makeValue turns a bean into column
 * values for insert and update. parseCursor turns a row back into a bean by column position.
 * Exceptions are logged through ErrorLogUtils and not rethrown, so a null query result is the only
 * failure a caller sees.
 */
package com.zalvilor.android.hicamera.db.camera;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalvilor.android.hicamera.bean.BeautyJson;
import com.zalvilor.android.hicamera.db.BeautyDbHelper;
import com.zalvilor.android.hicamera.util.ErrorLogUtils;

public class BeautyDao {

    private static final String TABLE_NAME = "beauty_data";

    /**
     * 插入美摄参数
     */
    public static void insert(Context context, BeautyJson beautyJson) {

        SQLiteDatabase db = null;

        try {

            db = BeautyDbHelper.get(context);
            // There is no check for an existing row, so inserting the same materialId twice leaves
            // two rows, and queryByMaterialId then returns only the first one the cursor yields.
            db.insert(TABLE_NAME, null, makeValue(beautyJson));

        } catch (Exception ex) {
            ErrorLogUtils.logException(ex);
        }finally {
            if (db != null) {
                BeautyDbHelper.close(db);
            }
        }
    }

    /**
     * 根据素材ID,查询美摄参数
     */
    public static BeautyJson queryByMaterialId(Context context, int materialId) {

        SQLiteDatabase db = null;
        Cursor cursor = null;
        BeautyJson info = null;

        try {
            db = BeautyDbHelper.get(context);
            // Only the first matching row is read; info stays null when no row matches or any step
            // throws.
            cursor = db.query(TABLE_NAME, null , "materialId = ?", new String[]{String.valueOf(materialId)}, null, null, null, null);
            if (cursor != null && cursor.moveToNext()) {
                info = parseCursor(cursor);
            }
        } catch (Exception ex) {
            ErrorLogUtils.logException(ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                BeautyDbHelper.close(db);
            }
        }

        return info;
    }

    /**
     * 更新美摄参数
     */
    public static void update(Context context, BeautyJson beautyJson) {

        SQLiteDatabase db = null;

        try {

            db = BeautyDbHelper.get(context);
            // Rows are matched by materialId, and every column, materialId included, is rewritten
            // from the bean; if no row matches, nothing is inserted.
            db.update(TABLE_NAME, makeValue(beautyJson), "materialId = ?", new String[]{String.valueOf(beautyJson.materialId)});

        } catch (Exception ex) {
            ErrorLogUtils.logException(ex);
        }finally {
            if (db != null) {
                BeautyDbHelper.close(db);
            }
        }
    }

    private static ContentValues makeValue(BeautyJson beautyJson) {
        ContentValues cv = new ContentValues();

        cv.put("materialId", beautyJson.materialId);
        cv.put("beautyStatus", beautyJson.beautyStatus);
        cv.put("smooth", beautyJson.smooth);
        cv.put("smoothValue",beautyJson.smoothValue);
        cv.put("eye",beautyJson.eye);
        cv.put("smallFace",beautyJson.smallFace);
        cv.put("liftFace",beautyJson.liftFace);
        cv.put("white",beautyJson.white);
        cv.put("ruddy",beautyJson.ruddy);
        cv.put("filterStatus", beautyJson.filterStatus);
        cv.put("filterId",beautyJson.filterId);
        cv.put("filterValue",beautyJson.filterValue);
        cv.put("filterType",beautyJson.filterType);
        cv.put("filterRealValue",beautyJson.filterRealValue);

        return cv;
    }

    private static BeautyJson parseCursor(Cursor cursor) {
        BeautyJson beautyJson = new BeautyJson();
        // Columns are read by position starting at index 1, so index 0 is skipped and any change
        // in the table's column order shifts every field; filterId is the only text column read
        // here.
        beautyJson.materialId = cursor.getInt(1);
        beautyJson.beautyStatus = cursor.getInt(2);
        beautyJson.smooth = cursor.getInt(3);
        beautyJson.smoothValue = cursor.getInt(4);
        beautyJson.eye = cursor.getInt(5);
        beautyJson.smallFace = cursor.getInt(6);
        beautyJson.liftFace = cursor.getInt(7);
        beautyJson.white = cursor.getInt(8);
        beautyJson.ruddy = cursor.getInt(9);
        beautyJson.filterStatus = cursor.getInt(10);
        beautyJson.filterId = cursor.getString(11);
        beautyJson.filterValue = cursor.getInt(12);
        beautyJson.filterType = cursor.getInt(13);
        beautyJson.filterRealValue = cursor.getInt(14);
        return beautyJson;
    }
}
