/*
 * Keeps face material type records in the face_material_type table through DatabaseHelper, a
 * different helper from the one used for material records. insert writes a row only when exist
 * finds no row with the same id, and makeValue supplies the stored columns.
 */
package com.zalvilor.android.swapface.material.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalvilor.android.hicamera.db.DatabaseHelper;
import com.zalvilor.android.swapface.material.FaceMaterialType;
import com.ralsadex.framework.log.NLog;

public class FaceMaterialTypeDao {

    public static void insert(Context context, FaceMaterialType type) {
        if (!exist(context, type)) {
            SQLiteDatabase db = DatabaseHelper.get(context);
            db.insert("face_material_type", null, makeValue(type));
            DatabaseHelper.close(db);
        }
    }

    /**
     * Any query error is logged in debug mode and reported as absent, in which case insert goes on
     * to add the row.
     */
    public static boolean exist(Context context, FaceMaterialType type) {
        boolean exist = false;
        Cursor cursor = null;
        SQLiteDatabase db = DatabaseHelper.get(context);
        try {
            cursor = db.query(
                    "face_material_type",
                    null,
                    "id = ?",
                    new String[] {
                            String.valueOf(type.id)
                    },
                    null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                exist = true;
            }
        } catch (Exception e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DatabaseHelper.close(db);
        }
        return exist;
    }

    /**
     * update_time is the current epoch milliseconds as decimal text, and no add_time column is
     * written for types.
     */
    private static ContentValues makeValue(FaceMaterialType type) {
        ContentValues values = new ContentValues();
        values.put("id", type.id);
        values.put("name", type.name);
        values.put("update_time", String.valueOf(System.currentTimeMillis()));
        return values;
    }
}
