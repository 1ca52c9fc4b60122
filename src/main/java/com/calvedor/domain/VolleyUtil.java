/*
 * Builds the app-wide Volley request queue from the application object on the first call and
 * returns that same queue afterwards.
 */
package com.calvedor.domain;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.calvedor.app.AppApplication;

/**
 * The one Volley request queue of the app.
 */
public class VolleyUtil {
	private static RequestQueue requestQueue;

	/**
	 * Synchronized, so two threads calling at once can't each build a queue.
	 */
	public static synchronized RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(AppApplication.getApp());
		}
		return requestQueue;
	}
}
