/*
 * Pulls an article's title, update time and cleaned body HTML from a parsed page, using the
 * element with id content-article as the article root. getHtmlNews removes nodes from the Document
 * in place, including the h1 that getTitle reads, so the title and time must be read before the
 * body.
 */
package com.selvitec.appledaily;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.selvitec.bean.NewsContentParser;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class AppleContentParser extends NewsContentParser {
	
	@Override
	public String getTitle(Document doc) {
		// Only the first article root is used; with no root, or no h1 inside it, the title is
		// null.
		Element articleElement = doc.getElementsByAttributeValue("id", "content-article").first();
		if (articleElement != null) {
			Element h1Element = articleElement.select("h1").first();
			if (h1Element != null)
				return h1Element.text();
		}
		return null;
	}

	@Override
	public String getPublishedTime(Document doc) {
		// Searches the whole document, not just the article root, and gives null when no
		// span.lastupdate exists.
		Element pubTimeElement = doc.select("span.lastupdate").first();
		if (pubTimeElement != null)
			return pubTimeElement.text();
		return null;	
	}

	@Override
	public Bitmap getHeadlineBmp(Document doc, DisplayMetrics dm) {
		// not available
		return null;
	}

	@Override
	public String getHtmlNews(Document doc) {
		Elements articleElements = doc.getElementsByAttributeValue("id", "content-article");
		articleElements.select("h1").remove();
		articleElements.select("span").remove();
		articleElements.select("div.fb-like").remove();
		articleElements.select("div.heading").remove();
		articleElements.select("p.text.lastupdate").remove();
		articleElements.select("script").remove();
		
        // Elements whose whole text is a single space are dropped; removing inside the loop works
        // because select returns its own list of the matched nodes.
        Elements elements = articleElements.select("*");
        for (Element element : elements) {
        	if (element.hasText() && element.text().equals(" "))
        		element.remove();
        }
		return articleElements.html();
	}
	
}
