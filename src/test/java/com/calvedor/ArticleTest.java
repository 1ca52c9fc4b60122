/*
 * Robolectric tests of the article screen, the main screen's tabs and the favourites screen, each
 * run against the server that the Server rule provides. The helpers build the same intent a tapped
 * news row sends, wait until the article body is visible with text, wait until a pager tab has
 * rows, and cut the network through the ConnectivityManager shadow. The tests then check what
 * reaches the screen, the disk cache, the shared preferences and the stored favourites. Several
 * reopen an article after the server or the network is gone.
 */
package com.calvedor;

import static com.calvedor.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calvedor.fragment.NewsListFragment;
import com.selvitec.bean.DiskCacheUtil;
import com.selvitec.bean.NewsClassify;
import com.selvitec.bean.NewsEntity;
import com.selvitec.bean.NewsFactory;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ArticleTest {
    /**
     * The URL of the inline image in the server's article page; finding it in the disk cache shows
     * that the article's images were fetched.
     */
    private static final String INLINE_IMAGE = "http://static.newsportal.example/img/inline.png";
    /**
     * Declared as a rule, so the server runs for each test; tests reach it through server.get(),
     * for example to stop it.
     */
    @Rule
    public final TestSupport.Server server = new TestSupport.Server();
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Items built here differ only in source, category, link and title; type and category name are
     * fixed.
     */
    private static NewsEntity news(int sourceId, int categoryId, String link, String title) {
        NewsEntity news = new NewsEntity();
        news.setNewsSourceId(sourceId);
        news.setNewsCategoryId(categoryId);
        news.setLink(link);
        news.setTitle(title);
        news.setType("hong_kong_news");
        news.setNewsCategory("港聞");
        return news;
    }

    /** An article opened as a news row opens it. */
    private ContentActivity open(NewsEntity news, boolean webView) {
        // These extras mirror what a tapped row sends, and the first test checks the first two on
        // a real tap: a native article, not external, not a favourite and not a push.
        Intent intent = new Intent(context, ContentActivity.class)
                .putExtra("com.calvedor.NEWS_ENTITY", news).putExtra("com.calvedor.WEBVIEW", webView)
                .putExtra("com.calvedor.EXTERNAL_LINK", false).putExtra("Favorite_news", false)
                .putExtra("com.calvedor.PUSH_NEWS", false);
        // visible() attaches the window, so views are laid out and isShown and getLayout work.
        return Robolectric.buildActivity(ContentActivity.class, intent).setup().visible().get();
    }

    private static TextView body(ContentActivity article) throws Exception {
        // The body counts as loaded once news_content is visible and not empty; waitFor then
        // returns that view.
        TextView body = waitFor(() -> {
            TextView view = (TextView) article.findViewById(R.id.news_content);
            return view.getVisibility() == View.VISIBLE && view.getText().length() > 0 ? view : null;
        });
        TestSupport.assertOnScreen(body);
        return body;
    }

    private static NewsListFragment loadedTab(ViewPager pager, int position) throws Exception {
        return waitFor(() -> {
            if (pager.getAdapter() == null) {
                return null;
            }
            // Asks the pager's adapter for the fragment at that position; the tab counts only once
            // its list adapter has rows.
            NewsListFragment tab = (NewsListFragment) ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(position);
            return tab.getListAdapter() != null && tab.getListAdapter().getCount() > 0 ? tab : null;
        });
    }

    private static void networkOff() {
        // A null active network is what the app sees as having no connection.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void aTappedRowOpensItsArticleWhichIsThenReadAndCached() throws Exception {
        NewsPortalActivity main = TestSupport.launchMainScreen();
        ViewPager pager = (ViewPager) main.findViewById(R.id.chViewPager);
        NewsListFragment top = loadedTab(pager, 0);
        ListView list = top.getListView();
        // The row view carries its own click handling, so a view built straight from the adapter
        // starts the article without going through the ListView.
        list.getAdapter().getView(0, null, list).performClick();
        // getNextStartedActivity hands each started intent over once; later calls see only newer
        // intents.
        Intent tapped = shadowOf(main).getNextStartedActivity();
        NewsEntity news = (NewsEntity) tapped.getSerializableExtra("com.calvedor.NEWS_ENTITY");
        assertFalse(tapped.getBooleanExtra("com.calvedor.EXTERNAL_LINK", true));
        assertFalse(tapped.getBooleanExtra("com.calvedor.WEBVIEW", true));

        // Left at once and come back to: the load that the pause stopped starts again.
        ContentActivity article = Robolectric.buildActivity(ContentActivity.class, tapped).setup().visible().pause().resume().get();
        TextView body = body(article);
        assertEquals(news.getTitle(), ((TextView) article.findViewById(R.id.news_title)).getText().toString());
        assertTrue(body.getText().toString().contains("內文第一段"));
        // Exactly one ImageSpan, because the page's inline image is placed into the text.
        assertEquals(1, ((Spanned) body.getText()).getSpans(0, body.length(), ImageSpan.class).length);
        // Waits until the inline image reaches the disk cache; the width 100 only picks the sample
        // size.
        waitFor(() -> DiskCacheUtil.getCacheUtil().getBitmapFromDiskCache(INLINE_IMAGE, 100, new BitmapFactory.Options()));
        // Opening the article marks it read both in the stored top_news list and in the item that
        // the tab's adapter holds.
        assertTrue(NewsClassify.getNewsList("top_news").get(0).getReadStatus());
        assertTrue(((NewsEntity) top.getListAdapter().getItem(0)).getReadStatus());
        article.onBackPressed();

        // 頭條日報 is not native (stubs/data/backend.json): its rows open in the web view.
        pager.setCurrentItem(9);
        NewsListFragment entertainment = loadedTab(pager, 9);
        entertainment.getListAdapter().getView(0, null, entertainment.getListView()).performClick();
        Intent webRow = shadowOf(main).getNextStartedActivity();
        ContentActivity web = Robolectric.buildActivity(ContentActivity.class, webRow).setup().visible().get();
        // A row of this tab loads its link unchanged into the web view, which the test checks
        // through the WebView shadow's last loaded URL.
        assertEquals(((NewsEntity) entertainment.getListAdapter().getItem(0)).getLink(),
                waitFor(() -> shadowOf((android.webkit.WebView) web.findViewById(R.id.webPage)).getLastLoadedUrl()));

        // With the server stopped and no network, reopening the same item can only show text that
        // the first open stored.
        server.get().stop();
        networkOff();
        assertTrue(body(open(news, false)).getText().toString().contains("內文第一段"));
    }

    @Test
    public void parsersGiveHeadlinesAndOtherwiseTheWebViewShowsThePage() throws Exception {
        // With this preference set to true the article shows no images: the lead image stays
        // hidden and the inline image is never cached.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("com.calvedor.IMAGE_LOADING", true).commit();
        ContentActivity noImages = open(news(124, 1, "http://hd.stheadline.com/news/daily/33", "t"), false);
        body(noImages);
        // The absence of an image can't be waited for, so the test gives any image load a moment
        // and drains the main looper before it asserts.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.GONE, noImages.findViewById(R.id.news_image0).getVisibility());
        assertNull(DiskCacheUtil.getCacheUtil().getBitmapFromDiskCache(INLINE_IMAGE, 100, new BitmapFactory.Options()));
        // Reset, so the articles below load their images.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("com.calvedor.IMAGE_LOADING", false).commit();

        ContentActivity headline = open(news(124, 0, "http://hd.stheadline.com/news/daily/32", "t"), false);
        body(headline);
        // This source's parser also supplies a lead image and a publish time.
        assertNotNull(waitFor(() -> headline.findViewById(R.id.news_image0).getVisibility() == View.VISIBLE));
        assertEquals("2026-12-15 10:00", ((TextView) headline.findViewById(R.id.publish_time)).getText().toString());

        // When the intent asks for the web view, the link is loaded directly, without parsing.
        ContentActivity asked = open(news(15, 0, "http://www.bbc.com/news/story-17", "t"), true);
        assertEquals("http://www.bbc.com/news/story-17",
                waitFor(() -> shadowOf((android.webkit.WebView) asked.findViewById(R.id.webPage)).getLastLoadedUrl()));

        // A page from which the parser gets no article still ends up in the web view.
        ContentActivity missing = open(news(15, 0, "http://www.bbc.com/news/gone", "t"), false);
        assertEquals("http://www.bbc.com/news/gone",
                waitFor(() -> shadowOf((android.webkit.WebView) missing.findViewById(R.id.webPage)).getLastLoadedUrl()));


        networkOff();
        ContentActivity offline = open(news(15, 1, "http://www.bbc.com/news/story-20", "t"), false);
        // Offline, the article shows its refresh button.
        assertEquals(View.VISIBLE, offline.findViewById(R.id.refresh_btn).getVisibility());
        android.view.ViewGroup toolbar = (android.view.ViewGroup) offline.findViewById(R.id.toolbar);
        // The toolbar's navigation button is found as its ImageButton child, and clicking it
        // finishes the article.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(offline.isFinishing());

        ContentActivity later = open(news(15, 1, "http://www.bbc.com/news/story-21", "t"), false);
        // The network comes back only after the article was opened offline, so the text can only
        // come from the refresh.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        later.findViewById(R.id.refresh_btn).performClick();
        assertTrue(body(later).getText().toString().contains("BBC World 新聞 2 的內文"));
    }

    /**
     * Native graphics gives the body text a real layout, which tapLink's hit testing needs.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void articleActionsChangeFontSizeFavouriteShareAndOpenLinks() throws Exception {
        NewsEntity news = news(15, 0, "http://www.bbc.com/news/story-18", "BBC Top 新聞 2");
        ContentActivity article = open(news, false);
        TextView body = body(article);

        article.findViewById(R.id.btn_font_size).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((RadioGroup) dialog.findViewById(R.id.radioGroup_fontSize)).check(R.id.font_size_large);
        // Choosing large stores "1" under com.calvedor.FONT_SIZE and sets the body to 24sp,
        // compared in pixels after applyDimension.
        assertEquals("1", PreferenceManager.getDefaultSharedPreferences(context).getString("com.calvedor.FONT_SIZE", null));
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24, context.getResources().getDisplayMetrics()),
                body.getTextSize(), 0.01f);

        CheckBox favourite = (CheckBox) article.findViewById(R.id.favorite_btn);
        // The first click saves the item with favoriteStatus true; the second removes it, so the
        // lookup then returns null.
        favourite.performClick();
        assertTrue(NewsFactory.getInstance().getFavoriteNews(context, news).getFavoriteStatus());
        favourite.performClick();
        assertNull(NewsFactory.getInstance().getFavoriteNews(context, news));

        shadowOf(article).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(article).getNextStartedActivity();
        assertEquals(context.getText(R.string.share_news_to), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text starts with the title, a newline and the link; anything may follow.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(news.getTitle() + "\n" + news.getLink()));

        shadowOf(article).clickMenuItem(R.id.open_browser);
        assertEquals(news.getLink(), shadowOf(article).getNextStartedActivity().getDataString());

        article.findViewById(R.id.btnOriginal).performClick();
        Intent original = shadowOf(article).getNextStartedActivity();
        // The original button reopens the item in the web view, marked as an external link.
        assertTrue(original.getBooleanExtra("com.calvedor.WEBVIEW", false));
        assertTrue(original.getBooleanExtra("com.calvedor.EXTERNAL_LINK", false));

        Intent followed = tapLink(article, body);
        // For this source a link in the text opens another in-app article, whose item carries the
        // link's URL.
        assertEquals(ContentActivity.class.getName(), followed.getComponent().getClassName());
        assertEquals("http://www.bbc.com/more.html",
                ((NewsEntity) followed.getSerializableExtra("com.calvedor.NEWS_ENTITY")).getLink());

        ContentActivity elsewhere = open(news(106, 0, "http://hk.news.yahoo.com/hong-kong-1.html", "t"), false);
        Intent browser = tapLink(elsewhere, body(elsewhere));
        // For source 106 the same tap hands the link to an outside app with ACTION_VIEW.
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://hk.news.yahoo.com/more.html", browser.getDataString());
    }

    /** A tap on the first link of the article's text; what it starts. */
    private static Intent tapLink(ContentActivity article, TextView body) {
        // Drains pending main-thread work so the text and its layout are current before measuring.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        URLSpan link = ((Spanned) body.getText()).getSpans(0, body.length(), URLSpan.class)[0];
        int offset = ((Spanned) body.getText()).getSpanStart(link);
        android.text.Layout layout = body.getLayout();
        int line = layout.getLineForOffset(offset);
        // x is the middle of the link's first character, moved into view coordinates by the left
        // padding: a character from 40 to 52 with padding 8 gives 46 + 8 = 54.
        float x = (layout.getPrimaryHorizontal(offset) + layout.getPrimaryHorizontal(offset + 1)) / 2 + body.getTotalPaddingLeft();
        // y is the middle of that line, shifted the same way by the top padding.
        float y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + body.getTotalPaddingTop();
        // Only ACTION_UP is sent, straight to the body's movement method, skipping the view's own
        // touch handling; the intent returned is whatever the link's click started.
        body.getMovementMethod().onTouchEvent(body, (android.text.Spannable) body.getText(),
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        return shadowOf(article).getNextStartedActivity();
    }

    @Test
    public void favouritesListTheSavedArticlesAndOpenThem() throws Exception {
        // Built before anything is favourited: the toolbar shows the favourites title and the list
        // is empty.
        FavoriteNewsActivity empty = Robolectric.buildActivity(FavoriteNewsActivity.class).setup().visible().get();
        assertEquals(context.getString(R.string.favorite_news),
                ((android.support.v7.widget.Toolbar) empty.findViewById(R.id.toolbar)).getTitle().toString());
        ListView none = (ListView) empty.findViewById(android.R.id.list);
        assertEquals(0, none.getAdapter().getCount());

        NewsEntity news = news(15, 0, "http://www.bbc.com/news/story-17", "BBC Top 新聞 1");
        ContentActivity article = open(news, false);
        body(article);
        ((CheckBox) article.findViewById(R.id.favorite_btn)).performClick();

        // A new favourites screen is built after each change, so each count is read when that
        // screen is created.
        FavoriteNewsActivity favourites = Robolectric.buildActivity(FavoriteNewsActivity.class).setup().visible().get();
        ListView list = (ListView) favourites.findViewById(android.R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        list.getAdapter().getView(0, null, list).performClick();
        Intent opened = shadowOf(favourites).getNextStartedActivity();
        // Rows opened from favourites carry the Favorite_news flag.
        assertTrue(opened.getBooleanExtra("Favorite_news", false));
        assertEquals(news.getLink(), ((NewsEntity) opened.getSerializableExtra("com.calvedor.NEWS_ENTITY")).getLink());

        ((CheckBox) article.findViewById(R.id.favorite_btn)).performClick();
        // Unfavouriting from the still-open article empties the stored favourites.
        FavoriteNewsActivity again = Robolectric.buildActivity(FavoriteNewsActivity.class).setup().visible().get();
        assertEquals(0, ((ListView) again.findViewById(android.R.id.list)).getAdapter().getCount());
    }
}
