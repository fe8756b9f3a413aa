/*
 * Stores and reads material type rows in the material_type table, keyed by the pair of category
 * and id. Each public method opens its own handle through DatabaseHelper.get and hands it back
 * with DatabaseHelper.close, so calls need no set order and share no state beyond the database.
 * insert relies on exist to skip pairs already stored. Rows written through makeValue are read
 * back by parseCursor, which turns the stored timestamp text back into a long.
 */
package com.zalvilor.android.hicamera.camera.mask.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalvilor.android.hicamera.camera.mask.data.model.Type;
import com.zalvilor.android.hicamera.db.DatabaseHelper;
import com.ralsadex.framework.log.NLog;

import java.util.ArrayList;
import java.util.List;

public class TypeDao {
    /**
     * Inserts each row whose category and id pair is not yet stored; a stored row keeps its old
     * name and icons. Any exception ends the loop and is only logged in debug builds, so rows
     * before it stay inserted and rows after it are skipped.
     */
    public static void insert(Context context, ArrayList<Type> data) {
        SQLiteDatabase db = DatabaseHelper.get(context);
        try {
            for (Type row : data) {
                if (!exist(context, row)) {
                    ContentValues values = makeValue(row);
                    db.insert("material_type", null, values);
                }
            }
        } catch (Exception e) {
            if (NLog.isDebug()) NLog.printStackTrace(e);
        } finally {
            DatabaseHelper.close(db);
        }
    }

    private static ContentValues makeValue(Type type) {
        ContentValues values = new ContentValues();
        values.put("category", type.category);
        values.put("id", type.id);
        values.put("name", type.name);
        values.put("icon_selected", type.clickIcon);
        values.put("icon_unselect", type.unClickIcon);
        // update_time is stored as the decimal text of the current epoch millis, which parseCursor
        // parses back with Long.valueOf.
        values.put("update_time", String.valueOf(System.currentTimeMillis()));
        return values;
    }

    /**
     * Removes every type row of the given category; an error is logged in debug builds and not
     * rethrown.
     */
    public static void delete(Context context, int category) {
        SQLiteDatabase db = DatabaseHelper.get(context);
        try {
            db.delete(
                    "material_type",
                    "category = ?",
                    new String[]{String.valueOf(category)});
        } catch (Exception e) {
            if (NLog.isDebug()) NLog.printStackTrace(e);
        }
        DatabaseHelper.close(db);
    }

    /**
     * Removes only the row matching both id and category; the argument order follows the
     * placeholders, id first and category second.
     */
    public static void deleteType(Context context, int type, int category) {
        SQLiteDatabase db = DatabaseHelper.get(context);
        try {
            db.delete(
                    "material_type",
                    "id = ? and category = ?",
                    new String[]{String.valueOf(type), String.valueOf(category)});
        } catch (Exception e) {
            if (NLog.isDebug()) NLog.printStackTrace(e);
        }
        DatabaseHelper.close(db);
    }

    /**
     * Refreshes only update_time for the row matching the type's category and id, leaving the
     * other columns as they are; there is no try block, so a database exception reaches the
     * caller.
     */
    public static void updateAddTime(Context context, Type type) {
        SQLiteDatabase db = DatabaseHelper.get(context);
        ContentValues values = new ContentValues();
        values.put("update_time", String.valueOf(System.currentTimeMillis()));
        db.update(
                "material_type",
                values,
                "category = ? and id = ?",
                new String[]{String.valueOf(type.category), String.valueOf(type.id)});
        DatabaseHelper.close(db);
    }

    /**
     * Returns the category's rows sorted by id ascending: an empty list when none match, and null
     * when the query throws or yields no cursor.
     */
    public static List<Type> query(Context context, int category) {
        List<Type> list = null;
        SQLiteDatabase db = DatabaseHelper.get(context);
        Cursor cursor = null;
        try {
            String[] params = new String[]{String.valueOf(category)};
            cursor = db.query(
                    "material_type",
                    null,
                    "category = ?",
                    params,
                    null,
                    null,
                    "id ASC",
                    null
            );
            if (cursor != null) {
                list = new ArrayList<>();
                while (cursor.moveToNext()) {
                    list.add(parseCursor(cursor));
                }
            }
        } catch (Exception e) {
            if (NLog.isDebug()) NLog.printStackTrace(e);
        } finally {
            if (cursor != null) cursor.close();
            DatabaseHelper.close(db);
        }
        return list;
    }


    /**
     * Reads columns by position, which works because the query selects every column (null
     * projection); indices 0 to 5 must stay in step with the table's column order of category, id,
     * name, icon_selected, icon_unselect, update_time.
     */
    private static Type parseCursor(Cursor cursor) {
        Type row = new Type();
        row.category = cursor.getInt(0);
        row.id = cursor.getInt(1);
        row.name = cursor.getString(2);
        row.clickIcon = cursor.getString(3);
        row.unClickIcon = cursor.getString(4);
        row.updateTime = Long.valueOf(cursor.getString(5));
        return row;
    }


    /**
     * True only if at least one row has the type's category and id; an exception during the query
     * is logged and counts as not existing, so insert would then try to add the row.
     */
    public static boolean exist(Context context, Type type) {
        SQLiteDatabase db = DatabaseHelper.get(context);
        Cursor cursor = null;
        String[] params = new String[]{
                String.valueOf(type.category),
                String.valueOf(type.id)
        };
        boolean isExist = false;
        try {
            cursor = db.query(
                    "material_type",
                    null,
                    "category = ? and id = ?",
                    params,
                    null,
                    null,
                    null,
                    null
            );
            if (cursor != null && cursor.getCount() > 0) isExist = true;
        } catch (Exception e) {
            if (NLog.isDebug()) NLog.printStackTrace(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DatabaseHelper.close(db);
        }
        return isExist;
    }
}
