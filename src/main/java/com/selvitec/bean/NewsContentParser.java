/*
 * Base class for per-source article parsers. It reads the og:title and article:published_time meta
 * tags, strips blank div and p blocks, and loads pictures from the disk cache before downloading
 * them. getHeadlineBmp and getHtmlNews return null here, and the subclasses that NewsFactory
 * registers are typed through this class.
 */
package com.selvitec.bean;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.IOException;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class NewsContentParser
{

	public NewsContentParser()
	{
	}

	/**
	 * Returns the content of the first og:title meta tag, or null when there is none.
	 */
	public String getTitle(Document doc) {
		Elements titleMetas = doc.getElementsByAttributeValue("property", "og:title");
		String title = null;
		if(titleMetas.size() > 0) {
			Element titleMeta = titleMetas.get(0);
			if(titleMeta != null) {
				title = titleMeta.attr("content");
			}
		}
		return title;
	}
	
	public Bitmap getHeadlineBmp(Document mDoc, DisplayMetrics dMetrics)
	{
		return null;
	}

	public String getHtmlNews(Document doc)
	{
		return null;
	}

	/**
	 * Removes each div or p whose text is a single no-break space or a single space; removing a
	 * block also removes any blocks nested inside it.
	 */
	protected void removeEmptyContent(Elements ele) {
		Elements tags = ele.select("div,p");
		for(Element tag : tags) {
			if(tag.hasText()) {
				if(tag.text().equals("\u00a0") || tag.text().equals(" ") 
						|| TextUtils.isEmpty(tag.text())) {
					tag.remove();
				}
			}
		}
	}
	
	/**
	 * Returns the first article:published_time content unchanged, or null when the tag is absent.
	 */
	public String getPublishedTime(Document doc) {
		Elements timeMetas = doc.getElementsByAttributeValue("property", "article:published_time");
		String timeStr = null;
		if(timeMetas.size() > 0) {
			Element timeMeta = timeMetas.get(0);
			if(timeMeta != null) {
				timeStr = timeMeta.attr("content");
			}
		}
		return timeStr;
	}
	
	/**
	 * Looks up the bitmap under newsLink, so the cache holds one head image per article. On a miss
	 * it downloads mHeadImgUrl and caches the result under that same key. An IOException is
	 * printed and null is returned.
	 */
	protected Bitmap decodeSampledBitmapFromResource(String mHeadImgUrl, String newsLink, int minSize) {
		DiskCacheUtil diskCache = DiskCacheUtil.getCacheUtil();
		Bitmap bmp = diskCache.getBitmapFromDiskCache(newsLink, minSize, 
				new BitmapFactory.Options());
		if (bmp == null) {
			try {
				bmp = BitmapProcessor.decodeSampledBitmapFromResource(mHeadImgUrl, 
						minSize, 0);
				diskCache.addBitmapToDiskCache(newsLink, bmp);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if(bmp != null) {
			Log.i("Cache", "Head image is loaded");
		}
		return bmp;
	}
	
	/**
	 * Works like the method above, except that the picture url also serves as the cache key.
	 */
	public Bitmap decodeSampledBitmapFromResource(String picUrl, int minSize) {
		DiskCacheUtil diskCache = DiskCacheUtil.getCacheUtil();
		Bitmap bmp = diskCache.getBitmapFromDiskCache(picUrl, minSize, 
				new BitmapFactory.Options());
		if (bmp == null) {
			try {
				bmp = BitmapProcessor.decodeSampledBitmapFromResource(picUrl, 
						minSize, 0);
				diskCache.addBitmapToDiskCache(picUrl, bmp);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if(bmp != null) {
			Log.i("Cache", "Head image is loaded");
		}
		return bmp;
	}
}
