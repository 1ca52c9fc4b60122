/*
 * Shows one news category as a list inside a pull-to-refresh layout, fetching pages through
 * NewsListLoader and mixing in Facebook native ads, with a WebView of the category page as a
 * fallback when no news can be shown. onCreateView builds the views, onStart reads the fragment
 * arguments and requests page 0, the scroll listener asks for the next page and refresh starts
 * again from page 0. The loader answer (responseResult) sets isNewLoaded and the ad answers
 * (onAdsLoaded, onAdError, onError) set isAdsLoaded. newsWithAdsLoaded then inserts ads into the
 * news list and rebinds the adapter. endOfProgress ends a load by hiding the spinners and the
 * footer and by releasing the isLoading guard.
 */
package com.calvedor.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.selvitec.bean.NewsClassify;
import com.selvitec.bean.NewsEntity;
import com.selvitec.bean.NewsFactory;
import com.calvedor.R;
import com.calvedor.adapter.NewsArrayAdapter;
import com.calvedor.base.CustomWebView;
import com.calvedor.base.IOnLoadingFinished;
import com.calvedor.tool.BaseTools;
import com.calvedor.tool.NewsListListener;
import com.calvedor.tool.NewsListLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;

/**
 * Acts as listener for three sources at once: the ad manager batch, single-ad callbacks and the
 * news loader.
 */
public class NewsListFragment extends ListFragment implements NativeAdsManager.Listener, AdListener, NewsListListener {

    /**
     * One ad slot per ten non-ad news items; for example, 30 news items give three slots in
     * newsWithAdsLoaded.
     */
    private static final int NEWS_PER_AD = 10;
    /**
     * Caps both the batch size asked of NativeAdsManager and the entries taken in onAdsLoaded, so
     * ad ids run from 1 to 8.
     */
    private static final int MAX_AD = 8;
    /**
     * Static and fair, so one lock is shared by every instance of this fragment; onPause and
     * onDestroyView release it only when the current thread holds it.
     */
    private static ReentrantLock lock = new ReentrantLock(true);

    // Content View
    private View mView;

    /**
     * Records why the current load began: 0 for no cached news at start, 1 for cached news shown
     * at start, 2 for pull to refresh, 3 for scrolling to the end.
     */
    private int loadingAction;
    // News List
    private NewsClassify newsClassify;
    // Load more
    private Boolean loadMore;
    // Loading Flag
    private Boolean isLoading;
    /**
     * Source ids from the "newsSourceId" argument, handed to each NewsListLoader.
     */
    private List<Integer> sourceList;
    private NewsArrayAdapter newsListAdapter = null;
    private boolean isAdsLoaded = false;
    private boolean isNewLoaded = false;
    private boolean isAdsLoadError = false;
    private NativeAdsManager listNativeAdsManager;
    /**
     * Ad entries built in onAdsLoaded, appended in step with adsList, so position k in both lists
     * refers to the same ad.
     */
    private volatile ArrayList<NewsEntity> adNewsList;
    private List<NativeAd> adsList;
    /**
     * Number of ads already inserted into the news list; newsWithAdsLoaded starts from it so that
     * each ad entry is placed once, and a refresh resets it to 0.
     */
    private int adPointer = 0;
    private int loadTimes = 0;
    // Swipe layout
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ToastHandler mHandler;
    private View footerView;
    // Main web view
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * True while the WebView replaces the list; it makes onStart redo its setup and makes
     * canChildScrollUp return true.
     */
    private boolean isWebView = false;

