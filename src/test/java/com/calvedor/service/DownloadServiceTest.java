/*
 * Checks the download action of the category screen: the service it starts refreshes the shown
 * category, caches the category's articles so they can be read offline, and reports through a
 * toast and through notification id 10. downloadFromCategoryScreen opens SubCategoryActivity for
 * source 15 with categoryid -1, selects a tab and returns the service intent started by the
 * download menu. Each test then runs DownloadService from that intent itself.
 */
package com.calvedor.service;

import static com.calvedor.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.calvedor.ContentActivity;
import com.calvedor.R;
import com.calvedor.SubCategoryActivity;
import com.calvedor.TestSupport;
import com.selvitec.bean.NewsClassify;
import com.selvitec.bean.NewsEntity;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
    @Rule
    public final TestSupport.Server server = new TestSupport.Server();
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
    }

    /** The download menu of the BBC category screen on one of its tabs, with the built-in portals in use. */
    private Intent downloadFromCategoryScreen(int tab) throws Exception {
        Intent open = new Intent(context, SubCategoryActivity.class)
                .putExtra("com.calvedor.NEWS_SOURCE_ID", 15).putExtra("categoryid", -1);
        SubCategoryActivity categories = Robolectric.buildActivity(SubCategoryActivity.class, open).setup().visible().get();
        ViewPager pager = (ViewPager) categories.findViewById(R.id.mViewPager);
        // The test waits until the pager has more pages than the tab index, so setCurrentItem
        // selects a page that exists.
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > tab);
        pager.setCurrentItem(tab, false);
        shadowOf(categories).clickMenuItem(R.id.action_download);
        // This returns the intent that the menu click passed to startService; no download runs
        // until a test builds the service from it.
        return shadowOf(categories).getNextStartedService();
    }

    /**
     * Returns null while notification 10 has not been posted.
     */
    private String notificationText() {
        Notification notification = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(10);
        return notification == null ? null : notification.extras.getString(Notification.EXTRA_TEXT);
    }

    @Test
    public void downloadRefreshesTheCategoryAndCachesItsArticlesForOfflineReading() throws Exception {
        Intent download = downloadFromCategoryScreen(0);
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());

        // startCommand runs with flags 0 and start id 1; the start toast is checked at once, and
        // the finished text in notification 10 marks the end of the background work.
        Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
        assertEquals(context.getString(R.string.download_start), ShadowToast.getTextOfLatestToast());
        waitFor(() -> context.getString(R.string.download_finished).equals(notificationText()));

        // The cached list for the feed's address must hold the two downloaded items.
        List<NewsEntity> items = NewsClassify.getNewsList("http://feeds.bbci.co.uk/news/rss.xml");
        assertEquals(2, items.size());
        // The server is stopped and no network is active, so the article can only come from the
        // cache.
        server.get().stop();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Intent read = new Intent(context, ContentActivity.class).putExtra("com.calvedor.NEWS_ENTITY", items.get(1));
        ContentActivity article = Robolectric.buildActivity(ContentActivity.class, read).setup().get();
        TextView body = waitFor(() -> {
            TextView text = (TextView) article.findViewById(R.id.news_content);
            return text.length() > 0 ? text : null;
        });
        // The body of the second item must contain its article text.
        assertTrue(body.getText().toString().contains("BBC 即時 2 的內文"));

        // The finished notification's tap opens the portal's category tabs.
        Intent finished = shadowOf(shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(10).contentIntent).getSavedIntent();
        // The intent saved in the notification's PendingIntent opens SubCategoryActivity, which
        // must show at least one tab.
        SubCategoryActivity portal = Robolectric.buildActivity(SubCategoryActivity.class, finished).setup().visible().get();
        waitFor(() -> ((TabLayout) portal.findViewById(R.id.sliding_tabs)).getTabCount() > 0);
    }

    @Test
    public void downloadTakesTheShownTab() throws Exception {
        // With tab 1 shown, CATEGORY_ID_LIST must hold only that category's id, 1.
        assertEquals(Arrays.asList(1), downloadFromCategoryScreen(1).getIntegerArrayListExtra("CATEGORY_ID_LIST"));
    }

    @Test
    public void aFailingSiteToastsThatTheUpdateFailed() throws Exception {
        Intent download = downloadFromCategoryScreen(0);
        // The server is stopped before the service runs, so fetching the site fails and the
        // update-failed toast must appear.
        server.get().stop();

        Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);

        waitFor(() -> context.getString(R.string.toast_update_failed).equals(ShadowToast.getTextOfLatestToast()));
    }
}
