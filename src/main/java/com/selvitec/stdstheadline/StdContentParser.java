/*
 * Pulls the publish time, the cleaned body HTML and the lead picture out of a downloaded article
 * page, each through its own CSS selector, and returns null for a part that is missing.
 */
package com.selvitec.stdstheadline;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.selvitec.bean.NewsContentParser;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class StdContentParser extends NewsContentParser {

	@Override
	public String getPublishedTime(Document doc) {
		Element timeBlock = doc.select("div.post-heading div.date").first();
		if (timeBlock != null) {
			return timeBlock.text();
		}
		else {
			return null;
		}
	}

	@Override
	public String getHtmlNews(Document doc) {
		
		Elements newsContents = doc.select("div.post-content");
		
		// Scripts are removed before the HTML is serialised, so they are not in the returned
		// markup.
		newsContents.select("script").remove();
		
		Elements allTags = newsContents.select("*");
		for (Element element : allTags) {
			
			if (element.hasText()) {
				// Elements whose text is exactly one space are removed as empty filler.
				if (element.text().equals(" ")) {
					element.remove();
				}
			}
			
		}
		
		String content = newsContents.html();
		
		return content;
	}

	@Override
	public Bitmap getHeadlineBmp(Document doc, DisplayMetrics displayMetrics) {
		
		Bitmap headBitmap = null;
		
		Elements headlines = doc.select("a.fancybox");
		// Takes the first img inside the first a.fancybox, resolves its src to an absolute URL and
		// decodes it sized to the screen width in pixels; the result is null if any step finds
		// nothing.
		if (headlines.size() > 0) {
			Element headlineBlock= headlines.first();
			if (headlineBlock != null) {
				Element headline = headlineBlock.getElementsByTag("img").first();
				if (headline != null) {
					String headlineUrl = headline.absUrl("src");
					headBitmap = decodeSampledBitmapFromResource(headlineUrl, displayMetrics.widthPixels);
				}
			}
		}
		
		return headBitmap;
	}

}
