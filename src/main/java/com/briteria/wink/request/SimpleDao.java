/*
 * Persists SimpleUrl records in the simples table, mapping fields to columns through readRecord
 * and buildValues. Rows are addressed by their key column, which holds the value
 * SimpleUrl.getTitle returns, though update prefers the row id once one is set. getAll reads every
 * row, validates each one and deletes the failures after the cursor is closed. The constructor is
 * private, so instances come from the nested factory, whose schema hooks are empty.
 */
package com.briteria.wink.request;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.briteria.wink.annotation.RequestBinding;
import com.briteria.wink.dao.AbstractDao;
import com.briteria.wink.dao.Dao;
import com.briteria.wink.dao.DaoFactory;
import com.briteria.wink.dao.DaoRegistry;
import com.briteria.wink.util.CloseUtils;
import com.briteria.wink.util.LogUtils;
import com.briteria.wink.util.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SimpleDao extends AbstractDao<String, SimpleUrl> {
	private SimpleDao(final Context context) {
		super(context);
	}

	@Override
	public SimpleUrl readRecord(Cursor cursor) {
		final SimpleUrl url = new SimpleUrl();

		url.setRowId(cursor.getInt(0));
		url.key = cursor.getString(cursor.getColumnIndex("key"));
		url.name = cursor.getString(cursor.getColumnIndex("title"));
		url.tag = cursor.getString(cursor.getColumnIndex("tag"));
		url.url = cursor.getString(cursor.getColumnIndex("url"));
		url.mime = cursor.getString(cursor.getColumnIndex("mime"));
		url.ext = cursor.getString(cursor.getColumnIndex("ext"));

		return url;
	}

	@Override
	public ContentValues buildValues(SimpleUrl url) {
		final ContentValues values = new ContentValues();
		values.put("key", url.key);
		values.put("title", url.name);
		values.put("tag", url.tag);
		values.put("url", url.url);
		values.put("mime", url.mime);
		values.put("ext", url.ext);
		return values;
	}

	/**
	 * Returns false when SQLite reports -1; on success the new row id is stored back on url,
	 * narrowed to int.
	 */
	public boolean insert(SQLiteDatabase db, SimpleUrl url) {
		final long id = db.insert("simples", null, buildValues(url));
		if (id != -1) {
			url.setRowId((int) id);
		}
		return id != -1;
	}

	/**
	 * A positive row id selects the row by _id, else by key (getTitle returns the key).
	 */
	public boolean update(SQLiteDatabase db, SimpleUrl url) {
		final String where;
		final String[] args;
		if (url.getRowId() > 0) {
			where = "_id=?";
			args = new String[] { String.valueOf(url.getRowId()) };
		} else {
			where = "key=?";
			args = new String[] { url.getTitle() };
		}

		final ContentValues values = buildValues(url);
		// Dropping key means an update never changes which key a row is stored under.
		values.remove("key");

		int count = 0;
		// An exception is printed and reported as false, the same as zero rows changed.
		try {
			count = db.update("simples", values, where, args);
		} catch (Exception ex){
			ex.printStackTrace();
		}

		return count > 0;
	}

	@Override
	public boolean exists(SQLiteDatabase db, String key) {
		final String[] selectionArgs = { key };
		Cursor cursor = null;
		try {
			cursor = db.query("simples", null, "key=?", selectionArgs, null, null, null);
			return cursor != null && cursor.moveToNext() && cursor.getCount() > 0;
		} catch (Exception e){
			return false;
		} finally {
			CloseUtils.close(cursor);
		}
	}

	@Override
	public Set<String> getAllKeys() {
		Set<String> keys = null;
		final Cursor cursor = getReadableDatabase().query("simples", new String[] { "key" }, null,
				null, null, null, null);
		try {
			if (cursor != null && cursor.getCount() > 0) {
				keys = new HashSet<String>(cursor.getCount());
				while (cursor.moveToNext()) {
					keys.add(cursor.getString(0));
				}
			}
		} finally {
			CloseUtils.close(cursor);
		}
		return keys;
	}

	@Override
	public Collection<SimpleUrl> getAll() {
		Collection<SimpleUrl> values = null;
		List<SimpleUrl> deletes = null;
		final Cursor cursor = getReadableDatabase().rawQuery("SELECT * FROM simples", null);

		try{
			if (cursor != null && cursor.moveToNext()) {
				values = new ArrayList<SimpleUrl>(cursor.getCount());
				do {
					final SimpleUrl url = readRecord(cursor);
					try {
						validate(url);
						values.add(url);
					} catch (Exception e) {
						LogUtils.logException(e);
						if (deletes == null) {
							deletes = new ArrayList<SimpleUrl>();
						}
						deletes.add(url);
					}
				} while (cursor.moveToNext());
			}
		} finally{
			CloseUtils.close(cursor);
		}

		if (deletes != null) {
			batchDelete(deletes);
		}

		return values;
	}

	@Override
	public SimpleUrl getByKey(String key) {
		SimpleUrl url = null;
		final Cursor cursor = getReadableDatabase().rawQuery(
				"SELECT * FROM simples where key=?",
				new String[] { key });
		try{
			if (cursor != null && cursor.moveToNext()) {
				url = readRecord(cursor);
			}
		} finally{
			CloseUtils.close(cursor);
		}
		return url;
	}

	@Override
	public void delete(SimpleUrl url) {
		final SQLiteDatabase db = getWritableDatabase();
		// Matches on key via getTitle, so it works even when the row id was never set.
		db.delete("simples", "key=?", new String[] { url.getTitle() });
	}

	@Override
	public void batchDelete(List<SimpleUrl> urls) {
		if (Utils.isEmpty(urls)) {
			return;
		}
		if (urls.size() == 1) {
			delete(urls.get(0));
			return;
		}
		final SQLiteDatabase db = getWritableDatabase();
		final String[] whereArgs = new String[1];
		db.beginTransaction();
		try {
			for (final SimpleUrl url : urls) {
				whereArgs[0] = url.getTitle();
				db.delete("simples", "key=?", whereArgs);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

    /**
     * Binds the DAO to the path simples; the schema and release hooks are empty, so this factory
     * creates no table itself.
     */
    @RequestBinding(name = "Simple URL Resource", path = "simples", handlerClass = SimpleUrl.class)
	public static class SimpleDaoFactory implements DaoFactory<String, SimpleUrl> {
		@Override
		public void onCreate(SQLiteDatabase db) {
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

		@Override
		public void onOpen(SQLiteDatabase db) {
		}

		@Override
		public Dao<String, SimpleUrl> createDao(Context context, DaoRegistry registry) {
			return new SimpleDao(context);
		}

		@Override
		public void release() {
		}

	}
}
