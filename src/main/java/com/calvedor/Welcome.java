/*
 * Splash screen: fades the welcome view in over one second, then requests this build's portal list
 * from the server and opens NewsPortalActivity. On a good answer the portals are parsed, cached to
 * disk, given to NewsFactory and written to the database before moving on. An outdated version, a
 * parse error or a network error ends at the same redirect. Meanwhile the disk cache is created on
 * a background task, and builds whose application id matches also schedule a repeating alert
 * broadcast.
 */
package com.calvedor;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.selvitec.bean.DiskCacheUtil;
import com.selvitec.bean.NewsFactory;
import com.selvitec.bean.NewsFactoryBase;
import com.selvitec.bean.NewsPortal;
import com.calvedor.addsource.bean.NewspaperManage;
import com.calvedor.addsource.bean.SectionManage;
import com.calvedor.addsource.db.SQLHelper;
import com.calvedor.app.AppApplication;
import com.calvedor.bean.PsiSetting;
import com.calvedor.domain.VolleyUtil;
import com.calvedor.tool.TopNewsReceiver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Welcome extends Activity {

	/**
	 * The inflated welcome layout, kept so the fade animation runs on it.
	 */
	private View view;
	private AlphaAnimation start_anima;
    private PendingIntent pendingIntent;
	/**
	 * Cleared on every path that ends in redirectTo.
	 */
	private boolean isLoading = true;
    /**
     * Version this client expects. The success listener compares the server's version with it and
     * stores it when the user dismisses the update prompt.
     */
    private static Integer API_VERSION = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		view = View.inflate(this, R.layout.welcome, null);
		setContentView(view);

		// For Lollipop and above, we draw screen upon Status bar.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(getResources().getColor(R.color.welcome_statusbar_color));
		}

		initData();

		// The application id decides build-specific behaviour here and in requestNewsList.
		if (BuildConfig.APPLICATION_ID.contains("topnewssg")) {
			//Only the SG build schedules the alert service
			initService();
		}
	}

	private void initData()
	{
		// Fades from 30% to full opacity over 1000 ms. The request starts only when the fade ends,
		// so the splash shows for at least one second.
		start_anima = new AlphaAnimation(0.3f, 1.0f);
		start_anima.setDuration(1000);
		view.startAnimation(start_anima);

		start_anima.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {	}
			@Override
			public void onAnimationRepeat(Animation animation) { }

			@Override
			public void onAnimationEnd(Animation animation) {
                //Async Fetch info from server
                requestNewsList();
            }
        });

        //Initialize Disk cache
        new AsyncTask<Void, Void, Void>(){

            @Override
            protected Void doInBackground(Void... params) {
                // Cache creation runs off the main thread, in parallel with the fade. The response
                // listener later reads and writes this same cache.
                DiskCacheUtil.getCacheUtil().createDiskCache(getApplicationContext());
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {

            }

        }.execute();
	}

    private void initService()
    {
        // Nothing is scheduled while alerts are off.
        if(!PsiSetting.isAlertOn(getApplicationContext()))
            return;

        int updateFreq = PsiSetting.getUpdateFreq(getApplicationContext());
        // updateFreq 0 gives 15 minutes, 2 to 6 give 1, 2, 4, 12 and 24 hours, and 1 or any other
        // value keeps 30 minutes. Example: 3 gives 2*60*60*1000 = 7,200,000 ms.
        int interval = 30 * 60 * 1000; //30 mins as default
        switch(updateFreq)
        {
            case 0:
                interval = 15 * 60 * 1000; //15 MINS
                break;
            case 1:
                break;
            case 2:
                interval = 60 * 60 * 1000; //1 hr
                break;
            case 3:
                interval = 2 * 60 * 60 * 1000; //2 hrs
                break;
            case 4:
                interval = 4 * 60 * 60 * 1000; //4 hrs
                break;
            case 5:
                interval = 12 * 60 * 60 * 1000; //12 hrs
                break;
            case 6:
                interval = 24 * 60 * 60 * 1000; //24 hrs
                break;
        }

        Intent intent = new Intent(this, TopNewsReceiver.class);
        pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
        AlarmManager alarms = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
        // Wakes the device on elapsed real time. It first fires one interval from now, then every
        // interval, broadcasting to TopNewsReceiver. The same request code and an equal intent
        // yield the same PendingIntent, so each launch replaces the earlier alarm.
        alarms.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + interval,
                interval, pendingIntent);
    }

	/**
	 * finish removes the splash from the back stack, so pressing back on the portal screen does
	 * not return here.
	 */
	private void redirectTo() {
        Intent intent = new Intent(getApplicationContext(), NewsPortalActivity.class);
		startActivity(intent);
		finish();
	}

    private void requestNewsList()
    {
        String url;
        RequestQueue requestQueue = VolleyUtil.getRequestQueue();

        // The endpoint is chosen by application id; an id matching none of the tokens uses the
        // same endpoint as the first branch.
        if (BuildConfig.APPLICATION_ID.contains("topnewssg"))
            url = "http://api.newsfeed.example:8080/topnews/v1.0/app/sgnews";
        else if(BuildConfig.APPLICATION_ID.contains("twnews"))
            url = "http://api.newsfeed.example:8080/topnews/v1.0/app/twnews";
        else if(BuildConfig.APPLICATION_ID.contains("topnewshk"))
            url = "http://api.newsfeed.example:8080/topnews/v1.0/app/hknews";
        else if(BuildConfig.APPLICATION_ID.contains("topnewsmy"))
            url = "http://api.newsfeed.example:8080/topnews/v1.0/app/mynews";
        else
            url = "http://api.newsfeed.example:8080/topnews/v1.0/app/sgnews";

        JsonObjectRequest reqNewsList = new JsonObjectRequest(Request.Method.GET, url, null,
                createMyReqSuccessListener(),
                createMyReqErrorListener());

        // Volley calls both listeners on the main thread, so they can show dialogs and start
        // activities.
        requestQueue.add(reqNewsList);
    }

    private Response.Listener<JSONObject> createMyReqSuccessListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Integer ver = Integer.valueOf(response.getInt("version"));
                    String ver_past = DiskCacheUtil.getCacheUtil().getStringFromDiskCache("version_check");
                    // The update prompt appears only when the server's version differs and
                    // API_VERSION has not already been stored as dismissed. In that case the
                    // portal list in the response is not read.
                    if (ver !=  API_VERSION && (ver_past == null || !ver_past.equals(API_VERSION.toString())))
                    {
                        String message = getString(R.string.dialog_message_version_old);

                        new AlertDialog.Builder(Welcome.this)
                                .setTitle("Version Check")
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // OK opens the main screen first and then the store page
                                        // for this application id.
                                        redirectTo();
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + BuildConfig.APPLICATION_ID)));
                                    }
                                })
                                .setNegativeButton("Dismiss", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Stores API_VERSION under version_check so the prompt is
                                        // not shown again for this client version.
                                        DiskCacheUtil.getCacheUtil().editStringToDiskCache("version_check", API_VERSION.toString());
                                        redirectTo();
                                    }
                                })
                                .setMessage(message)
                                .setCancelable(false)
                                .create()
                                .show();
                    } else {
                        // portalList holds a JSON array as a string. Each entry becomes a
                        // NewsPortal keyed by its source id, so a later entry with the same id
                        // replaces an earlier one.
                        JSONArray newsList = new JSONArray(response.getString("portalList"));

                        SparseArray<NewsPortal> portalList = new SparseArray<>();
                        for (int i = 0; i < newsList.length(); i++) {
                            JSONObject obj = newsList.getJSONObject(i);
                            NewsPortal newsPortal = new NewsPortal();
                            newsPortal.fromJson(obj);
                            portalList.put(newsPortal.getSourceId(), newsPortal);
                        }

                        // An empty list is not written, so the list already on disk stays.
                        if (newsList.length() > 0) {
                            DiskCacheUtil.getCacheUtil().editStringToDiskCache(NewsFactoryBase.PORTAL_LIST_KEY, newsList.toString());
                        }

                        /* Put News Portal(sources) and newspaper array into NewsFactory
                         * and also keep the newspaper URL template and default settings for newspaper.
                         */
                        NewsFactoryBase newsFactory = NewsFactory.getInstance();
                        // The factory receives the new portals before both database managers are
                        // upgraded with the same array.
                        newsFactory.setNewsPortals(portalList);
                        newsFactory.analyseChannelInfo(portalList);

                        /* Register NewsPortal/NewsSection database while version change*/
                        SQLHelper sqlHelper = AppApplication.getApp().getSQLHelper();

                        /*initial NewsPortals, insert to database*/
                        NewspaperManage.getManage(sqlHelper).onUpgrade(sqlHelper, portalList);

                        /*initial NewsSections, insert to database*/
                        SectionManage.getManage(sqlHelper).onUpgrade(sqlHelper, portalList);

                        isLoading = false;
                        redirectTo();
                    }
                }
                catch (JSONException je) {
                    // An answer that does not parse counts as no answer: the main screen opens
                    // with the portals already known.
                    isLoading = false;
                    redirectTo();
                }
            }
        };
    }

    private Response.ErrorListener createMyReqErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                isLoading = false;
                redirectTo();
            }
        };
    }
}
