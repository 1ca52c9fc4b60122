/*
 * Shows one news article either as parsed text with a headline image or as the original page in a
 * WebView. onCreateView reads the NewsEntity and web-view flag from the activity's intent, binds
 * the views, checks the disk cache and network, and starts LoadNewsContent. That task reads the
 * cached document off the UI thread and extracts title, time and HTML. onProgressUpdate then picks
 * which mode to show, and onPostExecute scales the headline bitmap. The font-size preference
 * drives both the text size and the WebView zoom, onPause cancels an unfinished load and onResume
 * starts it again.
 */
package com.calvedor.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.view.ActionMode;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvitec.bean.DiskCacheUtil;
import com.selvitec.bean.NewsContentParser;
import com.selvitec.bean.NewsEntity;
import com.selvitec.bean.NewsFactory;
import com.selvitec.bean.NewsPortal;
import com.selvitec.bean.Util;
import com.calvedor.ContentActivity;
import com.calvedor.BuildConfig;
import com.calvedor.R;
import com.calvedor.base.ITaskFinished;
import com.calvedor.domain.VolleyUtil;
import com.calvedor.tool.CustomLinkMovementMethod;
import com.calvedor.tool.URLImageParser;
import com.calvedor.SubCategoryActivity;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.nodes.Document;

public class ContentFragment extends Fragment implements ITaskFinished {

	/**
	 * Current load task, replaced by freshContent, onCreateView and onResume; onPause cancels it
	 * only while it is unfinished.
	 */
	public LoadNewsContent asyncLoad;
	/**
	 * bCached records whether the disk cache holds a string under the article link; bNightMode
	 * picks which top progress bar is shown.
	 */
	private boolean bCached, bNightMode;
	private TextView contentView;
	private ToastHandler mHandler;		
	private NewsPortal portal;
	private NewsContentParser contentParser;
	private URLImageParser imageParser;
	private String portalUrl, publishedTime;
	/**
	 * onPause calls notifyAll on this monitor, which wakes any thread waiting on it.
	 */
	Object lock = new Object();
	private Bitmap headlineBmp;
	private String title, htmlNews;
	/**
	 * True means show the original page in the WebView instead of parsed text; it starts from the
	 * intent and is also set true by the task on failure or empty HTML, and by the request error
	 * listener.
	 */
	private boolean flgWebView; 
	private Button btnOriginal;
	private WebView wv;									
	private TextView tvTitle, txtPublishedTime;
	private ProgressBar mProgressBar, topProgressBar, topProgressBarNight;
	private DisplayMetrics metrics;
	private ImageView refreshBtn;
	private ScrollView scrollContent;
	private View mView;
	private AdView mAdView;
	SharedPreferences mPrefs;
	SharedPreferences.Editor prefsEditor;
	private ActionMode mActionMode;
	/**
	 * Built on the background thread from htmlNews with imageParser, and reused by updateHeight to
	 * measure the text.
	 */
	private Spanned htmlSpannable;  
    private NewsEntity newsEntity;	
    /**
     * Cleared at the start of doInBackground and set true once cached news is found or a server
     * response or error arrives.
     */
    private boolean isNewLoaded = false;
    /**
     * Static, so every instance shares it; updateTextViewHeight posts its delayed runnables here.
     */
    private static Handler handlerTimer = new Handler(); 
    /**
     * Image height reported by imageParser; only a value above zero triggers a remeasure.
     */
    private int imgsHeight;
	
	/**
	 * Works only when the network is available. It then hides the refresh button, shows the
	 * progress bar that matches night mode, and on Honeycomb and later runs the task on the
	 * thread-pool executor so it does not queue behind other AsyncTasks.
	 */
	public void freshContent() {
		
		if (NewsFactory.getInstance().checkNetworkAvailable(getActivity().getApplicationContext(), true)) {				
			refreshBtn.setVisibility(View.GONE);
			if (bNightMode) {
				topProgressBarNight.setVisibility(View.VISIBLE);
			} else
				topProgressBar.setVisibility(View.VISIBLE);
			asyncLoad = new LoadNewsContent();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				asyncLoad.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			else
				asyncLoad.execute();					
		}
	}

