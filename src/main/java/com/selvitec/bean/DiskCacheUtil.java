/*
 * Keeps one process-wide DiskLruCache in a news folder under the app's cache directory, opened on
 * first use. Text and images share it: image keys get a bitmap: prefix before hashing. Every read
 * and write hashes its key the same way, so a lookup finds what a write stored. Failures to open,
 * read or write are logged and become a null result or a dropped write; only getCachedDocument
 * passes a network IOException on.
 */
package com.selvitec.bean;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.calvedor.app.AppApplication;
import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * The app's disk cache of news lists, article pages and images. Keys are URLs or names; they are
 * hashed with Util.hashKeyFromUrl, and images are kept apart from the text stored under the same
 * key. A null key is always a miss.
 */
public class DiskCacheUtil {
	private static final String CACHE_DIR = "news";
	/**
	 * 50 MiB, which is 52,428,800 bytes; past this size DiskLruCache evicts the least recently
	 * used entries.
	 */
	private static final long MAX_SIZE = 50 * 1024 * 1024;
	private static final String BITMAP_KEY = "bitmap:";

	private static DiskCacheUtil cacheUtil;

	private DiskLruCache diskCache;
	private File cacheDir;

	public static synchronized DiskCacheUtil getCacheUtil() {
		if (cacheUtil == null) {
			cacheUtil = new DiskCacheUtil();
		}
		return cacheUtil;
	}

	/**
	 * Does nothing once the cache is open. If opening fails, diskCache stays null and the next
	 * openCache call tries again.
	 */
	public synchronized void createDiskCache(Context context) {
		if (diskCache != null) {
			return;
		}
		cacheDir = new File(context.getCacheDir(), CACHE_DIR);
		try {
			// App version 1 and one value per entry, so each entry lives at index 0.
			diskCache = DiskLruCache.open(cacheDir, 1, 1, MAX_SIZE);
		} catch (IOException e) {
			Log.e("Cache", "Disk cache can't be opened", e);
		}
	}

	/**
	 * Null until createDiskCache has run.
	 */
	public DiskLruCache getDiskCache() {
		return diskCache;
	}

	/**
	 * Empties the cache; it stays open for new entries.
	 */
	public synchronized void tearDown() {
		if (diskCache == null) {
			return;
		}
		try {
			// delete closes the cache and removes all its files, so the cache has to be opened
			// again before it accepts entries.
			diskCache.delete();
			diskCache = DiskLruCache.open(cacheDir, 1, 1, MAX_SIZE);
		} catch (IOException e) {
			Log.e("Cache", "Disk cache can't be cleared", e);
		}
	}

	/**
	 * Callers need not call createDiskCache first; this opens the cache from the application
	 * object and returns null if that fails.
	 */
	private DiskLruCache openCache() {
		if (diskCache == null) {
			createDiskCache(AppApplication.getApp());
		}
		return diskCache;
	}

	public String getStringFromDiskCache(String key) {
		if (key == null || openCache() == null) {
			return null;
		}
		try {
			DiskLruCache.Snapshot snapshot = diskCache.get(Util.hashKeyFromUrl(key));
			if (snapshot == null) {
				return null;
			}
			try {
				return snapshot.getString(0);
			} finally {
				snapshot.close();
			}
		} catch (IOException e) {
			Log.e("Cache", "Read failed", e);
			return null;
		}
	}

	public void editStringToDiskCache(String key, String value) {
		if (key == null || value == null || openCache() == null) {
			return;
		}
		try {
			DiskLruCache.Editor editor = diskCache.edit(Util.hashKeyFromUrl(key));
			// DiskLruCache gives null while another edit of the same entry is open, and this write
			// is then dropped.
			if (editor == null) {
				return;
			}
			editor.set(0, value);
			editor.commit();
			diskCache.flush();
		} catch (IOException e) {
			Log.e("Cache", "Write failed", e);
		}
	}

	public String getCacheString(String key) {
		return getStringFromDiskCache(key);
	}

	public void addCacheString(String key, String value) {
		editStringToDiskCache(key, value);
	}

	/**
	 * The page at url, from the cache when it is there, else fetched and stored under url.
	 */
	public Document getCachedDocument(String url) throws IOException {
		String cached = getStringFromDiskCache(url);
		if (cached != null) {
			// The URL becomes the base URI, so relative links in the stored page still resolve.
			return Jsoup.parse(cached, url);
		}
		Document doc = Jsoup.connect(url).userAgent(Util.USER_AGENT)
				.timeout(Util.CONNECT_TIME_OUT).get();
		// Later calls for this url skip the network until the entry is evicted or tearDown empties
		// the cache.
		editStringToDiskCache(url, doc.outerHtml());
		return doc;
	}

	/**
	 * The image stored under key, sampled down for reqWidth; options gets its stored size and sample size.
	 */
	public Bitmap getBitmapFromDiskCache(String key, int reqWidth, BitmapFactory.Options options) {
		if (key == null || openCache() == null) {
			return null;
		}
		String hashKey = Util.hashKeyFromUrl(BITMAP_KEY + key);
		try {
			DiskLruCache.Snapshot snapshot = diskCache.get(hashKey);
			if (snapshot == null) {
				return null;
			}
			// The first pass only fills outWidth and outHeight; no pixels are decoded.
			options.inJustDecodeBounds = true;
			try {
				BitmapFactory.decodeStream(snapshot.getInputStream(0), null, options);
			} finally {
				snapshot.close();
			}
			int width = options.outWidth;
			int height = options.outHeight;
			// Height 0 leaves only the width bound. A 1600-pixel-wide image with reqWidth 300 goes
			// 800 > 300, then 400 > 300, then 200 stops the loop, giving sample size 4.
			options.inSampleSize = BitmapProcessor.calculateInSampleSize(options, reqWidth, 0);
			options.inJustDecodeBounds = false;
			// The first snapshot's stream is used up and closed, so the entry is read again.
			snapshot = diskCache.get(hashKey);
			if (snapshot == null) {
				return null;
			}
			try {
				return BitmapFactory.decodeStream(snapshot.getInputStream(0), null, options);
			} finally {
				snapshot.close();
				// Callers scale by the stored size over the sample size.
				options.outWidth = width;
				options.outHeight = height;
			}
		} catch (IOException e) {
			Log.e("Cache", "Image read failed", e);
			return null;
		}
	}

	public void addBitmapToDiskCache(String key, Bitmap bitmap) {
		if (key == null || bitmap == null || openCache() == null) {
			return;
		}
		try {
			DiskLruCache.Editor editor = diskCache.edit(Util.hashKeyFromUrl(BITMAP_KEY + key));
			if (editor == null) {
				return;
			}
			OutputStream out = editor.newOutputStream(0);
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
			editor.commit();
			diskCache.flush();
		} catch (IOException e) {
			Log.e("Cache", "Image write failed", e);
		}
	}
}
