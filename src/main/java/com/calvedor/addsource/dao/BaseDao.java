package com.calvedor.addsource.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calvedor.addsource.bean.NewsDBItem;
import com.calvedor.addsource.db.SQLHelper;
import com.calvedor.app.AppApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes the rows of one table of SQLHelper. Rows come back in orderId order, each as a
 * map from column name to its text.
 */
public abstract class BaseDao {
	private final SQLHelper helper;
	private final String table;

	protected BaseDao(Context context, String table) {
		this.helper = ((AppApplication) context.getApplicationContext()).getSQLHelper();
		this.table = table;
	}

	protected abstract ContentValues toValues(NewsDBItem item);

	public boolean addCache(NewsDBItem item) {
		return helper.getWritableDatabase().insert(table, null, toValues(item)) != -1;
	}

	public boolean deleteCache(String whereClause, String[] whereArgs) {
		return helper.getWritableDatabase().delete(table, whereClause, whereArgs) > 0;
	}

	public List<Map<String, String>> listCache(String selection, String[] selectionArgs) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query(table, null, selection, selectionArgs, null, null, "orderId");
		try {
			while (cursor.moveToNext()) {
				Map<String, String> row = new HashMap<String, String>();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					row.put(cursor.getColumnName(i), cursor.getString(i));
				}
				list.add(row);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	public void clearFeedTable() {
		helper.getWritableDatabase().delete(table, null, null);
	}
}
