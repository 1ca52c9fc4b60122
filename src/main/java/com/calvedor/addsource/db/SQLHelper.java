package com.calvedor.addsource.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database of the user's newspapers, sections, section sources, categories and sub
 * categories. Each table's unique key is what identifies a row, so saving a row again replaces it.
 */
public class SQLHelper extends SQLiteOpenHelper {
	public static final String DB_NAME = "topnews.db";
	public static final int VERSION = 1;

	public static final String TABLE_NEWSPAPER = "newspaper";
	public static final String TABLE_SECTION = "section";
	public static final String TABLE_SECTION_SOURCE = "sectionsource";
	public static final String TABLE_CATEGORY = "category";
	public static final String TABLE_SUB_CATEGORY = "subcategory";

	private Context context;

	public SQLHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_NEWSPAPER + " (id INTEGER, name TEXT, orderId INTEGER,"
				+ " selected INTEGER, UNIQUE (id) ON CONFLICT REPLACE)");
		db.execSQL("CREATE TABLE " + TABLE_SECTION + " (id INTEGER, name TEXT, orderId INTEGER,"
				+ " selected INTEGER, UNIQUE (name) ON CONFLICT REPLACE)");
		db.execSQL("CREATE TABLE " + TABLE_SECTION_SOURCE + " (channel TEXT, id INTEGER, name TEXT,"
				+ " orderId INTEGER, selected INTEGER, UNIQUE (channel, id) ON CONFLICT REPLACE)");
		db.execSQL("CREATE TABLE " + TABLE_CATEGORY + " (id INTEGER, categoryid INTEGER, name TEXT,"
				+ " orderId INTEGER, hassubcategory INTEGER, selected INTEGER,"
				+ " UNIQUE (id, categoryid) ON CONFLICT REPLACE)");
		db.execSQL("CREATE TABLE " + TABLE_SUB_CATEGORY + " (id INTEGER, categoryid INTEGER,"
				+ " subcategoryid INTEGER, name TEXT, orderId INTEGER, selected INTEGER,"
				+ " UNIQUE (id, categoryid, subcategoryid) ON CONFLICT REPLACE)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
