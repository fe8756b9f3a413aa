/*
 * Manages one shared, reference-counted writable handle to the material database, which stores
 * material categories and the materials in them. onCreate and onOpen both call the two
 * create-if-not-exists builders. So onOpen does nothing when the tables exist and rebuilds them
 * after onUpgrade has dropped them. SQLiteOpenHelper runs onUpgrade before onOpen within the same
 * open, and that order is what makes the drop-then-recreate pairing work.
 */
package com.zalvilor.android.hicamera.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 2;

    /**
     * Resolves to material_2.0.db, so a version bump also switches to a new file name.
     */
    private static final String DATABASE_NAME = "material_" + DATABASE_VERSION + ".0.db";

    public static final String DATABASE_MATERIAL_TYPE = "material_type";

    public static final String DATABASE_MATERIAL = "material";

    public static final String DATABASE_FACEMATERIAL_TYPE = "face_material_type";

    /**
     * lock 打开次数 1.打开关闭 成对出现 2.放在可能出错流程之前
     */
    private static int dbOpenCount = 0;
    private static volatile SQLiteDatabase db = null;

    private static DatabaseHelper getDatabaseHelper(
            Context context,
            String database_name) {
        return new DatabaseHelper(context, database_name);
    }

    public static synchronized SQLiteDatabase get(Context context) {
        dbOpenCount++;
        if (db == null) {
            dbOpenCount = 1;
            db = getDatabaseHelper(
                    context, DATABASE_NAME).getWritableDatabase();
        }
        return db;
    }

    /**
     * Closes only when the count falls to 0. The argument is what gets closed, while the cached db
     * is reset to null.
     */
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

    /**
     * Not synchronized and ignores the count: every handle previously returned by get() is closed.
     * The next get() reopens the file with the count reset to 1.
     */
    public static void clear() {
        if (db != null) {
            db.close();
            db = null;
        }
    }

    private DatabaseHelper(Context context, String name) {
        super(context, name, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        createTypeTable(sqLiteDatabase);
        createMaterialTable(sqLiteDatabase);
    }

    /**
     * Drops both tables, so all stored categories and materials are lost when the stored version
     * is older. onOpen then recreates them empty.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // 表在 onOpen 中重建
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + DATABASE_MATERIAL_TYPE);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + DATABASE_MATERIAL);
    }

    private void createTypeTable(SQLiteDatabase sqLiteDatabase) {
        StringBuilder sb;
        sb = new StringBuilder();
        sb.append("create table if not exists ");
        sb.append(DATABASE_MATERIAL_TYPE);
        sb.append("(");
        sb.append("category integer,"); //类型
        sb.append("id integer,"); //素材类型id
        sb.append("name text,"); //分类名称
        sb.append("icon_selected text,"); //选中状态icon
        sb.append("icon_unselect text,");//未选中状态icon
        sb.append("update_time text,");//最后更新时间
        // Composite key: different categories may reuse an id, but a second insert of the same
        // (category, id) pair fails unless a conflict strategy such as replace is used.
        sb.append("PRIMARY KEY(category, id)");
        sb.append(")");
        sqLiteDatabase.execSQL(sb.toString());
    }

    private void createMaterialTable(SQLiteDatabase sqLiteDatabase) {
        StringBuilder sb;
        sb = new StringBuilder();
        sb.append("create table if not exists ");
        sb.append(DATABASE_MATERIAL);
        sb.append("(");
        sb.append("category integer,");//类型
        sb.append("type_id integer,");//分类id
        sb.append("id integer,"); //物料id
        sb.append("name text,"); //物料名称
        sb.append("icon_url text,");//物料图标URL
        sb.append("url text,");//物料zip包URL
        sb.append("status int,"); //物料下载和使用状态
        sb.append("collect int,"); //收藏状态
        sb.append("add_time text,"); //创建时间
        sb.append("update_time text,");//最后更新时间
        sb.append("musicTag int,");//是否含有音乐
        sb.append("zipLevel int,");//整个zip等级
        sb.append("mFileName text,");//file文件路径名
        sb.append("bgMusics text,");//背景音乐json字符串
        sb.append("autoDown text,");//是否预下载
        sb.append("shareType text,");//发布到社区的信息json字符串
        // Materials are unique per (category, type_id, id), so one material id can appear under
        // several categories or types.
        sb.append("PRIMARY KEY(category, type_id, id)");
        sb.append(")");
        sqLiteDatabase.execSQL(sb.toString());
    }

    /**
     * Runs on every open, after onCreate or onUpgrade. The if-not-exists clause makes it harmless
     * when the tables are already there.
     */
    @Override
    public void onOpen(SQLiteDatabase sqLiteDatabase) {
        createTypeTable(sqLiteDatabase);
        createMaterialTable(sqLiteDatabase);
    }

}
