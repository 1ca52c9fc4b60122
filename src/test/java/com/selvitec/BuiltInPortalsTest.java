/*
 * Runs one check for each row of portals(): the source id and category index pick a category from
 * NewsFactory, the optional page replaces its URL, and updateNewsList fetches the list from the
 * rule's server. For each of the two items, the test then reads the linked article from
 * DiskCacheUtil and passes it to that source's content parser, so the scraper must have cached
 * every page it links to.
 */
package com.selvitec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.calvedor.TestSupport;
import com.selvitec.bean.DiskCacheUtil;
import com.selvitec.bean.NewsClassify;
import com.selvitec.bean.NewsContentParser;
import com.selvitec.bean.NewsEntity;
import com.selvitec.bean.NewsFactory;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.jsoup.nodes.Document;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Each built-in portal's scraper reads the items of its category page from the site stand-in,
 * and its content parser reads the article an item links to.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class BuiltInPortalsTest {

    /**
     * Each row holds a name, a source id, a category index and an optional page address; the test
     * name is built from the name and the category index.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0} {2}")
    public static Collection<Object[]> portals() {
        return Arrays.asList(new Object[][] {
                // RSS feeds
                {"CNET", 13, 0, null}, {"CNN", 14, 0, null}, {"BBC", 15, 0, null},
                {"SCMP", 121, 0, null}, {"明報", 122, 0, null}, {"香港電台", 127, 0, null},
                {"信報", 134, 0, null},
                // HTML list pages; the two whose address carries the day get a fixed day, and
                // Engadget's bare host a path, which the server stand-in needs
                {"大榴莲网", 9, 0, null}, {"蘋果日報", 120, 1, null},
                {"東方日報", 123, 0, "http://orientaldaily.on.cc/cnt/news/20261215/index.html"},
                {"頭條日報", 124, 0, null},
                {"太陽報", 125, 0, "http://the-sun.on.cc/cnt/news/20261215/index.html"},
                {"大公報", 126, 0, null}, {"am730", 128, 0, null}, {"星島日報", 133, 0, null},
                {"Engadget", 140, 0, "http://chinese.engadget.com/"},
                // Tabs of one page, each read from its own section
                {"星島日報 地產", 133, 5, null}, {"星島日報 娛樂", 133, 7, null},
                // Google's front-page topics and a section page, at http addresses
                {"Google", 130, 0, "http://news.google.com.hk/topics.html"},
                {"Google", 130, 1, "http://news.google.com.hk/section.html"},
        });
    }

    private final String name;
    private final int sourceId;
    private final int categoryIndex;
    private final String page;
    @Rule
    public final TestSupport.Server server = new TestSupport.Server();

    public BuiltInPortalsTest(String name, int sourceId, int categoryIndex, String page) {
        this.name = name;
        this.sourceId = sourceId;
        this.categoryIndex = categoryIndex;
        this.page = page;
    }

    @Test
    public void scraperListsThePageAndTheParserReadsEachArticle() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The category index picks which of the portal's tabs the row tests.
        NewsClassify category = NewsFactory.getInstance().getPortal(sourceId).getNewsClassifies().get(categoryIndex);
        if (page != null) {
            category.setUrl(page);
        }

        // The list is read right after this call returns, so updateNewsList must have stored the
        // items by then.
        category.updateNewsList(context, 0, 0, new Handler(Looper.getMainLooper()));

        List<NewsEntity> items = category.getNewsList(context);
        assertEquals(2, items.size());
        NewsContentParser parser = NewsFactory.getInstance().getContentParser(sourceId);
        for (int i = 0; i < 2; i++) {
            NewsEntity item = items.get(i);
            // Titles follow the name, then 即時, then the item's 1-based position; for example, item
            // 0 of the 大榴莲网 row is 大榴莲网 即時 1.
            assertEquals(name + " 即時 " + (i + 1), item.getTitle());
            assertEquals(sourceId, item.getNewsSourceId());
            assertEquals(category.getId().intValue(), item.getNewsCategoryId());
            Document article = DiskCacheUtil.getCacheUtil().getCachedDocument(item.getLink());
            String title = parser.getTitle(article);
            // A parser may return no title, but any title it does return must match the title in
            // the list.
            assertTrue(title == null || title.equals(item.getTitle()));
            assertTrue(parser.getHtmlNews(article).contains(item.getTitle() + " 的內文"));
        }
    }
}
