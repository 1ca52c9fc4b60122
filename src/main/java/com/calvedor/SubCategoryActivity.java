/*
 * Shows one news portal's categories as swipeable tabs, each tab a NewsListFragment, under a
 * toolbar and, for non-premium users, a banner ad. onCreate picks the theme and layout, reads the
 * source and main category ids from the launching intent, resolves the portal and its NewsClassify
 * list, builds the views, then starts loader 0. The loader reads the user's stored categories or
 * subcategories from the database. onLoadFinished keeps them in userCategoryList and posts a
 * message whose handler runs initFragment, which turns them into fragments and titles for the
 * pager adapter and then destroys the loader. columnSelectIndex and categoryId track the shown
 * page, and the saved state, the download action and the back key all rely on them.
 */
package com.calvedor;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.selvitec.bean.DiskCacheUtil;
import com.selvitec.bean.NewsClassify;
import com.selvitec.bean.NewsFactory;
import com.selvitec.bean.NewsPortal;
import com.selvitec.bean.Util;
import com.calvedor.adapter.NewsFragmentPagerAdapter;
import com.calvedor.addsource.DBItemLoader;
import com.calvedor.addsource.EditSubCategoryActivity;
import com.calvedor.addsource.bean.NewsCategoryItem;
import com.calvedor.addsource.bean.NewsCategoryManage;
import com.calvedor.addsource.bean.NewsDBItem;
import com.calvedor.addsource.bean.NewsDBManage;
import com.calvedor.addsource.bean.NewsSubCategoryItem;
import com.calvedor.addsource.bean.NewsSubCategoryManage;
import com.calvedor.app.AppApplication;
import com.calvedor.fragment.NewsListFragment;
import com.calvedor.service.DownloadService;
import com.calvedor.tool.BaseTools;
import com.calvedor.view.ColumnHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the loader callbacks itself, so loader 0 delivers the stored category rows straight
 * to this activity.
 */
public class SubCategoryActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<List<NewsDBItem>>
{
    /** Tag for activity state variable */
    public static final String SELECTED_TAB = "selected_tab";

    public static final String WEBVIEW_MESSAGE = "com.calvedor.WEBVIEW";

    /** Index of selected column */
    private int columnSelectIndex = 0;

    /** The NewsFactoryList Pager*/
    private ViewPager mViewPager;

    /** Container of all NewsFactoryList Fragments*/
    private ArrayList<Fragment> fragments;

    /** Screen width*/
    private int mScreenWidth = 0;

    /** Adapter of NewsFactoryList Fragment Pager*/
    private NewsFragmentPagerAdapter mAdapter;

    private int mItemWidth = 0;

    private ColumnHorizontalScrollView mColumnHorizontalScrollView;

    LinearLayout mRadioGroup_content;

    private TextView top_head_text;

    RelativeLayout rl_column;

    /**
     * Categories of the resolved portal. mainCategoryId and the ids stored in each loaded row are
     * used as positions in this list.
     */
    private ArrayList<? extends NewsClassify> mainCategories;

    /**
     * Rows from the last non-empty load. It is null until then, and initFragment reads null as no
     * stored selection.
     */
    private List<NewsDBItem> userCategoryList;

    /**
     * Taken from the portal. With 0, tabs come only from NewsCategoryItem rows. With 1, the main
     * category always gets a tab before the NewsSubCategoryItem rows; above 1, it gets one only
     * while nothing has been loaded.
     */
    private int categoryType;

    private TextView tvLoading;

    /**
     * Portal id from the intent extra, 0 if absent. It is also the single entry in every
     * fragment's newsSourceId list and in the download request.
     */
    private int sourceId;

    /**
     * Intent extra categoryid, 0 if absent. A negative value makes the loader read portal-level
     * categories and hides the edit action; zero or more selects the subcategories of that main
     * category.
     */
    private int mainCategoryId;

