/*
 * Checks DiskCacheUtil by itself, with singletons reset first so that each test gets a fresh
 * cache. Text goes in and comes out under the exact key given, pages come back as jsoup Documents,
 * and bitmaps are kept apart from text stored under the same key.
 */
package com.selvitec.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.calvedor.TestSupport;

import org.jsoup.nodes.Document;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DiskCacheUtilTest {
    private DiskCacheUtil cache;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        cache = DiskCacheUtil.getCacheUtil();
    }

    @Test
    public void stringsAndPagesRoundTripUnderTheirRawKeys() throws Exception {
        // Both a null key and a key that was never written read as null.
        assertNull(cache.getStringFromDiskCache(null));
        assertNull(cache.getStringFromDiskCache("News:http://a.example/1"));

        cache.editStringToDiskCache("News:http://a.example/1", "列表");
        assertEquals("列表", cache.getCacheString("News:http://a.example/1"));

        String url = "http://a.example/story.html";
        cache.addCacheString(url, "<html><body><img src=\"/p.png\"><p>Body</p></body></html>");
        Document doc = cache.getCachedDocument(url);
        assertEquals("Body", doc.select("p").text());
        // absUrl resolves the relative image path against the page's URL, so the Document must
        // keep that URL as its base URI.
        assertEquals("http://a.example/p.png", doc.select("img").first().absUrl("src"));
    }

    @Test
    public void bitmapsAreKeptApartFromTextAndSampledOnRead() {
        String key = "http://a.example/story.html";
        cache.editStringToDiskCache(key, "page");
        // Storing a null bitmap leaves nothing that can be read back as a bitmap.
        cache.addBitmapToDiskCache(key, null);
        assertNull(cache.getBitmapFromDiskCache(key, 100, new BitmapFactory.Options()));

        cache.addBitmapToDiskCache(key, Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888));
        BitmapFactory.Options options = new BitmapFactory.Options();
        assertNotNull(cache.getBitmapFromDiskCache(key, 100, options));
        assertEquals(400, options.outWidth);
        assertEquals(200, options.outHeight);
        // A 400 by 200 image read for size 100 gets a sample size of 2, while outWidth and
        // outHeight still report the full size.
        assertEquals(2, options.inSampleSize);
        // Writing bitmaps must leave the text stored under the same key unchanged.
        assertEquals("page", cache.getStringFromDiskCache(key));

        // After tearDown, the text can no longer be read and the disk cache reports size 0.
        cache.tearDown();
        assertNull(cache.getStringFromDiskCache(key));
        assertEquals(0, cache.getDiskCache().size());
    }
}