    private int pageToLoad;
    private boolean isNative = true;
    private NewsListLoader listLoader;
    private JSONArray jsNewsList;
    private boolean isPremium;
    private Handler uiHandler;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        try {
            mView = inflater.inflate(R.layout.fragment_news_list, container, false);

            // Inflated without a parent so it can be added as a list footer while a next page
            // loads and removed again by endOfProgress.
            footerView = inflater.inflate(R.layout.load_more_news_footer, null, false);

            webView = (WebView) mView.findViewById(R.id.webList);
            progressBar = (ProgressBar) mView.findViewById(R.id.top_progress);

            pageToLoad = 0;

            // The swipe layout wraps the inflated view and becomes the fragment root, so
            // ListFragment finds its list inside it; canChildScrollUp decides when a pull counts
            // as a refresh.
            mSwipeRefreshLayout = new ListFragmentSwipeRefreshLayout(container.getContext());
            mSwipeRefreshLayout.addView(mView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            mSwipeRefreshLayout.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    refresh();
                }
            });

            // Both handlers are made only while the fragment is attached, since they need the
            // activity or the main thread; uiHandler runs loadAds for any message it receives.
            if (isAdded()) {
                mHandler = new ToastHandler(getActivity());
                uiHandler = new Handler() {
                    @Override
                    public void handleMessage(Message message) {
                        loadAds();
                    }
                };
            }

            return mSwipeRefreshLayout;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return super.onCreateView(inflater, container, savedInstanceState);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        progressBar.setVisibility(View.GONE);

        // Setup runs on the first start, while newsClassify is still null, and again after the web
        // fallback was shown, so coming back to the fragment retries the list.
        if (newsClassify == null || isWebView) {

            sourceList = getArguments().getIntegerArrayList("newsSourceId");
            newsClassify = getArguments().getParcelable(NewsClassify.CLASS);
            newsClassify.setUpdateToPage(0);

            pageToLoad = 0;

            if (newsClassify != null)
                loadMore = true;
            else
                loadMore = false;

            if (loadMore)
                isLoading = false;
            else
                isLoading = true;

            adPointer = 0;
            loadTimes = 0;

            listLoader = new NewsListLoader(newsClassify, sourceList, this);

            // Online, cached news from getNewsList(context) is shown at once and page 0 is
            // requested on top of it. Offline, only the cached list is bound and no request is
            // made.
            if (NewsFactory.getInstance().checkNetworkAvailable(getActivity().getApplicationContext(), true)) {
                adsList = new ArrayList<>();
                adNewsList = new ArrayList<>();

                List<NewsEntity> newsList = newsClassify.getNewsList(getActivity().getApplicationContext());

                if (newsList.size() == 0) {
                    newsClassify.setNewsList(new ArrayList<NewsEntity>());
                    loadingAction = 0;
                } else {
                    if (isAdded()) {
                        isNative = true;
                        newsClassify.setNewsList(newsList);

                        newsListAdapter = new NewsArrayAdapter(getActivity(), newsClassify, false);
                        setListAdapter(newsListAdapter);

                        newsListAdapter.notifyDataSetChanged();

                        loadingAction = 1;
                    }
                }

                // The spinner is cleared by endOfProgress once the merge finishes or fails. Until
                // then the first load counts as loading, so scrolling waits for page 0.
                mSwipeRefreshLayout.setRefreshing(true);
                isLoading = true;
                loadNewsWithAds(0);

            } else {
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }

                newsClassify.setNewsList(newsClassify.getNewsList(getActivity().getApplicationContext()));

                newsListAdapter = new NewsArrayAdapter(getActivity(), newsClassify, false);
                setListAdapter(newsListAdapter);
            }
        }

        // Runs on every start so that the scroll listener follows the current loadMore value.
        initListView();
    }

    public void refresh() {

        // Rebuilds the category and the loader from the arguments when a refresh comes before
        // onStart has set them.
        if (newsClassify == null) {

            sourceList = getArguments().getIntegerArrayList("newsSourceId");
            newsClassify = getArguments().getParcelable(NewsClassify.CLASS);

            listLoader = new NewsListLoader(newsClassify, sourceList, this);
        }

        // Paging starts again from the first page, so load-more is on until a short page comes.
        loadMore = true;
        initListView();

        newsClassify.setUpdateToPage(0);
        pageToLoad = 0;
        loadTimes = 0;

        if (NewsFactory.getInstance().checkNetworkAvailable(getActivity().getApplicationContext(), true)) {

            // getUpdateToPage was just reset to 0, so the refresh asks for the first page.
            pageToLoad = newsClassify.getUpdateToPage();

            // While the top progress bar shows, the pull is only dismissed. Otherwise the news
            // list, the ad stock and adPointer are cleared and page 0 is fetched again from offset
            // 0.
            if (progressBar.getVisibility() == View.VISIBLE) {
                mSwipeRefreshLayout.setRefreshing(false);
            } else {
                adsList = new ArrayList<>();
                adNewsList = new ArrayList<>();
                adPointer = 0;

                newsClassify.setNewsList(new ArrayList<NewsEntity>());

                loadingAction = 2;

                loadNewsWithAds(0);

            }
        } else {
            if (mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    private void initListView() {
        // The listener is attached only while loadMore is true; setOnScrollListener replaces any
        // listener set by an earlier call.
        if (loadMore) {
            getListView().setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // The last row is visible when first plus visible equals total; for example,
                    // 20 rows with row 14 first and 6 visible give 20, so the next page is
                    // requested.
                    if (totalItemCount == 0)
                        return;
                    // isLoading is set before the network check. When offline, it stays set until
                    // endOfProgress clears it, so scrolling cannot start further loads until then.
                    if (firstVisibleItem + visibleItemCount == totalItemCount && !isLoading && loadMore) {
                        isLoading = true;

                        if (!NewsFactory.getInstance().checkNetworkAvailable(getActivity().getApplicationContext(), true))
                            return;

                        pageToLoad = newsClassify.getUpdateToPage();
                        pageToLoad++;

                        getListView().addFooterView(footerView);
                        loadingAction = 3;
                        // The offset counts only non-ad rows, so inserted ads do not shift server
                        // paging: 20 news items plus 2 ads request from 20, not 22.
                        loadNewsWithAds(getNewsListClearSize());
                    }
                }

            });
        }
    }

    /**
     * Counts entries whose adId is 0; ad entries made in onAdsLoaded carry adId 1 to MAX_AD and
     * are left out.
     */
    private int getNewsListClearSize() {
        int size = 0;
        for (NewsEntity news : newsClassify.getNewsList()) {
            if (news.getAdId() == 0)
                size++;
        }

        return size;
    }

    /**
     * Returns when detached, because both the premium check and the ad manager need the activity.
     */
    private void loadAds() {
        if (!isAdded())
            return;

        // Premium users get no ad manager, but the ad state is still marked as loaded so that the
        // merge is not held back. Otherwise onAdsLoaded or onAdError marks it once the ads arrive.
        isPremium = NewsFactory.getInstance().getPremium(getActivity().getApplicationContext());

        if (!isPremium) {
            // Asks for up to MAX_AD ads with the placement id from resources; the answer arrives
            // at onAdsLoaded or at onAdError on this fragment.
            listNativeAdsManager = new NativeAdsManager(getActivity(), getString(R.string.facebook_native_id), MAX_AD);
            listNativeAdsManager.setListener(this);
            listNativeAdsManager.loadAds();
        } else {
            isAdsLoaded = true;
            isAdsLoadError = false;
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
        Log.i("Ads", "Ad is clicked");
    }

    @Override
    public void onAdLoaded(Ad ad) {
    }

    @Override
    public void onAdsLoaded() {
        // The flags are set before the isAdded check, so a detached fragment still records that
        // the ad answer came.
        isAdsLoaded = true;
        isAdsLoadError = false;

        if (!isAdded())
            return;

        if (!isPremium) {
            // Each ad from nextNativeAd becomes a NewsEntity with adId i + 1, source id -1 and
            // "Ad" as its publish time, and the NativeAd goes into adsList. A null result is
            // skipped, so fewer than MAX_AD entries may be added and ids may have gaps.
            for (int i = 0; i < MAX_AD; i++) {
                final NativeAd nativeAd = listNativeAdsManager.nextNativeAd();

                if (nativeAd != null) {
                    NewsEntity news = new NewsEntity();
                    news.setAdId(i + 1);
                    news.setTitle(nativeAd.getAdvertiserName());
                    // The ad body is cut to 150 characters by BaseTools.ellipsize to fit a list
                    // row.
                    news.setNewsAbstract(BaseTools.ellipsize(nativeAd.getAdBodyText(), 150));
                    news.setPublishTime("Ad");
                    news.setNewsSourceId(-1);
                    news.setNewsCategoryId(newsClassify.getId());
                    news.setReadStatus(false);
                    news.setFavoriteStatus(false);
                    news.setPicList(new ArrayList<>());
                    news.setIsPicFullUrl(true);
                    news.setIsLarge(false);

                    adNewsList.add(news);

                    nativeAd.getAdChoicesIcon();
                    nativeAd.getAdCallToAction();
                    nativeAd.getAdStarRating();

                    adsList.add(nativeAd);

                    Log.i("Ads", "Add news " + nativeAd.getAdvertiserName());
                }
            }
        }

        if (isAdsLoaded) {
            newsWithAdsLoaded();
        }
    }

    @Override
    public void onAdError(AdError error) {
        // A failed ad request still counts as loaded so the news merge is not held back;
        // isAdsLoadError stops newsWithAdsLoaded from asking for ads again.
        isAdsLoaded = true;
        isAdsLoadError = true;
        if (isAdsLoaded) {
            newsWithAdsLoaded();
        }
    }

    @Override
    public void onError(Ad ad, AdError error) {
        // The per-ad error callback takes the same path as onAdError.
        isAdsLoaded = true;
        isAdsLoadError = true;
        if (isAdsLoaded) {
            newsWithAdsLoaded();
        }
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the spinner and the footer, and, while loadMore is on, the isLoading guard. The
        // lock is unlocked only when held, because ReentrantLock.unlock throws
        // IllegalMonitorStateException for a thread that does not hold it.
        endOfProgress();
        if (lock.isHeldByCurrentThread())
            lock.unlock();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the references into the destroyed view hierarchy; the WebView is destroyed so its
        // internal state is released.
        mView = null;
        footerView = null;
        progressBar = null;
        mHandler = null;

        if (lock.isHeldByCurrentThread())
            lock.unlock();

        if (webView != null)
            webView.destroy();

        Log.i("MemDebug", "News Factory view destroy!");
    }

    /**
     * Lets the host use a back press to go back in the web fallback's history; returns false in
     * list mode or on the first web page.
     */
    public boolean canGoBack() {
        if (isWebView && webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        return false;
    }

    @Override
    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);
    }

    /**
     * Callback from NewsListLoader.
     */
    @Override
    public void responseResult(boolean result, boolean noResponse, int loadedFromApiCount) {

        if (!isAdded())
            return;

        // Marks the news side ready; the merge on success needs both this flag and isAdsLoaded.
        isNewLoaded = true;

        if (!result) {

            if (newsClassify.loadNewsList().size() == 0) {
                //If there is no saved news, try to load website.
                loadWebView();
            } else {
                // No answer at all gets the maintenance toast; any failure ends loading.
                if (noResponse)
                    Toast.makeText(getActivity(), getString(R.string.toast_server_maintain), Toast.LENGTH_SHORT).show();
                endOfProgress();
            }

        } else {

            Log.i("AD_NEWS", "Loaded news sucessfully");

            // Fewer than 10 items in the list, or fewer than 10 from this request, means the last
            // page was reached; for example, 7 items from the API turn loadMore off and the scroll
            // listener stops asking.
            if (newsClassify.getNewsList().size() < 10 || loadedFromApiCount < 10)
                loadMore = false;

            // If the ads are still pending, the ad callback runs the merge once they arrive.
            if (isNewLoaded && isAdsLoaded) {
                newsWithAdsLoaded();
            }

            // The list takes the place of a web fallback again.
            getListView().setVisibility(View.VISIBLE);
            if (webView != null)
                webView.setVisibility(View.GONE);
            isWebView = false;
        }
    }

    /**
     * Requests news from the given offset of non-ad items and decides whether the merge must wait
     * for ads.
     */
    public void loadNewsWithAds(int updateFrom) {

        if (listLoader != null) {
            // Cleared before the request so that the merge waits for this answer and not an
            // earlier one.
            isNewLoaded = false;
            listLoader.requestNewsList(updateFrom);
        }

        isPremium = true;

        // isAdsLoaded is set without a new ad request when isPremium is set or when more ad
        // entries are stocked than updateFrom / NEWS_PER_AD + 2; for example, offset 25 needs at
        // least 5. Otherwise loadAds fetches more and the merge waits for its callback.
        if (adNewsList.size() > ((updateFrom / NEWS_PER_AD) + 2) || isPremium) {
            isAdsLoaded = true;
        } else {
            isAdsLoaded = false;
            loadAds();
        }
    }

    /**
     * Synchronized on the fragment because both the loader callback and the ad callbacks call it.
     */
    public synchronized void newsWithAdsLoaded() {
        if (!isAdded())
            return;

        List<NewsEntity> newsList = newsClassify.getNewsList();

        // With ads, count = non-ad items / NEWS_PER_AD is the number of ad slots the list can
        // hold, and the slots from adPointer upward are filled.
        if (!isPremium) {
            int updateIndex = getNewsListClearSize();
            int count = updateIndex / NEWS_PER_AD;

            NewsEntity mAd = null;

            Random rand = new Random();
            int randLimit = 3;

            // Insertion needs the stock to reach adPointer + 2 entries; for example, with 3 ads
            // stocked and 2 already placed, it is skipped.
            if (adNewsList != null && adNewsList.size() >= adPointer + 2) {
                for (int i = adPointer; i < count; i++) {

                    if (i < adNewsList.size()) {
                        mAd = adNewsList.get(i);

                        // For example, 30 news items and adPointer 0 give count 3. Slot 0 lands at
                        // 2 to 4, then adPointer is 1 and slot 1 lands at 13 to 15, then slot 2
                        // lands at 24 to 26. Adding adPointer makes up for the ads already
                        // inserted ahead.
                        int index = (i * NEWS_PER_AD) + rand.nextInt(randLimit) + 2 + adPointer;

                        // An index equal to the list size is allowed, which appends the ad at the
                        // end.
                        if (index >= 0 && index <= newsList.size() && newsClassify != null) {
                            Log.i("AD_NEWS", "Insert Ad: " + adPointer + " to: " + index);
                            newsList.add(index, mAd);
                            adPointer++;
                        }
                    }
                }

                newsClassify.setNewsList(newsList);

                // An adapter that already has rows is refreshed in place; a missing or empty one
                // is replaced so the list binds the merged data.
                if (newsListAdapter != null && newsListAdapter.getCount() != 0) {

                    newsListAdapter.setAdList(adsList);
                    newsListAdapter.notifyDataSetChanged();

                } else {

                    Log.i("AD_NEWS", "Load empty adapter " + newsClassify.getNewsList().size() + ";class id " + newsClassify.getId());

                    newsListAdapter = new NewsArrayAdapter(getActivity(), newsClassify, false);
                    newsListAdapter.setAdList(adsList);

                    setListAdapter(newsListAdapter);
                }

            } else {
                // When the stock is short and more pages remain, ads are requested again unless
                // the last ad request failed; in that case the news is shown without ads.
                if (loadMore) {
                    if (!isAdsLoadError)
                        loadAds();
                    else {
                        newsClassify.setNewsList(newsList);

                        if (newsListAdapter != null && newsListAdapter.getCount() != 0) {
                            newsListAdapter.setAdList(adsList);
                            newsListAdapter.notifyDataSetChanged();
                        } else {

                            Log.i("AD_NEWS", "Load empty adapter " + newsClassify.getNewsList().size() + ";class id " + newsClassify.getId());

                            newsListAdapter = new NewsArrayAdapter(getActivity(), newsClassify, false);
                            newsListAdapter.setAdList(adsList);

                            setListAdapter(newsListAdapter);
                        }

                    }
                }
            }

        } else {

            newsClassify.setNewsList(newsList);

            if (newsListAdapter != null && newsListAdapter.getCount() != 0) {
                newsListAdapter.setAdList(adsList);
                newsListAdapter.notifyDataSetChanged();

            } else {

                Log.i("AD_NEWS", "Load empty adapter " + newsClassify.getNewsList().size() + ";class id " + newsClassify.getId());

                newsListAdapter = new NewsArrayAdapter(getActivity(), newsClassify, false);
                newsListAdapter.setAdList(adsList);

                setListAdapter(newsListAdapter);
            }
        }

        // Runs after every branch, including the one that only requested more ads.
        endOfProgress();
    }

    /*
     * Load web view of this class to replace the news list view. Only used when
     * the news list cannot load.
     */
    public void loadWebView() {

        // In web mode, onStart redoes its setup next time and a pull over the page never triggers
        // a refresh.
        isWebView = true;

        getListView().setVisibility(View.GONE);

        if (webView != null) {

            webView.setVisibility(View.VISIBLE);

            // The cache is cleared and LOAD_NO_CACHE is set, so each fallback fetches the page
            // afresh.
            webView.clearCache(true);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new ProgressWebClient());
            webView.setWebChromeClient(new WebChromeClient());
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

            // Media may autoplay from API 17 on, where this setting exists.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                webView.getSettings().setMediaPlaybackRequiresUserGesture(false);

            // Exposes JsInterface to the page under the name AndroidApp, from API 17 on, where
            // pages reach only its @JavascriptInterface methods.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                webView.addJavascriptInterface(new JsInterface(), "AndroidApp");
            // The page address comes from the category.
            webView.loadUrl(newsClassify.getUrl());
            webView.setVisibility(View.VISIBLE);

            // Only CustomWebView reports when loading finishes. Otherwise ProgressWebClient ends the
            // progress.
            if (webView instanceof CustomWebView) {
                CustomWebView vWeb = (CustomWebView) webView;
                vWeb.addOnLoadingFinishedEvent(new IOnLoadingFinished() {
                    public void fireOnLoadingFinished() {
                        endOfProgress();
                        Log.i("Web", "Web list loading finished");
                    }
                });
            }

        }

    }

    private void endOfProgress() {
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);

        // isLoading is cleared only while loadMore is on; after the last page it keeps its value,
        // and the scroll listener checks loadMore anyway.
        if (loadMore)
            isLoading = false;

        if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing())
            mSwipeRefreshLayout.setRefreshing(false);

        // getListView needs the created content view, so the footer is removed only while the view
        // and the activity exist.
        if (getView() != null && getActivity() != null && getListView() != null)
            getListView().removeFooterView(footerView);

    }

    /*
     * Proxy for the {@link android.support.v4.widget.SwipeRefreshLayout},
     * allowing you to set a listener to be invoked when a refresh of the
     * content is requested.
     */
    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        mSwipeRefreshLayout.setOnRefreshListener(listener);
    }

    /*
     * Proxy for the {@link android.support.v4.widget.SwipeRefreshLayout},
     * allowing you to return whether an update is in progress.
     */
    public boolean isRefreshing() {
        return mSwipeRefreshLayout.isRefreshing();
    }

    /*
     * Proxy for the {@link android.support.v4.widget.SwipeRefreshLayout},
     * allowing you to set the update status of this layout. This is useful when
     * an update is refreshing without user interaction.
     */
    public void setRefreshing(boolean refreshing) {
        mSwipeRefreshLayout.setRefreshing(refreshing);
    }

    /*
     * Proxy for the {@link android.support.v4.widget.SwipeRefreshLayout},
     * allowing you to set the scheme of colors which are cycled through for the
     * progress indicator when an update is refreshing.
     */
    public void setColorScheme(int colorRes1, int colorRes2, int colorRes3, int colorRes4) {
        mSwipeRefreshLayout.setColorScheme(colorRes1, colorRes2, colorRes3, colorRes4);
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return mSwipeRefreshLayout;
    }

    /**
     * Tells the swipe layout whether the list is scrolled away from its top; a pull starts a
     * refresh only when this returns false.
     */
    private static boolean canListViewScrollUp(ListView listView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // For ICS and above we can call canScrollVertically() to determine
            // this
            return ViewCompat.canScrollVertically(listView, -1);
        } else {
            // Pre-ICS we need to manually check the first visible item and the
            // child view's top
            // value
            return listView.getChildCount() > 0
                    && (listView.getFirstVisiblePosition() > 0
                    || listView.getChildAt(0).getTop() < listView.getPaddingTop());
        }
    }

    // Handler to show some toasts
    @SuppressWarnings("rawtypes")
    private static class ToastHandler extends Handler {
        /**
         * A weak reference, so a pending message does not keep a finished activity alive; each
         * message shows the update-failed toast whatever its content.
         */
        private final WeakReference mActivity;

        public ToastHandler(FragmentActivity activity) {
            mActivity = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            FragmentActivity theActivity = (FragmentActivity) mActivity.get();
            if (theActivity != null) {
                Toast.makeText(theActivity, R.string.toast_update_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    // Proxy for the SwipeRefreshLayout, allowing us to check if more child
    // views can scroll up
    private class ListFragmentSwipeRefreshLayout extends SwipeRefreshLayout {
        public ListFragmentSwipeRefreshLayout(Context context) {
            super(context);
        }

        @Override
        public boolean canChildScrollUp() {
            // In web mode this returns true, so a pull never refreshes over the page; a hidden
            // list returns false, which lets a pull refresh.
            if (!isWebView) {
                final ListView listView = getListView();

                if (listView.getVisibility() == View.VISIBLE) {
                    return canListViewScrollUp(listView);
                } else {
                    return false;
                }
            } else {
                return true;
            }
        }
    }

    private class ProgressWebClient extends WebViewClient {

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);

            // Progress above 90 counts as loaded. This fires once per resource, so endOfProgress
            // can run several times.
            if (view.getProgress() > 90) {

                if (getActivity() != null)
                    endOfProgress();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Log.w("Website", "Load failed!");
            if (getActivity() != null)
                endOfProgress();

            Toast.makeText(getActivity(), R.string.toast_update_failed, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onPageFinished(WebView view, String url) {

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView follow links itself instead of handing them to the
            // host.
            return false;
        }
    }

    class JsInterface {
        /**
         * This is not called on the UI thread. Post a runnable to invoke
         * playVideo() in the page on the UI thread.
         */
        @JavascriptInterface
        public void startVideo() {
            Log.v("Web", "in JsInterface.startVideo()");
            // WebView methods must run on the UI thread, so the call to the page's playVideo is
            // posted there.
            getActivity().runOnUiThread(new Runnable() {

                public void run() {
                    Log.v("Web", "in JsInterface.startVideo.run");
                    webView.loadUrl("javascript:playVideo()");

                }
            });
            return;
        }
    }

}
