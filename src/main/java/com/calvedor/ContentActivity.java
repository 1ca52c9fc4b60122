/*
 * Shows one news item from the launching intent, marks it read in the cached news lists, and wraps
 * the content fragment with a toolbar, a font-size dialog, a favorite toggle and an ad banner for
 * non-premium users. onCreate wires everything in one pass. The theme is picked before views are
 * inflated, and the layout with or without ads is picked before the toolbar and fragment are
 * looked up. ToolbarGestureListener watches vertical scrolls on the web view and animates the
 * toolbar's height. It shares isToolbarVisible with onConfigurationChanged. The font-size radio
 * group writes its choice to shared preferences and tells the fragment to re-render.
 */
package com.calvedor;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;
import com.selvitec.bean.DiskCacheUtil;
import com.selvitec.bean.NewsClassify;
import com.selvitec.bean.NewsEntity;
import com.selvitec.bean.NewsFactory;
import com.selvitec.bean.Util;
import com.calvedor.base.CustomScrollView;
import com.calvedor.base.CustomWebView;
import com.calvedor.fragment.ContentFragment;

public class ContentActivity extends AppCompatActivity{
	
	/**
	 * Set only when the ad layout is used; it stays null otherwise, so every lifecycle call on it
	 * checks for null first.
	 */
	private AdView mAdView;
	private SharedPreferences mPrefs;
	/**
	 * One editor is kept for the activity's life and reused by OnCheckedChangeListenerImpl for
	 * every font-size write.
	 */
	private SharedPreferences.Editor prefsEditor;
	/**
	 * Font size is stored as a JSON number in a string preference, so this instance reads and
	 * writes that value.
	 */
	private Gson gson;
	
	private static final String LOG_TAG = "GCM";
	 
	private Toolbar toolbar;
	
	private ContentFragment fragment;
	private NewsEntity curNews;
	
	/**
	 * Read by the scroll handler to decide between showing and hiding. It only flips when a show
	 * animation starts or a hide animation ends.
	 */
	private boolean isToolbarVisible = true;
	/**
	 * Full toolbar height in pixels; the show and hide animations run between this and 0.
	 */
	private int mToolbarHeight;
	private CustomScrollView customScrollView;
	private CustomWebView customWebView;
	private Dialog dialogFontSize;
	private RadioGroup fontSizeRadios;
	private NewsEntity originalNews;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	mPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        prefsEditor = mPrefs.edit();
        gson = new Gson();
    	// The theme must be set before super.onCreate so that every view inflated afterwards picks
    	// up the dark or light styling.
    	Boolean nightMode = mPrefs.getBoolean(Util.NIGHT_MODE, false);
      if (nightMode) {
      setTheme(R.style.AppThemeDark);
      } else {
      setTheme(R.style.AppThemeLight);
      }
        super.onCreate(savedInstanceState);
        // Creates the shared disk cache if no earlier screen has done so.
        if(DiskCacheUtil.getCacheUtil().getDiskCache() == null){
	        DiskCacheUtil.getCacheUtil().createDiskCache(getApplicationContext());
        }
        // The string resource must equal "True" exactly; "true" or "TRUE" still show ads.
        boolean hideAdmob = getString(R.string.hide_admob).equals("True");
       
