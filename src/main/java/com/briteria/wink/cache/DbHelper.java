package com.briteria.wink.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.briteria.wink.util.ErrorUtils;

/**
 * 下载库的数据库, 表的创建和升级交给{@link DbLifecycle}
 */
public class DbHelper extends SQLiteOpenHelper {
    private static DbHelper instance;
    private final DbLifecycle lifecycle;

    private DbHelper(Context context, StoreConfig config, DbLifecycle lifecycle) {
        super(context.getApplicationContext(), config.name, null, config.version);
        this.lifecycle = lifecycle;
    }

    public static synchronized DbHelper init(Context context, StoreConfig config, DbLifecycle lifecycle) {
        if (instance == null) {
            instance = new DbHelper(context, config, lifecycle);
        }
        return instance;
    }

    public static synchronized DbHelper getInstance() {
        return instance;
    }

    /** 关闭数据库, 下次{@link #init}重新打开 */
    public static synchronized void release() {
        if (instance != null) {
            instance.close();
            instance = null;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        lifecycle.onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        lifecycle.onUpgrade(db, oldVersion, newVersion);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        lifecycle.onOpen(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        lifecycle.onDowngrade(db, oldVersion, newVersion);
    }

    /**
     * 数据库出错时关闭连接, 下次读写时重新打开
     */
    public void onDatabaseError(SQLiteException e) {
        ErrorUtils.handle(e);
        close();
    }
}
