/*
 * Stores mask materials in the SQLite table "material" and reads them back. Every method is static
 * and opens its own database through DatabaseHelper, then closes it before returning, so no
 * connection or cursor is kept between calls. Writes go through makeValue, which turns a Material
 * into column values, and reads go through parseCursor, which rebuilds a Material from a full row
 * by column position. Rows are looked up by category and id, with type_id added for the insert
 * duplicate check, the type listing and the add-time update. Most readers catch exceptions, log
 * them only in debug builds, and return a default such as null, false or 0.
 */
package com.zalvilor.android.hicamera.camera.mask.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zalvilor.android.base.BaseTaskRunner;
import com.zalvilor.android.hicamera.camera.mask.DownloadStatus;
import com.zalvilor.android.hicamera.camera.mask.data.model.MateriaMusic;
import com.zalvilor.android.hicamera.camera.mask.data.model.Material;
import com.zalvilor.android.hicamera.db.DatabaseHelper;
import com.ralsadex.framework.log.NLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MaterialDao {

    /**
     * Table read and written by every method below. parseCursor depends on the column order of
     * this table.
     */
    private static final String TABLE_NAME = "material";

    /**
     * Runs on the caller's thread. A material whose category, type_id and id are already stored is
     * skipped, so calling this twice stores one row.
     */
    public static void insert(final Context context, final Material info) {

        // The duplicate check opens and closes its own database before this method opens one for
        // the insert.
        if (exist(context, info)) {
            return;
        }

        SQLiteDatabase db = DatabaseHelper.get(context);
        db.insert(TABLE_NAME,null,makeValue(info));
        DatabaseHelper.close(db);
    }

    /**
     * 批量插入
     */
    public static void insert(final Context context,final List<Material> list) {
        if (list == null || list.isEmpty()) {
            return;
        }

        // The insert runs as a task on the "io" runner, so this method returns before any row is
        // written. Callers must not expect query to see the new rows right after this call
        // returns.
        BaseTaskRunner.getInstance().execute("io", new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase db = DatabaseHelper.get(context);

                for (Material info : list) {
                    // Each item gets its own exist lookup, so duplicates already in the table are
                    // skipped. Two equal items in the same list both pass, because neither is
                    // stored when the other is checked.
                    if (!exist(context, info)) {
                        db.insert(TABLE_NAME,null,makeValue(info));
                    }
                }

                DatabaseHelper.close(db);

            }
        });
    }

    public static void deleteMaterialByType(Context context, int category, int typeId) {
        SQLiteDatabase db = DatabaseHelper.get(context);
        try {
            // Failures are only logged in debug builds; the database is still closed afterwards.
            db.delete(TABLE_NAME, "type_id = ? and category = ? ", new String[]{
                    String.valueOf(category), String.valueOf(typeId)});
        } catch (Exception e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
        DatabaseHelper.close(db);
    }

    /**
     * Returns the rows for one category and type, oldest add_time first. The result is an empty
     * list when nothing matches, and null only if the query throws before the list is created. If
     * a row fails to parse, the rows read before it are returned.
     */
    public static ArrayList<Material> query(Context context, int category, int typeId) {
        ArrayList<Material> list = null;
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = DatabaseHelper.get(context);
            cursor = db.query(TABLE_NAME, null, "category = ? and type_id = ?", new String[]{String.valueOf(category),
                    String.valueOf(typeId)}, null, null, "add_time ASC", null);
            if (cursor != null) {
                list = new ArrayList<Material>();
                while (cursor.moveToNext()) {
                    list.add(parseCursor(context, cursor));
                }
            }
        } catch (Exception e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        } finally {
            if(cursor != null) {
                cursor.close();

            }
            DatabaseHelper.close(db);
        }
        return list;
    }


    /**
     * Returns the largest id below 100000 for the category and type. Any exception, including a
     * failed query, gives 0.
     */
    public static int queryMaxId(Context context, int category, int typeId) {

        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            int maxId = 0;
            db = DatabaseHelper.get(context);
            // Both values are ints, so they are joined straight into the SQL text rather than
            // bound as arguments.
            String sql = new StringBuilder().append("select max(id) from ").append(TABLE_NAME)
                    .append(" where category = " + String.valueOf(category))
                    .append(" and type_id = " + String.valueOf(typeId))
                    .append(" and id<100000 ")
                    .toString();
            cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.moveToNext()) {
                maxId = cursor.getInt(0);
            }
            return maxId;
        } catch (Exception e) {
            return 0;
        } finally {
            if(cursor != null) cursor.close();
            if (db != null) DatabaseHelper.close(db);
        }

    }

    /**
     * Lists collected materials, where collect is 1, most recently updated first.
     * updateStatusOrCollect refreshes update_time, so the latest collect comes out on top. Returns
     * null only when the query fails before the list is created.
     */
    public static ArrayList<Material> queryCollects(Context context, int category) {
        ArrayList<Material> list = null;
        Cursor cursor = null;
        SQLiteDatabase db = DatabaseHelper.get(context);
        try {
            cursor = db.query(TABLE_NAME, null, "category = ? and collect = ?", new String[]{String.valueOf(category), "1"},
                    null, null, "update_time desc", null);
            if (cursor != null) {
                list = new ArrayList<Material>();
                while (cursor.moveToNext()) {
                    list.add(parseCursor(context, cursor));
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
            DatabaseHelper.close(db);
        }
        return list;
    }


    /**
     * True when at least one row matches category, id and collect = 1. Any exception gives false.
     */
    public static boolean isCollected(Context context, int category, int id) {
        Cursor cursor = null;
        SQLiteDatabase db = DatabaseHelper.get(context);
        try {
            cursor = db.query(TABLE_NAME, null, "category = ? and id = ? and collect = ?", new String[]{String.valueOf(category), String.valueOf(id),"1"},
                    null, null, "update_time desc", null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    return true;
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
            DatabaseHelper.close(db);
        }


        return false;
    }



    /**
     * When several rows share category and id, the loop keeps the last one's status. Returns null
     * if no row matches. A stored DOWNLOADING is reported as FAILED, because the status passes
     * through parseCursor.
     */
    public static DownloadStatus queryStatus(Context context, Material info) {
        DownloadStatus status = null;
        Cursor cursor = null;
        SQLiteDatabase db = DatabaseHelper.get(context);
        try {
            cursor = db.query(TABLE_NAME, null, "category = ? and id = ?", new String[]{info.category + "", info.id + ""},
                    null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Material mat = parseCursor(context, cursor);
                    status = mat.status;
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
            DatabaseHelper.close(db);
        }
        return status;
    }

    /**
     * Returns the last matching row, or null if there is none or the read fails. type_id is not
     * part of the match.
     */
    public static Material queryMaterial(Context context, Material info) {
        Material material = null;
        Cursor cursor = null;
        SQLiteDatabase db = DatabaseHelper.get(context);
        try {
            cursor = db.query(TABLE_NAME, null, "category = ? and id = ?", new String[]{info.category + "", info.id + ""},
                    null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    material = parseCursor(context, cursor);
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
            DatabaseHelper.close(db);
        }
        return material;
    }


    /**
     * Overwrites every column that makeValue fills. When bgMusics is null or empty, makeValue
     * leaves that column out, so the stored music list is kept. update_time is set to now.
     * add_time is also set to now when info.addTime is 0.
     */
    public static void update(Context context, Material info) {
        SQLiteDatabase db = DatabaseHelper.get(context);
        int ret = db.update(TABLE_NAME, makeValue(info)

                , "category = ? and id = ?", new String[]{info.category + "", info.id + ""});
        DatabaseHelper.close(db);
        if (NLog.isDebug()) {
            // ret is the number of rows changed; 0 means no row had this category and id.
            NLog.d("updateMaskMaterialStatusAndCollect", "ret : %d", ret);
        }
    }


    /**
     * 更新status的状态
     */
    public static void updateStatusOrCollect(Context context, Material info) {

        SQLiteDatabase db = DatabaseHelper.get(context);

        ContentValues cv = new ContentValues();
        cv.put("status", info.status.value());
        cv.put("collect", info.collect);
        // Times are stored as decimal strings of epoch milliseconds, which parseCursor reads back
        // with Long.valueOf.
        cv.put("update_time", String.valueOf(System.currentTimeMillis()));
        int ret = db.update(TABLE_NAME, cv, "category = ? and id = ?", new String[]{
                info.category + "", info.id + ""});
        DatabaseHelper.close(db);
        if (NLog.isDebug()) {
            NLog.d("updateMaskMaterialStatusAndCollect", "ret : %d", ret);
        }

    }

    /**
     * Moves the material to the end of query's add_time ascending order by stamping the current
     * time. The match includes type_id, unlike the other updates.
     */
    public static void updateAddTime(Context context, Material info) {

        SQLiteDatabase db = DatabaseHelper.get(context);
        ContentValues cv = new ContentValues();

            cv.put("add_time", String.valueOf(System.currentTimeMillis()));

        db.update(TABLE_NAME, cv, "category = ? and type_id = ? and id = ?", new String[]{
                info.category + "", info.typeId+ "",info.id + ""});
        DatabaseHelper.close(db);
    }

    /**
     * 查询分享 状态
     */
    public static int queryShareStatus(Context context, Material info) {

        SQLiteDatabase db = DatabaseHelper.get(context);
        int type = 0;
        Cursor cursor = null;
        try {
            cursor = db.query(TABLE_NAME, null, "category = ? and id = ?", new String[]{info.category + "", info.id + ""},
                    null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Material mat = parseCursor(context, cursor);
                    type = mat.shareType;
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
            DatabaseHelper.close(db);
        }
        return type;
    }

    /**
     * 更新分享 状态
     */
    public static void updateShareStatus(Context context, Material info) {

        SQLiteDatabase db = DatabaseHelper.get(context);

        ContentValues cv = new ContentValues();
        // Only shareType is written; update_time is left unchanged.
        cv.put("shareType", info.shareType);
        db.update(TABLE_NAME, cv, "category = ? and id = ?", new String[]{
                info.category + "", info.id + ""});
        DatabaseHelper.close(db);
    }

    /**
     * 查询需要自动下载的素材
     */
    public static ArrayList<Material> queryAutoDownloadStatus(Context context, int category) {

        SQLiteDatabase db = DatabaseHelper.get(context);
        ArrayList<Material> mList =  new ArrayList<Material>();
        Cursor cursor = null;
        try {
            cursor = db.query(TABLE_NAME, null, "category = ? and autoDown = 2", new String[]{category + "",},
                    null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Material mat = parseCursor(context, cursor);
                    mList.add(mat);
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
            DatabaseHelper.close(db);
        }
        return mList;
    }

    /**
     * 更新 自动下载的状态 保持为 不需要自动下载
     * @param downloaded 判断是否下完了。
     */
    public static void updateAutoDownloadStatus(Context context, int id, boolean downloaded) {

        SQLiteDatabase db = DatabaseHelper.get(context);

        ContentValues cv = new ContentValues();
        // -1 is outside the value 2 that queryAutoDownloadStatus selects, so the row is not picked
        // up again.
        cv.put("autoDown",-1);
        if(downloaded){
            cv.put("status",DownloadStatus.DOWNLOADED.value());
        }
        // The category argument is fixed at 0, so only rows of category 0 with this id are
        // changed.
        db.update(TABLE_NAME, cv, "category = ? and id = ?", new String[]{
                String.valueOf(0), id + ""});
        DatabaseHelper.close(db);
    }


    public static void delete(Context context, Material info) {
        SQLiteDatabase db = DatabaseHelper.get(context);
        // The match uses type_id and id without category, so matching rows in every category are
        // removed.
        db.delete(TABLE_NAME, "type_id = ? and id = ?", new String[]{String.valueOf(info.typeId), String.valueOf(info.id)});
        DatabaseHelper.close(db);
    }


    /**
     * A row exists when category, type_id and id all match. Any exception gives false, which would
     * let insert write the row.
     */
    public static boolean exist(final Context context, final Material info) {
        Cursor cursor = null;
        SQLiteDatabase db = DatabaseHelper.get(context);
        try {
            cursor = db.query(TABLE_NAME, null, "category = ? and type_id = ? and id = ?", new String[]{
                            String.valueOf(info.category),
                            String.valueOf(info.typeId),
                            String.valueOf(info.id)}, null,
                    null, null, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DatabaseHelper.close(db);
        }
    }


    /**
     * Builds the column values for insert and update. Numbers are stored as ints, and the two time
     * columns are stored as strings of milliseconds.
     */
    private static ContentValues makeValue(Material info) {
        ContentValues cv = new ContentValues();
        cv.put("category", info.category);
        cv.put("type_id", info.typeId);
        cv.put("id", info.id);
        cv.put("name", info.name);
        cv.put("icon_url", info.iconUrl);
        cv.put("url", info.url);
        cv.put("status", info.status.value());
        cv.put("collect", info.collect);
        cv.put("musicTag", info.musicTag);
        cv.put("zipLevel", info.zipLevel);
        cv.put("mFileName", info.mFileName);
        // The bgMusics column is set only for a non-empty array. Each entry becomes a JSON object
        // with name, event and fileName.
        if (!(info.bgMusics == null || info.bgMusics.length <= 0)) {
            JSONArray array = new JSONArray();
            for (int i=0;i<info.bgMusics.length;i++){
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("name",info.bgMusics[i].name);
                    jsonObject.put("event",info.bgMusics[i].event);
                    jsonObject.put("fileName",info.bgMusics[i].fileName);
                    array.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            cv.put("bgMusics", array.toString());
        }

        cv.put("autoDown", info.autoDown);
        cv.put("shareType", info.shareType);


        // An addTime of 0 means it was never set, so the current time is used. For example, 0
        // becomes the current milliseconds and 1500 stays "1500". update_time is always set to
        // now.
        cv.put("add_time", info.addTime != 0l ? String.valueOf(info.addTime) : String.valueOf(System.currentTimeMillis()));
        cv.put("update_time", String.valueOf(System.currentTimeMillis()));

        return cv;
    }

    /**
     * Reads columns by index, 0 to 15, so it only works on cursors that return every column in
     * table order. This holds for the queries above because each passes a null projection.
     */
    private static Material parseCursor(Context context, Cursor cursor) {
        Material mn = new Material();
        mn.category = cursor.getInt(0);
        mn.typeId = cursor.getInt(1);
        mn.id = cursor.getInt(2);
        mn.name = cursor.getString(3);
        mn.iconUrl = cursor.getString(4);
        mn.url = cursor.getString(5);
        mn.status = DownloadStatus.valueOf(cursor.getInt(6));
        // A stored DOWNLOADING is returned as FAILED, so callers never see a download that is
        // still running.
        if (mn.status.equals(DownloadStatus.DOWNLOADING)) {
            mn.status = DownloadStatus.FAILED;
        }
        mn.collect = cursor.getInt(7);
        // A time column that is not a number makes Long.valueOf throw. The calling query then
        // catches the exception and stops reading.
        mn.addTime = Long.valueOf(cursor.getString(8));
        mn.updateTime = Long.valueOf(cursor.getString(9));
        mn.musicTag = cursor.getInt(10);
        mn.zipLevel = cursor.getInt(11);
        mn.mFileName = cursor.getString(12);
        String musicArray = cursor.getString(13);
        // An empty or missing value leaves bgMusics unset.
        if (!TextUtils.isEmpty(musicArray)) {
            try {
                JSONArray array = new JSONArray(musicArray);
                int len = array.length();
                if (len > 0) {
                    mn.bgMusics = new MateriaMusic[len];
                    for (int i = 0; i < len; i++) {
                        JSONObject o = array.getJSONObject(i);
                        MateriaMusic music = new MateriaMusic();
                        music.event = o.getInt("event");
                        music.name = o.getString("name");
                        music.fileName = o.getString("fileName");
                        mn.bgMusics[i] = music;
                    }
                }
            } catch (Exception e) {
            }
        }

        mn.autoDown = cursor.getInt(14);
        mn.shareType = cursor.getInt(15);

        return mn;
    }

}
