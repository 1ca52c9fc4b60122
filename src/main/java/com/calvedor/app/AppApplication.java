/*
 * Keeps a static reference to the running application, set in onCreate, and builds the database
 * helper from the application context on first request.
 */
package com.calvedor.app;

import android.app.Application;

import com.calvedor.addsource.db.SQLHelper;

/**
 * The application: holds the one database helper of the process.
 */
public class AppApplication extends Application {
	private static AppApplication app;
	private SQLHelper sqlHelper;

	@Override
	public void onCreate() {
		super.onCreate();
		app = this;
	}

	public static AppApplication getApp() {
		return app;
	}

	public synchronized SQLHelper getSQLHelper() {
		if (sqlHelper == null) {
			sqlHelper = new SQLHelper(getApplicationContext());
		}
		return sqlHelper;
	}
}
