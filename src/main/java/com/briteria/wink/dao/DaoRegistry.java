package com.briteria.wink.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.briteria.wink.annotation.RequestBinding;
import com.briteria.wink.cache.DbLifecycle;
import com.briteria.wink.cache.ModelRecord;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 所有DaoFactory的注册中心: 按模型类型查找Dao, 并把数据库的生命周期分发给各个工厂。
 * 每个工厂的表记在"models"表中({@link ModelRecord})。
 */
public class DaoRegistry implements DbLifecycle {
    private final Context context;
    private final Map<Class, DaoFactory> factories = new LinkedHashMap<>();
    private final Map<Class, Dao> daos = new HashMap<>();

    public DaoRegistry(Context context) {
        this.context = context.getApplicationContext();
    }

    public synchronized <K, E> void register(Class<E> modelClass, DaoFactory<K, E> factory) {
        factories.put(modelClass, factory);
        daos.remove(modelClass);
    }

    @SuppressWarnings("unchecked")
    public synchronized <K, E> Dao<K, E> getDao(Class<E> modelClass) {
        Dao<K, E> dao = daos.get(modelClass);
        if (dao == null) {
            DaoFactory<K, E> factory = factories.get(modelClass);
            if (factory != null) {
                dao = factory.createDao(context, this);
                daos.put(modelClass, dao);
            }
        }
        return dao;
    }

    @Override
    public synchronized void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE models (_id INTEGER PRIMARY KEY AUTOINCREMENT, tableName TEXT UNIQUE,"
                + " modelClass TEXT, version INTEGER, name TEXT)");
        for (DaoFactory factory : factories.values()) {
            factory.onCreate(db);
            RequestBinding binding = factory.getClass().getAnnotation(RequestBinding.class);
            if (binding != null) {
                ModelRecord.getDao().insertRecord(db, ModelRecord.fromModel(binding));
            }
        }
    }

    @Override
    public synchronized void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (DaoFactory factory : factories.values()) {
            factory.onUpgrade(db, oldVersion, newVersion);
        }
    }

    @Override
    public synchronized void onOpen(SQLiteDatabase db) {
        for (DaoFactory factory : factories.values()) {
            factory.onOpen(db);
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }

    public synchronized void release() {
        for (DaoFactory factory : factories.values()) {
            factory.release();
        }
        daos.clear();
    }
}
