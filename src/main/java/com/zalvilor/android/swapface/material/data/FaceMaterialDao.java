/*
 * Stores and reads face material records in the face_material table, opening a connection through
 * FaceDatabaseHelper for each call and closing it before returning. Inserts check exist first, so
 * a row whose type_id and id pair is already stored is skipped rather than duplicated. The list
 * form of insert does this on the "io" task runner and returns before any row is written.
 * makeValue maps a material to columns and parseCursor maps a row back for both queries. Query
 * errors are only logged in debug mode and come back as false or null results.
 */
package com.zalvilor.android.swapface.material.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalvilor.android.base.BaseTaskRunner;
import com.zalvilor.android.hicamera.camera.mask.DownloadStatus;
import com.zalvilor.android.hicamera.db.FaceDatabaseHelper;
import com.zalvilor.android.swapface.material.FaceMaterial;
import com.ralsadex.framework.log.NLog;

import java.util.ArrayList;
import java.util.List;

public class FaceMaterialDao {

    public static void insert(Context context, FaceMaterial mask) {
        if (!exist(context, mask)) {
            SQLiteDatabase db = FaceDatabaseHelper.get(context);
            db.insert("face_material", null, makeValue(mask));
            FaceDatabaseHelper.close(db);
        }
    }

    public static void insert(final Context context, final List<FaceMaterial> materials) {
        if (materials == null || materials.isEmpty()) return;

        // Runs later on the task runner's "io" queue, so callers cannot tell when the rows exist,
        // and the context and list are read from that thread after this method returns.
        BaseTaskRunner.getInstance().execute("io", new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase db = FaceDatabaseHelper.get(context);
                for (FaceMaterial material : materials) {
                    // Each row is written before the next material is checked, so two entries in
                    // the list with the same type_id and id end up as a single row.
                    if (!exist(context, material)) {
                        db.insert("face_material", null, makeValue(material));
                    }
                }
                FaceDatabaseHelper.close(db);
            }
        });
    }

    /**
     * Matches on both type_id and id, so the same id under two types counts as two materials. Any
     * query error leaves the result false.
     */
    public static boolean exist(Context context, FaceMaterial mask) {
        boolean exist = false;
        Cursor cursor = null;
        SQLiteDatabase db = FaceDatabaseHelper.get(context);
        try {
            cursor = db.query(
                    "face_material",
                    null,
                    "type_id = ? and id = ?",
                    new String[] {
                            String.valueOf(mask.typeId),
                            String.valueOf(mask.id)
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
            FaceDatabaseHelper.close(db);
        }
        return exist;
    }

    /**
     * mask.status must be non-null because its int value() is stored. Both time columns get the
     * current epoch milliseconds as decimal text.
     */
    private static ContentValues makeValue(FaceMaterial mask) {
        ContentValues values = new ContentValues();
        values.put("type_id", mask.typeId);
        values.put("id", mask.id);
        values.put("name", mask.name);
        values.put("icon_url", mask.iconUrl);
        values.put("url", mask.url);
        values.put("status", mask.status.value());
        values.put("update_time", String.valueOf(System.currentTimeMillis()));
        values.put("add_time", String.valueOf(System.currentTimeMillis()));
        return values;
    }

    /**
     * Matches on id alone across all types and rewrites every column, add_time included, so the
     * row moves to the end of queryByTypeId's oldest-first order. ret is the number of rows
     * changed, 0 when no row has this id.
     */
    public static void update(Context context, FaceMaterial mask) {
        SQLiteDatabase db = FaceDatabaseHelper.get(context);
        int ret = db.update("face_material", makeValue(mask),
                "id = ?", new String[] {
                        String.valueOf(mask.id)
                });
        FaceDatabaseHelper.close(db);

        if (NLog.isDebug()) {
            NLog.d("updateMaskMaterialStatusAndCollect", "ret : %d", ret);
        }
    }

    /**
     * Returns one type's rows oldest-first by add_time. The list is empty when nothing matches and
     * null when the query throws.
     */
    public static ArrayList<FaceMaterial> queryByTypeId(Context context, int typeId) {
        ArrayList<FaceMaterial> list = null;
        Cursor cursor = null;
        SQLiteDatabase db = FaceDatabaseHelper.get(context);
        try {
            cursor = db.query(
                    "face_material",
                    null,
                    "type_id = ?",
                    new String[] {
                            String.valueOf(typeId)
                    },
                    null, null, "add_time ASC", null);
            if (cursor != null) {
                list = new ArrayList<>();
                while (cursor.moveToNext()) {
                    list.add(parseCursor(cursor));
                }
            }
        } catch (Exception e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            FaceDatabaseHelper.close(db);
        }
        return list;
    }

    /**
     * Looks up by id alone. If several rows share the id under different types, the loop keeps the
     * last row the cursor yields. Returns null when nothing matches or the query fails.
     */
    public static FaceMaterial queryMaterial(Context context, FaceMaterial mask) {
        FaceMaterial mat = null;
        Cursor cursor = null;
        SQLiteDatabase db = FaceDatabaseHelper.get(context);
        try {
            cursor = db.query(
                    "face_material",
                    null,
                    "id = ?",
                    new String[] {
                            String.valueOf(mask.id)
                    },
                    null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    mat = parseCursor(cursor);
                }
            }
        } catch (Exception e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            FaceDatabaseHelper.close(db);
        }
        return mat;
    }

    /**
     * Reads columns by position from an all-column query, so the table's first six columns must be
     * type_id, id, name, icon_url, url and status in that order. The time columns are not read
     * back.
     */
    private static FaceMaterial parseCursor(Cursor cursor) {
        FaceMaterial mask = new FaceMaterial();
        mask.typeId = cursor.getInt(0);
        mask.id = cursor.getInt(1);
        mask.name = cursor.getString(2);
        mask.iconUrl = cursor.getString(3);
        mask.url = cursor.getString(4);
        mask.status = DownloadStatus.valueOf(cursor.getInt(5));
        // a download left unfinished in the database is treated as failed
        if (mask.status.equals(DownloadStatus.DOWNLOADING)) {
            mask.status = DownloadStatus.FAILED;
        }
        return mask;
    }
}