		// Premium users or builds with the hide flag get the ad-free layout and skip every ad
		// setup step below.
		if(!NewsFactory.getInstance().getPremium(this) && !hideAdmob)
		{
			setContentView(R.layout.activity_content);
			// Initialize the Mobile Ads SDK.
			MobileAds.initialize(getApplicationContext(), getString(R.string.banner_ad_unit_id_content));

			// Gets the ad view defined in the layout.
		    mAdView = (AdView) findViewById(R.id.adView);
			
			// Create an ad request.
			 AdRequest.Builder adBuilder = new AdRequest.Builder();
		    
		     // From Android M on, location permissions are granted at runtime, so the last known
		     // location is read only if fine or coarse access is held.
		     if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
		    	 if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED||
		    			 ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) 
		    	 {	
                  LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                  Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                  adBuilder.setLocation(location);
             }
         }
             else
             {
                  // Before M, permissions are granted at install time, so the location is read
                  // without a check.
                  LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                  Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                  adBuilder.setLocation(location);
             }
		    
		    AdRequest adRequest = adBuilder.build();
		    // Start loading the ad in the background.
		   
		    mAdView.loadAd(adRequest);
		}
		else
		{
			setContentView(R.layout.activity_content_no_ads);
		}
        
        // The intent must carry the news entity, because the lines below dereference it straight
        // away.
        this.curNews = (NewsEntity) getIntent().getSerializableExtra(Util.NEWS_ENTITY);
        // Defaults to true, so the favorite checkbox stays hidden unless the caller explicitly
        // passes false.
        boolean externalLink = getIntent().getBooleanExtra(Util.EXTERNAL_LINK, true);
        boolean isFavorite = getIntent().getBooleanExtra(Util.FAVORITE_NEWS, false);
        // The read flag is written back into the cached list keyed by the news type and, if the
        // category exists, into the list keyed by that category's URL, so list screens show it as
        // read.
        curNews.setReadStatus(true);
        NewsClassify.replaceNews(this.curNews.getType(), curNews);
        NewsClassify newsClass = NewsFactory.getInstance().getPortal(curNews.getNewsSourceId()).getNewsClassifies().get(curNews.getNewsCategoryId());
        if(newsClass != null){
        	NewsClassify.replaceNews(newsClass.getUrl(), curNews);
        }
        
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        fragment = (ContentFragment) getSupportFragmentManager().
                findFragmentById(R.id.fragment);
        // The fragment receives null here when the no-ad layout was chosen.
        fragment.setAdView(mAdView);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Any background content load is stopped before leaving, so it does not finish
            	// against a closed screen.
            	if (fragment.asyncLoad != null) {
            		fragment.asyncLoad.cancel(true);
            	}
            	onBackPressed();
            }
        });
        
		if (nightMode) {
			getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_titlebar_night));
		} else {
			getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_titlebar));
		}
		
		// One inflated view serves as the body of whichever dialog variant is built below.
		final View popupView = getLayoutInflater().inflate(R.layout.popup_font_size, null);
	    // Above Ice Cream Sandwich, the Holo dialog theme follows night mode; older versions use
	    // the default dialog theme.
	    if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		{
	    	if (nightMode) {
	    		dialogFontSize = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_DARK)
	    		.setTitle(R.string.font_size_setting)
	        	.setView(popupView)
	    		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	    		    // The OK button only dismisses the dialog, because each radio selection is
	    		    // already saved and applied as it is made.
	    		    @Override
	    		    public void onClick(DialogInterface dialog, int which) {
	    		    	
	    		    }
	    		})
	    		.create();
			} else {
				dialogFontSize = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT)
	    		.setTitle(R.string.font_size_setting)
	        	.setView(popupView)
	    		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	    		    @Override
	    		    public void onClick(DialogInterface dialog, int which) {
	    		    	
	    		    }
	    		})
	    		.create();
			}
		}
	    else
	    {
	    	dialogFontSize = new AlertDialog.Builder(this)
    		.setTitle(R.string.font_size_setting)
        	.setView(popupView)
    		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
    		    @Override
    		    public void onClick(DialogInterface dialog, int which) {
    		    	
    		    }
    		})
    		.create();
	    }
	    
	    // The radio group lives inside the dialog's view, not the activity layout, so it is looked
	    // up on popupView.
	    fontSizeRadios = (RadioGroup)popupView.findViewById(R.id.radioGroup_fontSize);
	    fontSizeRadios.setOnCheckedChangeListener(new OnCheckedChangeListenerImpl());
		
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(this.curNews.getNewsCategory());
		
		ImageButton fontSizeBtn = (ImageButton) findViewById(R.id.btn_font_size);
		if (nightMode) {
			fontSizeBtn.setImageResource(R.drawable.font_size_night);
		} else {
			fontSizeBtn.setImageResource(R.drawable.font_size);
		}
		fontSizeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// The stored JSON is parsed back to an int, with "0" when nothing is saved. For
            	// example, "2" selects largest, "-1" selects small, and 0 or any other value
            	// selects normal.
            	String fontSizeJson = mPrefs.getString(Util.FONT_SIZE, "0");
		    	int fontSize = gson.fromJson(fontSizeJson, Integer.class);
		    	if(fontSize == -1){
		    		fontSizeRadios.check(R.id.font_size_small);
		    	}else if(fontSize == 1){
		    		fontSizeRadios.check(R.id.font_size_large);
		    	}
		    	else if(fontSize == 2){
		    		fontSizeRadios.check(R.id.font_size_largest);
		    	}
		    	else{
		    		fontSizeRadios.check(R.id.font_size_normal);
		    	}
        		// If check() above changed the selection, OnCheckedChangeListenerImpl has already
        		// fired and re-saved the value before the dialog appears.
        		dialogFontSize.show();
            }
        });
		
		CheckBox checkbox_favorite = (CheckBox)findViewById(R.id.favorite_btn);
	    // The checkbox is hidden when the item was opened from favorites or from an external link.
	    if(isFavorite || externalLink)
	    {
	    	checkbox_favorite.setVisibility(View.GONE);	
	    }
	    else
	    {
	    	checkbox_favorite.setVisibility(View.VISIBLE);	
	    	// The listener is cleared so that setting the initial checked state below does not add
	    	// or remove the favorite.
	    	checkbox_favorite.setOnCheckedChangeListener(null);
	    	NewsEntity news = NewsFactory.getInstance().getFavoriteNews(getApplicationContext(), this.curNews);
            if(news != null && news.getFavoriteStatus())
           {
               checkbox_favorite.setChecked(true);
           }
            else
           {
           	checkbox_favorite.setChecked(false);
           }
	    
	    checkbox_favorite.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	        
	        @Override
	        public void onCheckedChanged(CompoundButton buttonView,
	                boolean isChecked) {
	            // Checking stores the item as a favorite; unchecking removes it. In both cases the
	            // item's own favorite flag is updated first.
	            if(isChecked){
	                //do stuff when checkbox is checked
	            	ContentActivity.this.curNews.setFavoriteStatus(true);
	            	NewsFactory.getInstance().addFavoriteNews(getApplicationContext(), ContentActivity.this.curNews);
	            	if(originalNews != null){
	            		NewsClassify.replaceNews(ContentActivity.this.curNews.getType(), originalNews);
	            	}
	            }else{
	                //do stuff when Button is unchecked
	            	ContentActivity.this.curNews.setFavoriteStatus(false);
	            	NewsFactory.getInstance().removeFavoriteNews(getApplicationContext(), ContentActivity.this.curNews);
	            	if(originalNews != null){
	            		NewsClassify.replaceNews(ContentActivity.this.curNews.getType(), originalNews);
	            	}
	            }
	            
	        }
	    });
	    }
	    
		this.customScrollView = (CustomScrollView) findViewById(R.id.scroll_content);
		this.customWebView = (CustomWebView) findViewById(R.id.webPage);
        // The web view is looked up with a null check, since the toolbar gestures are attached
        // only when it is present.
        if(this.customWebView != null)
        {
        	this.customWebView.setGestureDetector(new GestureDetector(this, new ToolbarGestureListener()));
        }
	    
		// The dimension is in pixels as a float and is truncated to int for the layout height.
		mToolbarHeight = (int) getResources().getDimension(R.dimen.title_bar_height);
	     
    }
    
    
    /**
     * Turns vertical scrolls on the web view into toolbar show and hide animations. The animator
     * field is reused by both directions.
     */
    private class ToolbarGestureListener extends GestureDetector.SimpleOnGestureListener  
    {
    	ValueAnimator mVaActionBar;
    	/**
    	 * Animation length in milliseconds.
    	 */
    	int mAnimDuration=600;
    	
     @Override
     public boolean onFling(MotionEvent e1, MotionEvent e2, 
    		 float velocityX, float velocityY) {
    	 
    	 // Returns false without acting when either event is missing or more than one pointer is
    	 // down.
    	 if (e1 == null || e2 == null) return false;
    	 
    	 if(e1.getPointerCount() > 1 || e2.getPointerCount() > 1) 
    	 {
    	  return false;
    	 } 
    	 else 
    	 {
    	  try {
    		  if(e1.getY() - e2.getY() > 10)
    		  {
    			  
    		  }
    		  else if(e2.getY() - e1.getY() > 10)
    		  {
    			  
    		  }
    		  
        } catch (Exception e) {
        	ContentActivity.this.customWebView.invalidate();
        }
      }
      return false;
     }
     
      /**
       * Toggles on every onScroll call, and the call is ignored whenever the toggle ends up true.
       */
      boolean isScrolled = false;
      
      @Override
      public boolean onScroll(MotionEvent e1, MotionEvent e2,
              float distanceX, float distanceY) {
    	  
    	  // only every second scroll event is handled
    	  if(isScrolled)
    	  {
    		  isScrolled = false;
    	  }
    	  else
    	  {
    		  isScrolled = true;
    	  }
    	  
    	  if(isScrolled)
    	  {
    		  return false;
    	  }
    	  
    	  // GestureDetector reports distanceY as previous Y minus current Y, so a finger moving
    	  // down gives a negative value. For example, -45 with the toolbar hidden shows it, and 45
    	  // with it visible hides it. Values from -30 to 30 do nothing.
    	  if(distanceY < -30 && !isToolbarVisible)
          {
          	onShow();
          }
          else if(distanceY > 30 && isToolbarVisible)
          {
          	onHide();
          }
    	  
          return false;
      }
      
      /**
       * Does nothing while an animation is still running, so repeated scroll events cannot stack
       * hide animations.
       */
      private boolean onHide(){
        // Hide the toolbar & refresh the content layout
        if (mVaActionBar != null && mVaActionBar.isRunning()) return false;
     
        // Each frame writes the animated height into the toolbar's layout params and requests a
        // layout, shrinking it from full height to 0.
        mVaActionBar = ValueAnimator.ofInt(mToolbarHeight, 0);
        mVaActionBar.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
          @Override
          public void onAnimationUpdate(ValueAnimator animation) {
            int value = (Integer) animation.getAnimatedValue();
            ((FrameLayout. LayoutParams) toolbar.getLayoutParams()).height = value;
            toolbar.requestLayout();
          }
        });
     
        mVaActionBar.addListener(new AnimatorListenerAdapter() {
          @Override
          public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
     
            // The action bar is hidden and the flag cleared only after the height reaches 0, so
            // the flag stays true during the animation.
            if (getSupportActionBar() != null) {
              getSupportActionBar().hide();
              isToolbarVisible = false;
            }
          }
        });
     
        mVaActionBar.setDuration(mAnimDuration);
        mVaActionBar.start();
        
        // refresh the page
        ContentActivity.this.customWebView.invalidate();
        ContentActivity.this.customWebView.invalidate();
     
        return false;
      }
     
      /**
       * Mirrors onHide, but grows the height from 0 back to the full value.
       */
      public boolean onShow() {
        mVaActionBar = ValueAnimator.ofInt(0, mToolbarHeight);
        mVaActionBar.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
          @Override
          public void onAnimationUpdate(ValueAnimator animation) {
            int value = (Integer) animation.getAnimatedValue();
            ((FrameLayout.LayoutParams) toolbar.getLayoutParams()).height = value;
            toolbar.requestLayout();
          }
        });
     
        mVaActionBar.addListener(new AnimatorListenerAdapter() {
          @Override
          public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            // The bar is shown and the flag set as soon as the animation starts, so the growing
            // height is visible.
            if (getSupportActionBar() != null) {
              getSupportActionBar().show();
              isToolbarVisible = true;
            }
          }
        });
     
        mVaActionBar.setDuration(mAnimDuration);
        mVaActionBar.start();
        
        ContentActivity.this.customWebView.invalidate();
        ContentActivity.this.customScrollView.invalidate();
     
        return false;
      }
    }
    
    
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_content, menu);
        // The push menu entry is always hidden on this screen.
        MenuItem item = menu.findItem(R.id.push);
        item.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_share) {
        	Intent sharingIntent = new Intent();
        	sharingIntent.setAction(Intent.ACTION_SEND);
        	// Premium users share only the title and link; others also get an app promotion line
        	// appended.
        	if(NewsFactory.getInstance().getPremium(getApplicationContext())){
        		sharingIntent.putExtra(Intent.EXTRA_TEXT, 
    				curNews.getTitle()+"\n"+curNews.getLink());
        	}else{
        		sharingIntent.putExtra(Intent.EXTRA_TEXT, 
        				curNews.getTitle()+"\n"+curNews.getLink() + "\nRead more news at Singapore best news app:\nhttps://play.google.com/store/apps/details?id=com.example.newsapp");
        	}
			sharingIntent.setType("text/plain");
			startActivity(Intent.createChooser(sharingIntent,getResources().getText(R.string.share_news_to)));
        	return true;
        }
        else if(id == R.id.open_browser){
        	final Intent intent = new Intent(Intent.ACTION_VIEW);
	        intent.setData(Uri.parse(curNews.getLink()));
	        startActivity(intent);
	        return true;
        }
        else if(id == R.id.action_refresh){
        	// Refresh does not return here, so the call falls through to super and returns its
        	// result.
        	if(fragment!=null)
        	{
        		fragment.freshContent();
        	}
        }

        return super.onOptionsItemSelected(item);
    }

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// When the screen was opened from a push notification, the portal activity is started
		// after closing, so the user lands on the news list instead of leaving the app.
		if (getIntent().getBooleanExtra(Util.PUSH_NEWS, false)) {
			Intent intent = new Intent(this, NewsPortalActivity.class);
			// Clears History of Activities
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}
    
    @Override
    public void onResume() {
        super.onResume();
        // The ad banner is resumed, paused and destroyed in step with the activity, but only when
        // it was created.
        if (mAdView != null)
            mAdView.resume();
    }
    
    /** Called when leaving the activity */
    @Override
    public void onPause() {
        // Pause the AdView.
    	if (mAdView != null) {
    		mAdView.pause();
    	}
        super.onPause();
    }

    /** Called before the activity is destroyed */
    @Override
    public void onDestroy() {
        // Destroy the AdView.
    	if (mAdView != null) {
    		mAdView.destroy();
    	}
        super.onDestroy();
    }
	
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Restores the toolbar to full height and marks it visible, so a partial or zero height
        // from a hide animation does not carry over the configuration change.
        super.onConfigurationChanged(newConfig);

        ((FrameLayout. LayoutParams) toolbar.getLayoutParams()).height = mToolbarHeight;
        toolbar.requestLayout();
        getSupportActionBar().show();
        isToolbarVisible = true;
    }
	
	private class OnCheckedChangeListenerImpl implements RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Normal size is 0, and any unmatched id also stays 0. Small maps to -1, large to 1
			// and largest to 2, matching the decoding in the font-size button handler.
			int fontSize = 0;
			switch(checkedId){
			case R.id.font_size_small:
				fontSize = -1;
				break;
			case R.id.font_size_large:
				fontSize = 1;
				break;
			case R.id.font_size_largest:
				fontSize = 2;
				break;
			}
			String json = gson.toJson(fontSize);
			prefsEditor.putString(Util.FONT_SIZE, json);
		    // commit() writes synchronously, so the new value is already stored when the fragment
		    // is told to re-render.
		    prefsEditor.commit();
		    
		    fragment.onFontSizeChanged(false);
		}
	}
}