	// Start of view
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Preferences are read first because night mode, image loading and font size all come from
		// them.
		mPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
		mView = inflater.inflate(R.layout.fragment_content, container,false);		
		
		// Get intent data		
		if (isAdded()) {
			// When the fragment is not added, the inflated view is returned with nothing bound and
			// no load started.
			Intent intent = getActivity().getIntent();			
			flgWebView = intent.getBooleanExtra(SubCategoryActivity.WEBVIEW_MESSAGE, false);
        	// getSerializableExtra returns null when the extra is missing, and the next lines call
        	// methods on newsEntity, so this extra is required.
        	newsEntity = (NewsEntity)intent.getSerializableExtra(Util.NEWS_ENTITY);			

			metrics = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

			// Parser and portal are looked up by the same source id; portalUrl becomes the base
			// for image URLs when the entity's pictures are not full URLs.
			contentParser = NewsFactory.getInstance().getContentParser(newsEntity.getNewsSourceId());
			portal = NewsFactory.getInstance().getPortal(newsEntity.getNewsSourceId());
			portalUrl = portal.getPortalLink();
			
			// Get UI resources
			mProgressBar = (ProgressBar) mView.findViewById(R.id.progress_bar);
			topProgressBar = (ProgressBar) mView.findViewById(R.id.top_progress);
			topProgressBarNight = (ProgressBar) mView.findViewById(R.id.top_progress_night);
			// All content views start hidden, and onProgressUpdate reveals either the WebView or
			// the text views.
			mProgressBar.setVisibility(View.GONE);
				
			wv = (WebView) mView.findViewById(R.id.webPage);
			wv.setVisibility(View.GONE);
			tvTitle = (TextView) mView.findViewById(R.id.news_title);
			tvTitle.setVisibility(View.GONE);
			txtPublishedTime = (TextView) mView.findViewById(R.id.publish_time);
			txtPublishedTime.setVisibility(View.GONE);
			contentView = (TextView) mView.findViewById(R.id.news_content);
			contentView.setVisibility(View.GONE);	

			// set line spacing = 1.3
			contentView.setLineSpacing(0, 1.3f);
			
			scrollContent = (ScrollView) mView.findViewById(R.id.scroll_content);
			
			btnOriginal = (Button) mView.findViewById(R.id.btnOriginal);
			btnOriginal.setVisibility(View.GONE);
			
			refreshBtn = (ImageView) mView.findViewById(R.id.refresh_btn);
			refreshBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					freshContent();
				}
			});

			bNightMode = mPrefs.getBoolean(Util.NIGHT_MODE, false);		
			if (bNightMode) {
				btnOriginal.setBackgroundResource(R.drawable.round_button_night);
				topProgressBarNight.setVisibility(View.VISIBLE);
			}
			else {
				btnOriginal.setBackgroundResource(R.drawable.round_button);
				topProgressBar.setVisibility(View.VISIBLE);
			}
				
			if (isAdded()) {
				// The task copies this handler when it is constructed, so the handler must exist
				// before the task is created below.
				mHandler = new ToastHandler(getActivity());
			}
			// These outputs are reset so onProgressUpdate never shows values left from an earlier
			// view.
			title = null;
			publishedTime = null;
			htmlNews = null;
			headlineBmp = null;
			
			
			// Only whether a cached string exists for the link matters here; its content is not
			// used.
			DiskCacheUtil cacheUtil = DiskCacheUtil.getCacheUtil();
			String cachedUrl = cacheUtil.getStringFromDiskCache(newsEntity.getLink());		
			if (cachedUrl != null) 
				bCached = true;			
			else
				bCached = false;
			
			// The load is skipped only when offline with no cached copy, for example offline but
			// cached still starts the task; when skipped, the refresh button replaces the progress
			// bars.
			if ((!NewsFactory.getInstance().checkNetworkAvailable(getActivity().getApplicationContext(), true) && !bCached)) {
				refreshBtn.setVisibility(View.VISIBLE);
				mProgressBar.setVisibility(View.GONE);
				topProgressBar.setVisibility(View.GONE);
				topProgressBarNight.setVisibility(View.GONE);
			} else {
				asyncLoad = new LoadNewsContent();
				// Unlike freshContent, this uses execute(), the default executor.
				asyncLoad.execute();
			}
		}
		return mView;
	}
	
	/**
	 * doInBackground gathers the content, publishProgress(0) hands it to the UI thread to choose
	 * text or web mode, and onPostExecute adds the headline image.
	 */
	public class LoadNewsContent extends AsyncTask<Void, Integer, Void> {
		Document doc;
		/**
		 * This field shadows the fragment's title: doInBackground writes it and onProgressUpdate
		 * shows it, while the fragment's field stays as reset.
		 */
		String title;
		NewsEntity news;
		// The task keeps its own references to what its background work reads, because
		// onDestroyView clears the fragment's while that work may still run.
		private final NewsEntity newsEntity = ContentFragment.this.newsEntity;
		private final NewsContentParser contentParser = ContentFragment.this.contentParser;
		private final DisplayMetrics metrics = ContentFragment.this.metrics;
		private final ToastHandler mHandler = ContentFragment.this.mHandler;

		private LoadNewsContent() {
		}
			
		/**
		 * Reads JSON stored under "News:" plus the link; Gson yields null for a null string. A
		 * parsed entity with an abstract marks loading done, otherwise a POST carrying the
		 * newspaper id and link goes to the content service and the listeners below fill news.
		 */
		public void getCachedNewsContent(Integer newspaperId, String link) throws InterruptedException {
	
			Gson gson = new Gson();
			Type type = new TypeToken<NewsEntity>() {}.getType();
			DiskCacheUtil cacheUtil = DiskCacheUtil.getCacheUtil();
			String cachedNews = cacheUtil.getStringFromDiskCache("News:" + link);
			news = gson.fromJson(cachedNews, type);

			// news already cached, otherwise request it from the server
			if (news != null && news.getNewsAbstract() != null) {
				isNewLoaded = true;
			} else {
				RequestQueue queue = VolleyUtil.getRequestQueue();
				JSONObject jsonRequest = new JSONObject();
				try {
					// The id is sent as a string; a null id throws a NullPointerException from
					// toString.
					jsonRequest.put("newspaperId", newspaperId.toString());
					jsonRequest.put("link", link);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				JsonObjectRequest newsContentRequest;
				newsContentRequest = new JsonObjectRequest(Request.Method.POST,
						"http://api.example:8080/topnews/v1.0/content",
						jsonRequest, createMyReqSuccessListener(),
						createMyReqErrorListener());
	
				queue.add(newsContentRequest);
			}
		}
		
		/**
		 * Builds a fresh entity and copies title, time and image only when not null. A missing
		 * newsContent makes getString throw, and the exception is swallowed, so news keeps the
		 * partial fields; finally marks loading done in every case.
		 */
		private Response.Listener<JSONObject> createMyReqSuccessListener() {
			return new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					try {
						news = new NewsEntity();
						
						if (!response.isNull("title"))
							news.setTitle(response.getString("title"));
						if (!response.isNull("publishTime"))
							news.setPublishTime(
								response.getString("publishTime"));
						if (!response.isNull("headImageUrl"))
							news.setPicOne(response.getString("headImageUrl"));
	
						news.setNewsAbstract(response.getString("newsContent"));
					} catch (JSONException e) {
	
					}
					finally {
						isNewLoaded = true;
					}
				}
			};
		}
	
		private Response.ErrorListener createMyReqErrorListener() {
			return new Response.ErrorListener() {
	
				@Override
				public void onErrorResponse(VolleyError error) {
	
	
					// A null networkResponse means no HTTP reply came back, which gets a
					// maintenance toast; either way the view switches to web mode.
					if (error.networkResponse == null) {
						Toast.makeText(getActivity(), getString(R.string.toast_server_maintain),
								Toast.LENGTH_SHORT).show();
					}
	
					flgWebView = true;
					isNewLoaded = true;
				}
			};
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {				
				// A null link returns before publishProgress, so no content view is revealed and
				// the progress bars stay up.
				if(newsEntity.getLink() == null)
					return null;
				else
					Log.i("News_Link", newsEntity.getLink());
				isNewLoaded = false;
				// Reading the cached document may throw IOException, which the handler below turns
				// into web mode.
				doc = DiskCacheUtil.getCacheUtil().getCachedDocument(newsEntity.getLink());

				if (isCancelled()) return null;
					
				if (!flgWebView) {
					// Title and time fall back to the entity's values when the parser returns
					// empty text.
					title = contentParser.getTitle(doc);
					if (TextUtils.isEmpty(title))
						title = newsEntity.getTitle();
					
					publishedTime = contentParser.getPublishedTime(doc);	
					if (TextUtils.isEmpty(publishedTime))
						publishedTime = newsEntity.getPublishTime();
	
					htmlNews = contentParser.getHtmlNews(doc);
					// The image parser needs the activity, so the spannable is built only while
					// attached. A null base URL is passed when the entity's pictures are already
					// full URLs.
					if (isAdded()) {								
						if (newsEntity.getIsPicFullUrl())
							imageParser = new URLImageParser(contentView, getActivity(), ContentFragment.this, metrics, null);
						else
							imageParser = new URLImageParser(contentView, getActivity(), ContentFragment.this, metrics, portalUrl);					
						htmlSpannable = Html.fromHtml(htmlNews,imageParser,null);					
					}
					// The text is published before the headline bitmap is decoded, so it appears
					// without waiting for the image.
					publishProgress(0);
	
					if (isCancelled()) return null;

					// When image loading is disabled, headlineBmp stays null and onPostExecute
					// adds nothing.
					if (!mPrefs.getBoolean(Util.DISABLE_IMAGE_LOADING, false))
						headlineBmp = contentParser.getHeadlineBmp(doc, metrics);
				} else 
					publishProgress(0);

			} catch (OutOfMemoryError error) {
				Log.e("Content", "Memory leak");
				error.printStackTrace();
				// On failure, the message makes ToastHandler show the failure toast and refresh
				// button, and web mode is then published so the original page loads.
				mHandler.obtainMessage(0, "").sendToTarget();
				flgWebView = true;
				publishProgress(0);
			} catch(IOException e) {
				Log.e("Content", "Memory leak");
				e.printStackTrace();
				mHandler.obtainMessage(0, "").sendToTarget();
				flgWebView = true;
				publishProgress(0);			
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values){
			// Only code 0 is used, and a cancelled task skips this so the views are not touched
			// after onPause.
			if (values[0] == 0 && !isCancelled()) {
				// Falls back to the web page when the flag is set or parsing gave no HTML. Setting
				// the flag makes the later branches and onFontSizeChanged treat this as web mode.
				if (flgWebView || TextUtils.isEmpty(htmlNews)) {
					scrollContent.setVisibility(View.GONE);
					flgWebView = true;
					// The ad banner is hidden only for builds whose application id contains this
					// text.
					if (BuildConfig.APPLICATION_ID.contains("topnewssg")) {
						if (mAdView != null)
							mAdView.setVisibility(View.GONE);
					}
					
					refreshBtn.setVisibility(View.GONE);
					mProgressBar.setVisibility(View.VISIBLE);
					tvTitle.setVisibility(View.GONE);
					txtPublishedTime.setVisibility(View.GONE);
					btnOriginal.setVisibility(View.GONE);
					
					// Clearing the cache and LOAD_NO_CACHE make the page come from the network;
					// JavaScript is enabled per portal.
					wv.clearCache(true);
					wv.getSettings().setJavaScriptEnabled(portal.getJsEnabled());
					wv.setWebViewClient(new ProgressWebClient());							
					wv.getSettings().setBuiltInZoomControls(true);													
					wv.getSettings().setDisplayZoomControls(false);
					
					wv.getSettings().setSupportZoom(true);							

					wv.getSettings().setLoadWithOverviewMode(true);
					wv.getSettings().setUseWideViewPort(true);
					wv.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
					wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
					// Applies the preferred zoom before the page loads.
					onFontSizeChanged(true);							
					wv.loadUrl(newsEntity.getLink());
					wv.setVisibility(View.VISIBLE);
				}
				
				if (!flgWebView && !TextUtils.isEmpty(htmlNews)) {
					wv.setVisibility(View.GONE);
					tvTitle.setVisibility(View.VISIBLE);
					tvTitle.setText(title);				
					txtPublishedTime.setVisibility(View.VISIBLE);
					txtPublishedTime.setText(publishedTime);		
					btnOriginal.setVisibility(View.VISIBLE);
					btnOriginal.setOnClickListener(new View.OnClickListener() {					
						@Override
						public void onClick(View arg0) {
							// An empty external URL opens the link in another app through
							// ACTION_VIEW; otherwise a new ContentActivity opens in web mode with
							// EXTERNAL_LINK set.
							String realLink = portal.getExternalUrl(newsEntity.getLink(), "");
							
							if (TextUtils.isEmpty(realLink)) {
								Intent i = new Intent(Intent.ACTION_VIEW);
								i.setData(Uri.parse(newsEntity.getLink()));
								getActivity().startActivity(i);
							}
							else {

								Intent intent = new Intent(getActivity(), ContentActivity.class);
				        		intent.putExtra(SubCategoryActivity.WEBVIEW_MESSAGE, true);
								intent.putExtra(Util.NEWS_ENTITY, newsEntity);
								intent.putExtra(Util.EXTERNAL_LINK, true);
								intent.putExtra(Util.PUSH_NEWS, false);
								getActivity().startActivity(intent);
							}
						}
					});
				}
					
				if (!flgWebView && !TextUtils.isEmpty(htmlNews)) {
					if (mProgressBar != null) {
						mProgressBar.setVisibility(View.GONE);
						topProgressBar.setVisibility(View.GONE);
						topProgressBarNight.setVisibility(View.GONE);
					}
				
					contentView.setText(htmlSpannable);
					contentView.setVisibility(View.VISIBLE);
					// Passing true skips the height recalculation here; updateTextViewHeight later
					// runs it with false.
					onFontSizeChanged(true);
						
					if (getActivity() != null) {
						CustomLinkMovementMethod linkMethod = (CustomLinkMovementMethod) CustomLinkMovementMethod.getInstance(getActivity());
							
						// hand the news entity to the link handler
						linkMethod.setNewsEntity(newsEntity);
						contentView.setMovementMethod(linkMethod);							
					}
				}
			}
		}  
		  
		
		/**
		 * Starts every compound drawable of the TextView that is Animatable.
		 */
		private void startAnimation(TextView tv) {
			for (Drawable dr : tv.getCompoundDrawables()) {
				if (dr != null && dr instanceof Animatable)
					((Animatable) dr).start();					
			}
		}		
		
		@Override
		protected void onPostExecute(Void result) {
			// The headline appears only in text mode with a decoded bitmap.
			if (isAdded() && !flgWebView && !TextUtils.isEmpty(htmlNews) && headlineBmp != null) {
				try {
					// Scales to screen width and keeps the aspect ratio, multiplying before
					// dividing to keep precision; a 400x300 bitmap on a 1080 px screen gives
					// 300*1080/400 = 810.
					int newHeight = headlineBmp.getHeight() * metrics.widthPixels / headlineBmp.getWidth();
					Bitmap img = Bitmap.createScaledBitmap(headlineBmp, metrics.widthPixels, newHeight, true);
	
					ImageView imageView_headline = (ImageView) mView.findViewById(R.id.news_image0);
					imageView_headline.setVisibility(View.VISIBLE);
					imageView_headline.setImageBitmap(img);
						
					Boolean isNightMode = mPrefs.getBoolean(Util.NIGHT_MODE, false);
					// Night mode
					if (isNightMode) {
						// setAlpha takes 0 to 255, so 150 dims the image in night mode.
						imageView_headline.setAlpha(150);
					}
				} catch (OutOfMemoryError e) {
					// If scaling runs out of memory, the headline view stays hidden.
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Holds the activity weakly so queued messages do not keep it alive. It ignores the message
	 * content and finds the refresh button and progress bar by id in the activity.
	 */
	private static class ToastHandler extends Handler {
		private final WeakReference<FragmentActivity> mActivity; 

		public ToastHandler(FragmentActivity activity) {
			mActivity = new WeakReference<FragmentActivity>(activity); 
		}
		
		@Override
		public void handleMessage(Message msg) {
			FragmentActivity activity = mActivity.get();
			if (activity != null) {
				Toast.makeText(activity, R.string.toast_update_failed, Toast.LENGTH_SHORT).show();
				(activity.findViewById(R.id.refresh_btn)).setVisibility(View.VISIBLE);
				(activity.findViewById(R.id.progress_bar)).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Hides the progress bars once loading passes 90 percent or fails, and returns false so links
	 * open inside this WebView.
	 */
	private class ProgressWebClient extends WebViewClient {
		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
			// For example, progress 95 hides the bars while exactly 90 does not.
			if (view.getProgress() > 90) {
				if (getActivity() != null && mProgressBar != null) {
					mProgressBar.setVisibility(View.GONE);
					topProgressBar.setVisibility(View.GONE);
					topProgressBarNight.setVisibility(View.GONE);
				}
			}		
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			Log.w("Website", "Load failed!");
			if (getActivity() != null && mProgressBar != null) {
				mProgressBar.setVisibility(View.GONE);
				topProgressBar.setVisibility(View.GONE);
				topProgressBarNight.setVisibility(View.GONE);
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
		} 
	  
	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
	        return false;
	    }
	}    
	
	@Override
	public void onDestroyView() { 
		super.onDestroyView();
		// Drops view and data references once the view is gone, so the fragment instance no longer
		// holds them.
		mView = null;
		newsEntity = null;
		metrics = null;
		contentParser = null;
		imageParser = null;
		portalUrl = null;
		mProgressBar = null;
		topProgressBarNight = null;
		topProgressBar = null;
		wv = null;
		tvTitle = null;
		txtPublishedTime = null;
		contentView = null;
		btnOriginal = null;
		refreshBtn = null;
		title = null;
		publishedTime = null;
		htmlNews = null;
		headlineBmp = null;
		asyncLoad = null;
		mHandler = null;
		publishedTime = null;
		htmlSpannable = null;
	}

	@Override
	public void onPause() {
		super.onPause();
		// notifyAll needs the monitor held, otherwise it throws IllegalMonitorStateException.
		synchronized (lock) {
			lock.notifyAll();
		}
		// Cancelling stops onProgressUpdate from touching the views after the fragment pauses;
		// onResume starts an unfinished load again.
		if (asyncLoad != null && asyncLoad.getStatus() != AsyncTask.Status.FINISHED)
			asyncLoad.cancel(true);
		if (wv != null)
			wv.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only a task that onPause cancelled is started again; a null or finished task is left
		// alone.
		if (asyncLoad != null && asyncLoad.isCancelled()) {
			asyncLoad = new LoadNewsContent();
			asyncLoad.execute();
		}
		if (wv != null)
			wv.onResume();
	}

	public void setAdView(AdView mAdView) {
		// The ad view set here is hidden in web mode for matching builds.
		this.mAdView = mAdView;
	}

	@Override
	public void updateTextViewHeight() {
		// After 100 ms, and only if still attached, the text size is reapplied with a height
		// recalculation.
		handlerTimer.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if (isAdded())
					onFontSizeChanged(false);			
			}
		}, 100);
	}
	
	/**
	 * FONT_SIZE is stored as a JSON integer string, default "0". A value of -1 means smaller, 1
	 * larger and 2 largest, and anything else normal. Text mode maps these to 18, 20, 24 or 28 sp.
	 */
	public void onFontSizeChanged(boolean isWebview) {
		if (!isAdded()) return;
		
		int size = 20;
		Gson gson = new Gson();
		String json = mPrefs.getString(Util.FONT_SIZE, "0");
		int fontType = gson.fromJson(json, Integer.class);
		
		if (flgWebView) {
			if (wv == null) return;    	
			wv.getSettings().setDefaultFontSize(15);
			// Above API 15, text zoom is the portal's base times the step over 100; base 120 with
			// setting 2 gives 120*150/100 = 180 percent. Older versions use the TextSize enum.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				int fontFactor = 100, baseFontFactor = 100;
				if (portal != null)
					baseFontFactor = portal.getDefaultFontSize();
				if (fontType == -1)
	    			wv.getSettings().setTextZoom(baseFontFactor * 75 / fontFactor);
	        	else if (fontType == 1)
	        		wv.getSettings().setTextZoom(baseFontFactor * 125 / fontFactor);
	        	else if (fontType == 2)
	        		wv.getSettings().setTextZoom(baseFontFactor * 150 / fontFactor);
	        	else
	        		wv.getSettings().setTextZoom(baseFontFactor * 100 / fontFactor);
			} else {
				if (fontType == -1)
					wv.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
	        	else if (fontType == 1)
	        		wv.getSettings().setTextSize(WebSettings.TextSize.LARGER);
	        	else if (fontType == 2)
	        		wv.getSettings().setTextSize(WebSettings.TextSize.LARGEST);
	        	else
	        		wv.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
	        }
		} else {
			if (fontType == -1) 
	    		size = 18;
		    else if (fontType == 1)
			    size = 24;  		    
			else if (fontType == 2)
				size = 28;

		    contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
		    
		    // resizing contentView height
		    if (!isWebview) {
		    	// Usable width is the view width minus both horizontal margins; getDimension
		    	// returns pixels, so a 48 px margin on a 1080 px view leaves 984.
		    	float pWidth = contentView.getWidth() - getActivity().getResources().getDimension(R.dimen.activity_horizontal_margin) * 2;
		    	updateHeight(size, pWidth);				    	
		    }
		}	
	}

	/**
	 * Returns when no image parser exists. When images reported a height, it measures a throwaway
	 * TextView with the same spannable, size and spacing, width capped and height unbounded, adds
	 * both vertical margins, and sets that as the content height.
	 */
	public void updateHeight(int fontSize, float widthPixel) {
		Log.i("Display width", String.valueOf(widthPixel));
		if (imageParser == null) return;
		
		imgsHeight = imageParser.getImgsHeight();	    	
		if (imgsHeight > 0) {		    		
			TextView tv = new TextView(getActivity());
	    	tv.setText(htmlSpannable);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
			tv.setLineSpacing(0, 1.3f);
			int desiredWidth = View.MeasureSpec.makeMeasureSpec((int) widthPixel, View.MeasureSpec.AT_MOST);
			int desiredHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			tv.measure(desiredWidth, desiredHeight);
					    		
			int newHeight = (int) (tv.getMeasuredHeight() + getActivity().getResources().getDimension(R.dimen.activity_vertical_margin) * 2f);
			contentView.setHeight(newHeight);  
					    	
		} 
	}                    
	    
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Web mode needs no remeasure, since only the text view's height is managed.
		if (flgWebView) return;
		
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
		// Recompute the content height for the new screen width
		int size = 20;
		Gson gson = new Gson();
		String json = sp.getString(Util.FONT_SIZE, "0");
		int fontType = gson.fromJson(json, Integer.class);

		if (fontType == -1) 
			size = 18;
		else if (fontType == 1)
			size = 24;  		    
		else if (fontType == 2)
			size = 28;

		// getMetrics refills the existing object, which the running task holds too, so both see
		// the new width; the display width is used rather than the view's current width.
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

		float pWidth = metrics.widthPixels - getActivity().getResources().getDimension(R.dimen.activity_horizontal_margin) * 2;
				
		updateHeight(size, pWidth);
	}
	
}
