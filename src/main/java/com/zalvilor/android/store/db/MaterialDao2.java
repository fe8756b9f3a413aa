/*
 * Static data-access methods that store StrickerProduct rows in the store_material table and read
 * them back. Every method borrows the shared connection from MaterialDbHelper.getDatabase and
 * returns it with releaseDatabase in a finally block, which keeps the helper's open count
 * balanced. toContentValues and fromCursor convert between a product and a row. Lookups key on the
 * id column, and queryPendingUpload selects rows with status 1, which StickerStoreUploader later
 * changes to 2. Failures are swallowed, printed only in debug builds, and produce the method's
 * default result.
 */
package com.zalvilor.android.store.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalvilor.android.store.bean.StrickerProduct;
import com.ralsadex.framework.log.NLog;

import java.util.ArrayList;
import java.util.List;

public class MaterialDao2 {



    /**
     * Inserts only when no row with this id exists, so a repeated call leaves the first stored row
     * unchanged; hasProduct borrows and releases the database itself before this method takes it.
     */
    public static void insertProduct(Context context, StrickerProduct product) {
        if (hasProduct(context,product)) {
            return;
        }
        SQLiteDatabase db = MaterialDbHelper.getDatabase(context);
        try {
            // The product's own id is written explicitly, so the autoincrement value is not used;
            // a failed insert is only logged in debug.
            db.insert(MaterialDbHelper.TABLE_NAME, null, toContentValues(product));
        } catch (Exception e) {
            if(NLog.isDebug()){
                NLog.printStackTrace(e);
            }
        } finally {
            MaterialDbHelper.releaseDatabase(db);
        }
    }

    /**
     * Returns true when at least one row matches the product id, and false both when none does and
     * when the query throws.
     */
    public static boolean hasProduct(Context context, StrickerProduct product) {
        boolean result = false;
        Cursor cursor=null;
        SQLiteDatabase db = MaterialDbHelper.getDatabase(context);
        try {
            cursor = db.query(MaterialDbHelper.TABLE_NAME, null, "id = ?", new String[]{String.valueOf(product.id)}, null, null, null, null);
            if (cursor != null) {
                result = cursor.getCount() > 0;
            }
        } catch (Exception e) {
            if(NLog.isDebug()){
                NLog.printStackTrace(e);
            }
        } finally {
            if(cursor!=null){
                cursor.close();
            }
            MaterialDbHelper.releaseDatabase(db);
        }
        return result;
    }

    /**
     * 更新数据
     *
     * @param product
     */
    public static void updateProduct(Context context, StrickerProduct product) {
        SQLiteDatabase db = MaterialDbHelper.getDatabase(context);
        ContentValues values = toContentValues(product);
        try {
            // Every column is rewritten from the product and matched by id; when no row has that
            // id, ret is 0 and nothing is inserted, so a product never passed to insertProduct
            // stays absent.
            int ret = db.update(MaterialDbHelper.TABLE_NAME, values, "id = ?", new String[]{String.valueOf(product.id)});
            if (NLog.isDebug()) {
                NLog.d("updateMaskMaterialStatusAndCollect", "ret : %d", ret);
            }
        } catch (Exception e) {
            if(NLog.isDebug()){
                NLog.printStackTrace(e);
            }
        } finally {
            MaterialDbHelper.releaseDatabase(db);
        }
    }


    /**
     * Because id is the primary key, at most one row matches; the loop keeps the last row read,
     * and null is returned when nothing matches or the query fails.
     */
    public static StrickerProduct queryById(Context context, int id) {
        SQLiteDatabase db = MaterialDbHelper.getDatabase(context);
        Cursor c = null;
        StrickerProduct result = null;
        try {
            c = db.query(MaterialDbHelper.TABLE_NAME, null, "id = ?", new String[]{String.valueOf(id)}, null, null, null, null);
            if (c != null) {
                while (c.moveToNext()) {
                    result= fromCursor(c);
                }
            }
        } catch (Exception e) {
            if(NLog.isDebug()){
                NLog.printStackTrace(e);
            }
        } finally {
            if(c!=null){
                c.close();
            }
            MaterialDbHelper.releaseDatabase(db);
        }
        return result;
    }



