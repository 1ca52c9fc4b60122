/*
 * Robolectric tests of NewsFactoryBase through NewsFactory.getInstance: the portal list's source,
 * sections and their portal map, favourites keyed by title, and the in-use portals that
 * togglePortal flips. The factory is taken after TestSupport.resetSingletons in every test.
 */
package com.selvitec.bean;

import static com.calvedor.TestSupport.portal;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.SparseArray;

import com.calvedor.TestSupport;
import com.selvitec.BBC.BBCNews;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewsFactoryBaseTest {
    private Context context;
    private NewsFactoryBase factory;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        context = RuntimeEnvironment.getApplication();
        factory = NewsFactory.getInstance();
    }

    private static NewsEntity news(String title) {
        NewsEntity news = new NewsEntity();
        news.setTitle(title);
        news.setLink("http://news.example/" + title);
        return news;
    }

    @Test
    public void portalListComesFromTheCacheOnlyWhenItParses() {
        // With nothing cached, the BBC portal is found by its source id.
        assertEquals("BBC", factory.getPortal(BBCNews.SOURCE_ID).getPortalName());

        // Text that doesn't parse as JSON is ignored, so the unknown id 999 still gives a portal
        // named BBC.
        DiskCacheUtil.getCacheUtil().editStringToDiskCache(NewsFactoryBase.PORTAL_LIST_KEY, "not json");
        assertEquals("BBC", factory.getPortal(999).getPortalName());

        // A parseable list replaces it: two portals, named 7 before 15 though the JSON lists 15
        // first, and id 999 now gives BBC News, not Seven.
        DiskCacheUtil.getCacheUtil().editStringToDiskCache(NewsFactoryBase.PORTAL_LIST_KEY,
                "[" + portal(15, "BBC News", 0, "Top:top_news") + "," + portal(7, "Seven", 0, "Top:top_news") + "]");
        assertEquals(2, factory.getNewsPortals().size());
        assertEquals(Arrays.asList("Seven", "BBC News"), factory.getFullListNames());
        assertEquals("BBC News", factory.getPortal(999).getPortalName());
    }

    @Test
    public void sectionsStartWithTopAndRegionThenTheDefaultPortals() throws Exception {
        SparseArray<NewsPortal> portals = TestSupport.portals("["
                + portal(3, "Three", 0, "World:world_news", "Top:top_news") + ","
                + portal(106, "Yahoo", 0, "Tech:tech_news", "Local:hong_kong_news") + ","
                + portal(8, "Eight", 0, "Sport:sports_news") + "]");
        factory.setNewsPortals(portals);

        // Analysed twice: each section still appears once and each map entry holds one id.
        factory.analyseChannelInfo(portals);
        factory.analyseChannelInfo(portals);

        // top_news leads, then hong_kong_news; Yahoo's tech_news (id 106) then precedes portal 3's
        // world_news, although the JSON lists portal 3 first.
        assertEquals(Arrays.asList("top_news", "hong_kong_news", "tech_news", "world_news", "sports_news"),
                factory.getNewsSections());
        assertEquals(Collections.singletonList(106), factory.getSectionPortalMap().get("hong_kong_news"));
        assertEquals(Collections.singletonList(3), factory.getSectionPortalMap().get("top_news"));
        assertEquals(Collections.singletonList(8), factory.getSectionPortalMap().get("sports_news"));
    }

    @Test
    public void favouritesMatchByTitle() {
        assertNull(factory.getFavoriteNews(context, news("a")));

        // Adding the same title twice keeps one entry, so a, a, b leave two.
        factory.addFavoriteNews(context, news("a"));
        factory.addFavoriteNews(context, news("a"));
        factory.addFavoriteNews(context, news("b"));
        assertEquals(2, factory.getFavoriteNewsList(context).size());
        // A new object with the same title finds the stored favourite.
        assertEquals("http://news.example/a", factory.getFavoriteNews(context, news("a")).getLink());

        // Removal also matches by title, leaving only b.
        factory.removeFavoriteNews(context, news("a"));
        assertNull(factory.getFavoriteNews(context, news("a")));
        assertEquals(1, factory.getFavoriteNewsList(context).size());
    }

    @Test
    public void inUsePortalsDefaultToAllAndToggle() {
        // With no saved choice every portal is in use.
        int all = factory.getNewsPortals().size();
        assertEquals(all, factory.getInUsedPortals(context).size());

        // One toggle takes BBC out of the in-use set, and the selected names shrink by one.
        factory.togglePortal(context, BBCNews.SOURCE_ID);
        assertFalse(factory.getInUsedPortals(context).contains(BBCNews.SOURCE_ID));
        assertEquals(all - 1, factory.getSelectedNewsNames(context).size());

        // A second toggle puts it back; getPremium stays false.
        factory.togglePortal(context, BBCNews.SOURCE_ID);
        assertTrue(factory.getInUsedPortals(context).contains(BBCNews.SOURCE_ID));
        assertFalse(factory.getPremium(context));
    }
}
