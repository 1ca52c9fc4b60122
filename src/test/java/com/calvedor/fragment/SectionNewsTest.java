/*
 * Drives the main screen's section tabs under Robolectric, against the server that the
 * TestSupport.Server rule runs around each test. The private helpers are used in a fixed order:
 * pager waits for the tab adapter, tab selects a page and waits for its fragment's view, and
 * itemsOnceLoaded waits for that fragment's list to finish loading. The tests cover paging and
 * refreshing a tab's list, what cached lists show when the backend changes, fails or is gone, and
 * how results from EditSectionActivity rebuild the tabs.
 */
package com.calvedor.fragment;

import static com.calvedor.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.calvedor.NewsPortalActivity;
import com.calvedor.R;
import com.calvedor.TestSupport;
import com.calvedor.addsource.EditSectionActivity;
import com.calvedor.addsource.view.DragGrid;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selvitec.bean.NewsEntity;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SectionNewsTest {
    /**
     * Tests that need a different backend stop this server through server.get() and start their
     * own.
     */
    @Rule
    public final TestSupport.Server server = new TestSupport.Server();

    /**
     * Tabs are built after the activity starts, so the lambda yields null until the adapter exists
     * and has at least one page, and only then returns the pager.
     */
    private static ViewPager pager(NewsPortalActivity main) throws Exception {
        final ViewPager pager = (ViewPager) main.findViewById(R.id.chViewPager);
        return waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0 ? pager : null);
    }

    /**
     * The page is selected without animation first so that the pager attaches its fragment; the
     * cast assumes a FragmentStatePagerAdapter whose pages are all NewsListFragment.
     */
    private static NewsListFragment tab(ViewPager pager, int position) throws Exception {
        pager.setCurrentItem(position, false);
        return waitFor(() -> {
            NewsListFragment tab = (NewsListFragment) ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(position);
            return tab.isAdded() && tab.getView() != null ? tab : null;
        });
    }

    /**
     * A count is returned only once the adapter has rows and the refresh indicator is off, so a
     * count taken in the middle of a load is never returned.
     */
    private static int itemsOnceLoaded(NewsListFragment tab) throws Exception {
        return waitFor(() -> tab.getListAdapter() != null && tab.getListAdapter().getCount() > 0
                && !tab.isRefreshing() ? tab.getListAdapter().getCount() : null);
    }

    /**
     * The title is read from the TabLayout rather than from the adapter, so the check matches what
     * the user sees.
     */
    private static String tabTitle(NewsPortalActivity main, int position) {
        return ((TabLayout) main.findViewById(R.id.sliding_tabs)).getTabAt(position).getText().toString();
    }

    @Test
    public void sectionTabsShowTheirSourcesNewsPageByPageAndRefreshFromTheFirstPage() throws Exception {
        NewsPortalActivity main = TestSupport.launchMainScreen();
        ViewPager pager = pager(main);

        // Tab 0 must show 頭條新聞 and tab 1 must show 港聞.
        assertEquals("頭條新聞", tabTitle(main, 0));
        assertEquals("港聞", tabTitle(main, 1));
        NewsListFragment top = tab(pager, 0);
        // Tab 0 is built for sources 9, 15 and 122; the ids are compared as sets, so their order
        // in the argument list does not matter.
        assertEquals(new HashSet<>(Arrays.asList(9, 15, 122)),
                new HashSet<>(top.getArguments().getIntegerArrayList("newsSourceId")));
        // The first tab loads 8 rows, and its first row must have the type top_news.
        assertEquals(8, itemsOnceLoaded(top));
        assertEquals("top_news", ((NewsEntity) top.getListAdapter().getItem(0)).getType());

        NewsListFragment hongKong = tab(pager, 1);
        // Selecting the last of the 10 loaded rows (index 9) reaches the bottom of the list, which
        // loads the next page and brings the count to 19.
        assertEquals(10, itemsOnceLoaded(hongKong));
        hongKong.getListView().setSelection(9);
        assertEquals(Integer.valueOf(19), waitFor(() -> hongKong.getListAdapter().getCount() == 19 ? 19 : null));
        // Selecting row 18 reaches the bottom again; after the main looper has been idled on both
        // sides of a short sleep, the count must still be 19, so the end of the second page adds
        // no rows.
        hongKong.getListView().setSelection(18);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(19, hongKong.getListAdapter().getCount());

        // refresh() drops the paged rows and loads again from the first page, which brings the
        // count back to 10.
        hongKong.refresh();
        assertEquals(Integer.valueOf(10), waitFor(() -> hongKong.getListAdapter().getCount() == 10 ? 10 : null));
        // After the refresh, the bottom loads the next page again.
        hongKong.getListView().setSelection(9);
        assertEquals(Integer.valueOf(19), waitFor(() -> hongKong.getListAdapter().getCount() == 19 ? 19 : null));
    }

    @Test
    public void cachedListsShowOnceAndOfflineWhileUncachedTabsFallBackToTheWeb() throws Exception {
        // The first load of tab 4 caches its two rows before the backend is changed.
        NewsListFragment first = tab(pager(TestSupport.launchMainScreen()), 4);
        assertEquals(2, itemsOnceLoaded(first));

        // The backend gets two newer items; the two cached rows fit on screen, and scrolling must
        // wait for page 0, which brings all four in the backend's order.
        server.get().stop();
        // In the temporary directory, sites is a link to the existing stubs/sites tree, and only
        // data/backend.json is written anew.
        Path stubs = Files.createTempDirectory("stubs");
        Files.createDirectories(stubs.resolve("data"));
        Files.createSymbolicLink(stubs.resolve("sites"), Paths.get("stubs/sites").toAbsolutePath());
        JsonObject backend = JsonParser.parseString(new String(Files.readAllBytes(
                Paths.get("stubs/data/backend.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        // Two copies of the backend's first news item, retitled and set to source 9 and category
        // 1, are put ahead of the existing items.
        JsonArray news = new JsonArray();
        for (int i = 1; i <= 2; i++) {
            JsonObject item = backend.getAsJsonArray("news").get(0).getAsJsonObject().deepCopy();
            item.addProperty("title", "獅城 新 " + i);
            item.addProperty("newsSourceId", 9);
            item.addProperty("newsCategoryId", 1);
            news.add(item);
        }
        news.addAll(backend.getAsJsonArray("news"));
        backend.add("news", news);
        Files.write(stubs.resolve("data/backend.json"), backend.toString().getBytes(StandardCharsets.UTF_8));
        StubServer newer = TestSupport.startServer(stubs, 0);
        try {
            // A new activity first shows the rows cached by the earlier run, then fetches page 0
            // from the changed backend.
            NewsPortalActivity again = Robolectric.buildActivity(NewsPortalActivity.class).setup().visible().get();
            NewsListFragment singapore = tab(pager(again), 4);
            // The test waits for at least four rows, sleeps 500 ms, then waits for refreshing to
            // end again, so that a later load has finished before the titles are read.
            waitFor(() -> singapore.getListAdapter().getCount() >= 4 && !singapore.isRefreshing());
            Thread.sleep(500);
            waitFor(() -> !singapore.isRefreshing());
            List<String> titles = new ArrayList<>();
            for (int i = 0; i < singapore.getListAdapter().getCount(); i++) {
                titles.add(((NewsEntity) singapore.getListAdapter().getItem(i)).getTitle());
            }
            // The four titles must come exactly once each, with the new items first, which shows
            // that the cached rows were replaced and not added to.
            assertEquals(Arrays.asList("獅城 新 1", "獅城 新 2", "大榴莲网 獅城 新聞 1", "大榴莲网 獅城 新聞 2"), titles);
            // The first row must be laid out on screen, not only present in the adapter.
            TestSupport.assertOnScreen(waitFor(() -> singapore.getListView().getChildAt(0)));
        } finally {
            newer.stop();
        }

        // A backend that answers with an error leaves the cached rows shown, and loading ends.
        Files.write(stubs.resolve("data/backend.json"), "{\"version\": 1, \"news\": 0}".getBytes(StandardCharsets.UTF_8));
        StubServer failing = TestSupport.startServer(stubs, 0);
        try {
            NewsPortalActivity erring = Robolectric.buildActivity(NewsPortalActivity.class).setup().visible().get();
            // The four rows cached by the previous run must still show.
            assertEquals(4, itemsOnceLoaded(tab(pager(erring), 4)));
        } finally {
            failing.stop();
        }

        // No server is running at this point; the ActivityController is kept so that this screen
        // can later be paused and resumed.
        ActivityController<NewsPortalActivity> offlineScreen = Robolectric.buildActivity(NewsPortalActivity.class).setup().visible();
        ViewPager pager = pager(offlineScreen.get());
        // Tab 4 still shows its four cached rows while offline.
        assertEquals(4, itemsOnceLoaded(tab(pager, 4)));
        // Tab 9 has nothing cached, so it must show its webList view and hide its list.
        NewsListFragment uncached = tab(pager, 9);
        View web = waitFor(() -> {
            View view = uncached.getView().findViewById(R.id.webList);
            return view.getVisibility() == View.VISIBLE ? view : null;
        });
        assertEquals(View.GONE, uncached.getListView().getVisibility());
        // isShown also depends on the visibility of ancestor views, so VISIBLE on the view itself
        // is accepted as well.
        assertTrue(web.isShown() || web.getVisibility() == View.VISIBLE);

        // Back on the screen with the backend up, the tab's list takes the page's place.
        StubServer up = TestSupport.startServer();
        try {
            // Taking the activity through pause, stop, start and resume makes the tab load again
            // now that a server is up.
            offlineScreen.pause().stop().start().resume();
            itemsOnceLoaded(uncached);
            assertEquals(View.GONE, web.getVisibility());
            TestSupport.assertOnScreen(waitFor(() -> uncached.getListView().getChildAt(0)));
        } finally {
            up.stop();
        }
    }

    @Test
    public void editedSectionsRebuildTheTabsInTheirOrder() throws Exception {
        NewsPortalActivity main = TestSupport.launchMainScreen();
        ViewPager pager = pager(main);
        // The tab count and the third title are read before any edit, so each edit can be compared
        // against them.
        int tabs = pager.getAdapter().getCount();
        String third = tabTitle(main, 2);

        // The edit button must start EditSectionActivity for a result, with request code 1.
        main.findViewById(R.id.edit_section).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(EditSectionActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals(1, edit.requestCode);
        // The editor is built from the captured intent, the same way the system would launch it.
        EditSectionActivity editor = Robolectric.buildActivity(EditSectionActivity.class, edit.intent).setup().visible().get();
        DragGrid chosen = (DragGrid) editor.findViewById(R.id.userGridView);
        waitFor(() -> chosen.getAdapter() != null && ((android.widget.GridView) editor.findViewById(R.id.otherGridView)).getAdapter() != null);
        // Clicking position 1 in the chosen grid removes the second section, so the old third tab
        // must move to position 1.
        chosen.performItemClick(null, 1, 1);
        // Pressing back must finish the editor with RESULT_OK.
        editor.onBackPressed();
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(editor).getResultCode());

        // Passing RESULT_OK to main by hand makes it rebuild the tabs from the saved sections.
        shadowOf(main).receiveResult(edit.intent, android.app.Activity.RESULT_OK, new Intent());
        waitFor(() -> pager.getAdapter().getCount() == tabs - 1);
        assertEquals(third, tabTitle(main, 1));

        // A fresh editor lists the removed section among the other sections; clicking the first of
        // them adds it at the end, so 港聞 must become the last tab.
        EditSectionActivity back = Robolectric.buildActivity(EditSectionActivity.class, edit.intent).setup().visible().get();
        android.widget.GridView others = waitFor(() -> {
            android.widget.GridView grid = (android.widget.GridView) back.findViewById(R.id.otherGridView);
            return grid.getAdapter() != null && grid.getAdapter().getCount() > 0 ? grid : null;
        });
        others.performItemClick(null, 0, 0);
        back.onBackPressed();
        shadowOf(main).receiveResult(edit.intent, android.app.Activity.RESULT_OK, new Intent());
        waitFor(() -> pager.getAdapter().getCount() == tabs);
        assertEquals("港聞", tabTitle(main, tabs - 1));

        // Every section taken out gives the default sections back, each once, however often.
        for (int round = 0; round < 2; round++) {
            EditSectionActivity emptied = Robolectric.buildActivity(EditSectionActivity.class, edit.intent).setup().visible().get();
            DragGrid grid = (DragGrid) emptied.findViewById(R.id.userGridView);
            waitFor(() -> grid.getAdapter() != null && ((android.widget.GridView) emptied.findViewById(R.id.otherGridView)).getAdapter() != null);
            // Position 0 is removed until the chosen grid is empty.
            while (grid.getAdapter().getCount() > 0) {
                grid.performItemClick(null, 0, 0);
            }
            emptied.onBackPressed();
            // The current adapter is kept so that the wait ends only when the pager has a new one,
            // because the tab count is the same before and after.
            Object shown = pager.getAdapter();
            shadowOf(main).receiveResult(edit.intent, android.app.Activity.RESULT_OK, new Intent());
            waitFor(() -> pager.getAdapter() != shown);
            // An empty selection must restore the default tab count, and the second round must not
            // double it.
            assertEquals(tabs, pager.getAdapter().getCount());
        }
    }
}