    /**
     * Position of the shown pager page, always set together with columnSelectIndex.
     */
    private int categoryId;

    /**
     * Read once in onCreate; it picks the theme, the layout and the title colours.
     */
    private Boolean bNightMode;

    //Banner AdView
    private AdView mAdView;

    @Override protected void onCreate(Bundle savedInstanceState) {

        //Read Preference settings
        bNightMode = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                .getBoolean(Util.NIGHT_MODE, false); //Default set to false (Off)

        // The theme has to be set before super.onCreate and setContentView so that the inflated
        // views use it.
        if (bNightMode)
            setTheme(R.style.AppThemeDark);
        else
            setTheme(R.style.AppThemeLight);

        super.onCreate(savedInstanceState);

        String hide_admob = getString(R.string.hide_admob);
        Boolean premium = NewsFactory.getInstance().getPremium(this);
        // Premium users get the no-ads layouts and no AdView. mAdView then stays null and the
        // lifecycle callbacks skip it.
        if(!premium) {
            if (bNightMode)
                setContentView(R.layout.activity_news_pager_night);
            else
                setContentView(R.layout.activity_news_pager);

            //Initialize AdMob SDK, Initialize your MobileAds SDK as early as possible.
            //The Mobile Ads SDK requires, at minimum, the App ID found on the AdMob UI.
            //This initialization must be done only once, ideally at app launch.
            MobileAds.initialize(getApplicationContext(), getString(R.string.banner_ad_unit_id_list));
            //Get AdView from Layout Java file
            mAdView = (AdView) findViewById(R.id.adView);
            //Create an ad request. Check logcat output for the hashed device ID to
            //get test ads on a physical device.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // From API 23 location permission is granted at run time, so the last known
                // location is added to the ad request only when one of the two location
                // permissions is held.
                Boolean fineLocationPermission = (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
                Boolean coarseLocationPermission = (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
                AdRequest adRequest = null;
                if (fineLocationPermission || coarseLocationPermission) {
                    AdRequest.Builder adBuilder = new AdRequest.Builder();
                    LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                    // The network provider's last fix can be null when none is cached.
                    Location location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    adBuilder.setLocation(location);
                    adRequest = adBuilder.build();
                }
                else {
                    adRequest = new AdRequest.Builder()
                            .build();
                }
                // Attach The Ad Request to the AdView
                mAdView.loadAd(adRequest);
            }
            else {
                // Below API 23 permissions are granted at install, so the location is always
                // looked up here.
                AdRequest.Builder adBuilder = new AdRequest.Builder();
                LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                Location location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                adBuilder.setLocation(location);
                AdRequest adRequest = adBuilder.build();
                // Attach The Ad Request to the AdView
                mAdView.loadAd(adRequest);
            }
        }
        else {
            if (bNightMode)
                setContentView(R.layout.activity_news_pager_no_ads_night);
            else
                setContentView(R.layout.activity_news_pager_no_ads);
        }

        // Cleared so that the first initFragment call creates a new adapter; later calls reuse it.
        mAdapter = null;

        mScreenWidth = BaseTools.getWindowsWidth(this);
        // Each column item takes a seventh of the screen width.
        mItemWidth = mScreenWidth / 7;

        // Example: extras 3 and 2 show the subcategories of category 2 of portal 3. Missing extras
        // give 0 and 0.
        sourceId = getIntent().getIntExtra("com.calvedor.NEWS_SOURCE_ID",0);
        mainCategoryId = getIntent().getIntExtra("categoryid",0);

        // An id with no portal falls back to the first portal in the factory. sourceId itself
        // keeps the requested value and is still what the fragments and the download receive.
        NewsPortal newsPortal = NewsFactory.getInstance().getPortal(sourceId);
        if(newsPortal == null)
            newsPortal = NewsFactory.getInstance().getNewsPortals().get(0);

        mainCategories = newsPortal.getNewsClassifies();
        categoryType = newsPortal.getCategoryType();

        // Restores the tab index that onSaveInstanceState stored, into both index fields.
        if (savedInstanceState != null)
        {
            columnSelectIndex = savedInstanceState.getInt(SELECTED_TAB);
            categoryId = columnSelectIndex;
        }

        else {
            columnSelectIndex = categoryId = 0;
        }

        // The views must exist before the loader runs, because onLoadFinished hides tvLoading and
        // initFragment sets the adapter on mViewPager.
        initView();

        // forceLoad starts the query at once; the rows arrive in onLoadFinished.
        getSupportLoaderManager().initLoader(0, null, this).forceLoad();
    }

    /** Initiate layout view */
    private void initView()
    {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        // The toolbar is optional in these layouts. Without it, no action bar or up navigation is
        // set up here.
        if (toolbar != null) {
            this.setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        TextView title = (TextView)findViewById(R.id.title);
        if (title != null)
        {
            NewsPortal newsPortal= NewsFactory.getInstance().getNewsPortals().get(sourceId);
            if(newsPortal != null)
                title.setText(NewsFactory.getInstance().getNewsPortals().get(sourceId).getPortalName());
            else
                title.setText("");

            // Night mode uses the night text colour and title bar background; day mode uses white
            // text on the day bar.
            if (bNightMode)
            {
                title.setTextColor(getResources().getColor(R.color.default_text_night));
                getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_titlebar_night));
            }
            else
            {
                title.setTextColor(getResources().getColor(R.color.white));
                getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_titlebar));
            }
        }

        mViewPager = (ViewPager) findViewById(R.id.mViewPager);
        TabLayout tabLayout = (TabLayout)findViewById(R.id.sliding_tabs);
        // The tabs take their labels from the adapter's title list once initFragment has set the
        // adapter.
        tabLayout.setupWithViewPager(mViewPager);
        // The shown tab is the one that the download and the back key act on.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                columnSelectIndex = categoryId = position;
            }
        });

        top_head_text =(TextView)findViewById(R.id.title);
        //Initialize Disk cache
        if (DiskCacheUtil.getCacheUtil().getDiskCache() == null)
        {
            // The disk cache is shared, so it is created here only when no earlier screen has
            // created it.
            DiskCacheUtil.getCacheUtil().createDiskCache(getApplicationContext());
        }
        tvLoading = (TextView) findViewById(R.id.loading_textview);
    }

    /**
     * Initiate NewsFactoryList fragment container.
     * Retrieve news category list based on selected news Item.
     */
    private void initFragment()
    {
        // Rebuilds the whole tab set on every load. Each fragment gets as arguments the same
        // one-element source id list plus its NewsClassify.
        fragments = new ArrayList<Fragment>();
        List<String> titleList = new ArrayList<>();
        ArrayList<Integer> idList = new ArrayList<>();
        Bundle data;

        idList.add(sourceId);

        // Example: categoryType 1, mainCategoryId 2 and rows naming subcategories 5 and 7 give
        // tabs for category 2 (if it has a URL), then 5, then 7.
        if (categoryType>=1)
        {
            if ((userCategoryList == null) || (categoryType == 1))
            {
                // A main category without a URL gets no tab of its own.
                if (mainCategories.get(mainCategoryId).getUrl() != null) //Check is empty url
                {
                    NewsListFragment fragment = new NewsListFragment();
                    data = new Bundle();
                    data.putIntegerArrayList("newsSourceId", idList);
                    data.putParcelable(NewsClassify.CLASS, mainCategories.get(mainCategoryId));
                    fragment.setArguments(data);
                    fragments.add(fragment);
                    titleList.add(mainCategories.get(mainCategoryId).getTitle());
                }
            }

            if(userCategoryList != null)
            {
                for (int i = 0; i< userCategoryList.size(); i++)
                {
                    // In this branch the rows are cast to NewsSubCategoryItem, and each
                    // subcategory id is used directly as a position in mainCategories.
                    NewsSubCategoryItem temp= (NewsSubCategoryItem) userCategoryList.get(i);
                    if(temp != null) {
                        data = new Bundle();
                        data.putIntegerArrayList("newsSourceId", idList);
                        data.putParcelable(NewsClassify.CLASS, mainCategories.get(temp.getSubcategoryId()));
                        NewsListFragment fragment = new NewsListFragment();
                        fragment.setArguments(data);
                        fragments.add(fragment);
                        titleList.add(mainCategories.get(temp.getSubcategoryId()).getTitle());
                    }
                }
            }
        }
        else if (categoryType==0)
        {
            if (userCategoryList != null)
            {
                for (int i = 0; i< userCategoryList.size(); i++)
                {
                    // Rows are cast to NewsCategoryItem here. Ids past the end of mainCategories
                    // and categories without a URL are skipped, so there can be fewer tabs than
                    // rows.
                    NewsCategoryItem temp= (NewsCategoryItem)userCategoryList.get(i);
                    if (temp != null)
                    {
                        if (mainCategories.size()>temp.getCategoryId())
                        {
                            if (mainCategories.get(temp.getCategoryId()).getUrl() != null) {
                                data = new Bundle();
                                data.putIntegerArrayList("newsSourceId", idList);
                                data.putParcelable(NewsClassify.CLASS, mainCategories.get(temp.getCategoryId()));
                                NewsListFragment fragment = new NewsListFragment();
                                fragment.setArguments(data);
                                fragments.add(fragment);
                                titleList.add(mainCategories.get(temp.getCategoryId()).getTitle());
                            }
                        }
                    }
                }
            }
        }

        // The adapter is created once and afterwards given the new lists, so a reload after
        // editing reuses it.
        if (mAdapter == null)
        {
            mAdapter = new NewsFragmentPagerAdapter(getSupportFragmentManager(), fragments, titleList);
        }
        else
        {
            mAdapter.setFragments(fragments, titleList);
        }

        // Keeps one page on each side of the shown one alive.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setAdapter(mAdapter);
        // Once the adapter is set, both indexes follow the pager's current item. The download
        // action and the back key therefore act on the tab that is shown.
        columnSelectIndex = categoryId = mViewPager.getCurrentItem();
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the tab index is stored; the categories are loaded again from the database when the
        // activity is re-created.
        outState.putInt(SELECTED_TAB, columnSelectIndex);
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_view_pager, menu);
        // Editing is offered only when a main category is given, which is the case where
        // onCreateLoader reads subcategories.
        menu.findItem(R.id.action_edit_category).setVisible(mainCategoryId >= 0);
        return true;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        /*Handle action bar item clicks here. The action bar will
        automatically handle clicks on the Home/Up button, so long
        as you specify a parent activity in AndroidManifest.xml.*/

        int id = item.getItemId();

        // Asks DownloadService for the one shown category of this portal. Both ids are sent as
        // one-element lists.
        if (id == R.id.action_download)
        {
                Intent downloadIntent = new Intent(this,DownloadService.class);
                ArrayList<Integer> sourceIdList = new ArrayList<Integer>();
                sourceIdList.add(sourceId);
                downloadIntent.putIntegerArrayListExtra(DownloadService.SOURCE_ID_LIST, sourceIdList);

                ArrayList<Integer> categoryIdList = new ArrayList<Integer>();
                categoryIdList.add(categoryId);
                downloadIntent.putIntegerArrayListExtra(DownloadService.CATEGORY_ID_LIST, categoryIdList);

                // From API 26 a service started this way must be started as a foreground service.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    startForegroundService(downloadIntent);
                else
                    startService(downloadIntent);
        }
        else if (id == R.id.action_edit_category)
        {
                Intent editIntent = new Intent(this, EditSubCategoryActivity.class);
                editIntent.putExtra("sourceId", sourceId);
                editIntent.putExtra("categoryId", mainCategoryId);
                // Request code 1. onActivityResult reloads the tabs whatever the code and the
                // result.
                startActivityForResult(editIntent, 1);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Returns true for every back press, so the default key handling never runs. When the
        // shown fragment's canGoBack returns true, onBackPressed is skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK )
        {
            boolean canGoBackWebpage = false;

            // Only category pages can navigate back inside their web content
            if (categoryType==0 && fragments != null && categoryId < fragments.size())
            {
                // categoryId is the pager position, which is also the index into fragments because
                // the adapter was built from that same list.
                NewsListFragment fragment = (NewsListFragment) fragments.get(categoryId);

                if (fragment != null)
                {
                    canGoBackWebpage = fragment.canGoBack();
                }
            }

            if (canGoBackWebpage == false)
                onBackPressed();
            else
                Log.i("Web", "We page go back");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /** Back from EditSubCategoryActivity, which saves as it closes: the tabs are loaded again. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Loader 0 was destroyed when the last load finished, so initLoader creates a new one and
        // forceLoad runs the query again.
        getSupportLoaderManager().initLoader(0, null, this).forceLoad();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null)
            mAdView.resume();
    }

    @Override
    public void onPause() {
        /* Pause banner AdView */
        if (mAdView != null)
            mAdView.pause();
        // The ad is paused before the activity pauses and destroyed before the activity is
        // destroyed.
        super.onPause();
    }

    /** Called before the activity is destroyed. */
    @Override public void onDestroy() {
        /* Destroy banner AdView before activity destroyed. */
        if (mAdView != null)
            mAdView.destroy();
        super.onDestroy();
    }

    @Override
    public Loader<List<NewsDBItem>> onCreateLoader(int id, Bundle args)
    {
        NewsDBManage categoryManage;
        // With a negative mainCategoryId the loader reads the portal's own categories. Otherwise
        // it reads the subcategories of that main category. Each manager from getManage is given
        // its ids before the loader wraps it.
        if(mainCategoryId<0)
        {
            categoryManage = NewsCategoryManage.getManage(
                    AppApplication.getApp().getSQLHelper());
            ((NewsCategoryManage)categoryManage).setSourceId(sourceId);
            return new DBItemLoader(this, categoryManage);
        }
        else
        {
            categoryManage = NewsSubCategoryManage.getManage(
                    AppApplication.getApp().getSQLHelper());
            ((NewsSubCategoryManage)categoryManage).setSourceId(sourceId);
            ((NewsSubCategoryManage)categoryManage).setCategoryId(mainCategoryId);
            return new DBItemLoader(this,categoryManage);
        }
    }

    @Override
    public void onLoadFinished(Loader<List<NewsDBItem>> loader, List<NewsDBItem> data) {

        // Any result ends the loading text, even an empty one.
        tvLoading.setVisibility(View.GONE);

        // A non-empty result replaces userCategoryList. An empty one leaves it as it was: with
        // categoryType 0 the tabs are not rebuilt, and above 0 they are rebuilt. On a first load
        // that rebuild gives only the main category tab.
        if (data.size() > 0)
        {
            userCategoryList = data;
            // The rebuild is posted through a Handler because fragment transactions, such as
            // setting a pager adapter, may not run inside onLoadFinished. Destroying the loader
            // afterwards lets onActivityResult start a new one.
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    initFragment();
                    getSupportLoaderManager().destroyLoader(0);
                }
            }.sendEmptyMessage(0);
        }
        else
        {
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if(categoryType >0)
                    {
                        initFragment();
                    }
                    getSupportLoaderManager().destroyLoader(0);
                }
            }.sendEmptyMessage(0);
        }
    }

    /**
     * Nothing needs clearing; userCategoryList keeps the last rows that were delivered.
     */
    @Override
    public void onLoaderReset(Loader<List<NewsDBItem>> loader) {

    }
}
