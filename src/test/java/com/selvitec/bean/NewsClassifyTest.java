/*
 * Robolectric tests of NewsClassify: one checks the per-URL news list it caches, the other feeds
 * RSS text to decodeRssList through a subclass and checks which items become news and how their
 * fields are filled.
 */
package com.selvitec.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.calvedor.TestSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.parser.Parser;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewsClassifyTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        context = RuntimeEnvironment.getApplication();
    }

    private static NewsEntity news(String title, int adId) {
        NewsEntity news = new NewsEntity();
        news.setTitle(title);
        news.setLink("http://news.example/" + title);
        news.setAdId(adId);
        return news;
    }

    @Test
    public void listCacheDropsAdsAndKeepsWrittenBackState() {
        NewsClassify classify = new NewsClassify();
        classify.setUrl("http://feed.example/list");
        // A category with nothing saved gives an empty list, not null.
        assertTrue(classify.getNewsList(context).isEmpty());

        // The item with adId 3 is dropped and the order is kept, so the cache holds a and then b.
        classify.saveNewsList(context, Arrays.asList(news("a", 0), news("ad", 3), news("b", 0)));
        List<NewsEntity> cached = classify.loadNewsList();
        assertEquals(2, cached.size());
        assertEquals("b", cached.get(1).getTitle());

        // A new object with b's title and link, marked read; after replaceNews, the static lookup
        // by feed URL shows that status at b's index 1.
        NewsEntity opened = news("b", 0);
        opened.setReadStatus(true);
        NewsClassify.replaceNews("http://feed.example/list", opened);
        assertTrue(NewsClassify.getNewsList("http://feed.example/list").get(1).getReadStatus());
    }

    /** A category whose feed is given as text rather than fetched. */
    private static class FeedClassify extends NewsClassify {
        /**
         * Sets the inherited newsList to the known items and id to 0 before decoding; Jsoup's XML
         * parser keeps tags like media:thumbnail as written.
         */
        List<NewsEntity> decode(String rss, List<NewsEntity> known) {
            this.newsList = known;
            this.id = 0;
            List<NewsEntity> list = new ArrayList<>();
            decodeRssList(Jsoup.parse(rss, "", Parser.xmlParser()).getElementsByTag("item"), list);
            return list;
        }
    }

    @Test
    public void rssItemsBecomeNewsOnceEachAndKnownOnesKeepTheirState() {
        NewsEntity known = news("Known", 0);
        known.setFavoriteStatus(true);
        String rss = "<rss><channel>"
                + "<item><title>First</title><link>http://a.example/1</link>"
                + "<pubDate>Mon, 05 Jan 2015 14:30:00 +0000</pubDate>"
                + "<media:thumbnail url=\"http://a.example/1.jpg\"/></item>"
                + "<item><title>First</title><link>http://a.example/dup</link></item>"
                + "<item><title>Guid only</title><guid>http://a.example/2</guid><pubDate>yesterday</pubDate></item>"
                + "<item><title>No link</title></item>"
                + "<item><title>Known</title><link>http://a.example/3</link></item>"
                + "</channel></rss>";

        List<NewsEntity> list = new FeedClassify().decode(rss, new ArrayList<>(Arrays.asList(known)));

        // Five items give three: the second First (same title, other link) and the item with
        // neither link nor guid are skipped, and Known is matched.
        assertEquals(3, list.size());
        assertEquals("http://a.example/1", list.get(0).getLink());
        assertEquals("http://a.example/1.jpg", list.get(0).getPicOne());
        // A parseable pubDate is rewritten in the 年月日 form.
        assertTrue(list.get(0).getPublishTime().startsWith("2015年01月05日"));
        assertEquals("http://a.example/2", list.get(1).getLink());
        // A pubDate that doesn't parse is kept as written, guid stands in for a missing link, and
        // with no thumbnail picOne stays null.
        assertEquals("yesterday", list.get(1).getPublishTime());
        assertNull(list.get(1).getPicOne());
        // The known item comes back as the same instance, so its favourite status survives; with
        // no pubDate its publish time becomes one space.
        assertTrue(list.get(2) == known);
        assertEquals(" ", known.getPublishTime());
    }
}
