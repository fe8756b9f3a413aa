/*
 * Holds one shared writable handle to the face material database, with a category table and a
 * material table. It is opened and closed through the same reference-counted get()/close() pair as
 * the other helpers. Its file name is fixed and does not follow DATABASE_VERSION. Its tables are
 * built only in onCreate, which SQLiteOpenHelper runs when the file is first created.
 */
package com.zalvilor.android.hicamera.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FaceDatabaseHelper extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;

    /**
     * A fixed name: changing DATABASE_VERSION keeps this same file and runs onUpgrade on it.
     */
    private static final String DATABASE_NAME = "face_material_2.0.db";

    public static final String DATABASE_FACEMATERIAL_TYPE = "face_material_type";

    public static final String DATABASE_FACEMATERIAL = "face_material";

    /**
     * lock 打开次数 1.打开关闭 成对出现 2.放在可能出错流程之前
     */
    private static int dbOpenCount = 0;
    private static volatile SQLiteDatabase db = null;

    private static FaceDatabaseHelper getDatabaseHelper(
            Context context,
            String database_name) {
        return new FaceDatabaseHelper(context, database_name);
    }

    /**
     * The count restarts at 1 whenever the handle is reopened, because clear() nulls db without
     * resetting the count.
     */
    public static synchronized SQLiteDatabase get(Context context) {
        dbOpenCount++;
        if (db == null) {
            dbOpenCount = 1;
            db = getDatabaseHelper(
                    context, DATABASE_NAME).getWritableDatabase();
        }
        return db;
    }

    public static synchronized void close(SQLiteDatabase database) {
        --dbOpenCount;
        if (dbOpenCount <= 0) {
            dbOpenCount = 0;
            if (database != null) {
                database.close();
                db = null;
            }
        }
    }

    public static void clear() {
        if (db != null) {
            db.close();
            db = null;
        }
    }

    private FaceDatabaseHelper(Context context, String name) {
        super(context, name, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        createFaceTypeTable(sqLiteDatabase);
        createFaceMaterialTable(sqLiteDatabase);
    }

    /**
     * Drops both tables, with every row in them, when the file's stored version is older than
     * DATABASE_VERSION.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + DATABASE_FACEMATERIAL_TYPE);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + DATABASE_FACEMATERIAL);

    }

    private void createFaceTypeTable(SQLiteDatabase sqLiteDatabase) {
        StringBuilder sb;
        sb = new StringBuilder();
        // A plain create table without if not exists. This runs only from onCreate on a new file,
        // where the table cannot exist yet.
        sb.append("create table ");
        sb.append(DATABASE_FACEMATERIAL_TYPE);
        sb.append("(");
        sb.append("id integer,"); //类型id
        sb.append("name text,"); //分类名称
        sb.append("update_time text,");//最后更新时间
        sb.append("PRIMARY KEY(id)");
        sb.append(")");
        sqLiteDatabase.execSQL(sb.toString());
    }

    private void createFaceMaterialTable(SQLiteDatabase sqLiteDatabase) {
        StringBuilder sb;
        sb = new StringBuilder();
        sb.append("create table ");
        sb.append(DATABASE_FACEMATERIAL);
        sb.append("(");
        sb.append("type_id integer,");//分类id
        sb.append("id integer,"); //物料id
        sb.append("name text,"); //物料名称
        sb.append("icon_url text,");//物料图标URL
        sb.append("url text,");//物料zip包URL
        sb.append("status int,"); //物料下载和使用状态
        sb.append("add_time text,"); //创建时间
        sb.append("update_time text,");//最后更新时间
        // Keyed on id alone, so a material id is unique across all type_id values. A later insert
        // with the same id fails or replaces, depending on the conflict strategy.
        sb.append("PRIMARY KEY(id)");
        sb.append(")");
        sqLiteDatabase.execSQL(sb.toString());
    }


}