    /**
     * 根据支付类型查询
     *
     * @param context
     */
    public static List<StrickerProduct> queryByPayType(Context context, int payType) {
        Cursor c = null;
        SQLiteDatabase db = null;
        // The list is created before the try, so an empty list, never null, is returned when
        // nothing matches or the query throws.
        List<StrickerProduct> result = new ArrayList<>();
        try {
            db = MaterialDbHelper.getDatabase(context);
            c = db.query(MaterialDbHelper.TABLE_NAME, null, "payType = ?", new String[]{String.valueOf(payType)}, null, null, null, null);
            if (c != null) {
                while (c.moveToNext()) {
                    result.add(fromCursor(c));
                }
            }
        } catch (Exception e) {
            if(NLog.isDebug()){
                NLog.printStackTrace(e);
            }
        } finally {
            if (c != null) {
                c.close();
            }
            MaterialDbHelper.releaseDatabase(db);
        }
        return result;
    }

    /**
     * Reads the whole row for id but returns only its downloadStatus; for a missing row or a
     * failed read it returns the value a freshly constructed StrickerProduct holds, so callers
     * cannot tell these cases apart from a row in that state.
     */
    public static int queryDownloadStatus(Context context, int id) {
        SQLiteDatabase db = MaterialDbHelper.getDatabase(context);
        Cursor c = null;
        StrickerProduct result = null;
        try {
            c = db.query(MaterialDbHelper.TABLE_NAME, null, "id = ?", new String[]{String.valueOf(id)}, null, null, null, null);
            if (c != null) {
                while (c.moveToNext()) {
                    result= fromCursor(c);
                }
            }
        } catch (Exception e) {
            if(NLog.isDebug()){
                NLog.printStackTrace(e);
            }
        } finally {
            if(c!=null){
                c.close();
            }
            MaterialDbHelper.releaseDatabase(db);
        }
        return result != null ? result.downloadStatus : new StrickerProduct().downloadStatus;
    }

    /**
     * Collects every row with status 1; a successful report in StickerStoreUploader sets status 2,
     * which removes the row from later results.
     */
    public static List<StrickerProduct> queryPendingUpload(Context context) {
        List<StrickerProduct> results = new ArrayList<>();
        SQLiteDatabase db = MaterialDbHelper.getDatabase(context);
        Cursor c=null;
        try {
            c = db.query(MaterialDbHelper.TABLE_NAME, null, "status = ?",
                    new String[]{ "1"}, null, null, null, null);
            if (c != null) {
                while (c.moveToNext()) {
                    results.add(fromCursor(c));
                }
            }
        } catch (Exception e) {
            if(NLog.isDebug()){
                NLog.printStackTrace(e);
            }
        } finally {
            if(c!=null){
                c.close();
            }
            MaterialDbHelper.releaseDatabase(db);
        }
        return results;
    }




    /**
     * Keys must match the column names in MaterialDbHelper.createTable, which differ from the
     * field names, for example renderings to render_rings and gpProductId to gp_product.
     */
    private static ContentValues toContentValues(StrickerProduct product) {
        ContentValues values = new ContentValues();
        values.put("render_rings", product.renderings);
        values.put("id", product.id);
        values.put("name", product.name);
        values.put("soft", product.soft);
        values.put("gp_product", product.gpProductId);
        values.put("status", product.status);
        values.put("description", product.description);
        values.put("banner", product.banner);
        values.put("click_icon", product.clickIcon);
        values.put("unclick_icon", product.unClickIcon);
        values.put("zip_url", product.zipUrl);
        values.put("account_id", product.accountId);
        values.put("download_status", product.downloadStatus);
        values.put("orderid", product.orderId);
        values.put("payType", product.payType);
        values.put("use_name", product.useName);
        return values;
    }


    /**
     * Reads columns by position, not by name, so it relies on queries selecting all columns with a
     * null projection, in createTable's order: render_rings at 0, id at 1, through use_name at 15.
     * Adding or reordering a table column without updating these indexes shifts every later field.
     */
    private static StrickerProduct fromCursor(Cursor cursor) {

        StrickerProduct product = new StrickerProduct();
        product.renderings= cursor.getString(0);
        product.id= cursor.getInt(1);
        product.name= cursor.getString(2);
        product.soft= cursor.getString(3);
        product.gpProductId= cursor.getString(4);
        product.status= cursor.getInt(5);
        product.description= cursor.getString(6);
        product.banner= cursor.getString(7);
        product.clickIcon= cursor.getString(8);
        product.unClickIcon= cursor.getString(9);
        product.zipUrl= cursor.getString(10);
        product.accountId= cursor.getString(11);
        product.downloadStatus = cursor.getInt(12);
        product.orderId = cursor.getString(13);
        product.payType = cursor.getInt(14);
        product.useName = cursor.getString(15);
        return product;
    }

}
