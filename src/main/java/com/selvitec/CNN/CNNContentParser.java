/*
 * Pulls the headline, cleaned body HTML, lead image and displayed update time out of a fetched CNN
 * article page, each from its own page element.
 */
package com.selvitec.CNN;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.Log;

import com.selvitec.bean.NewsContentParser;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class CNNContentParser extends NewsContentParser {

	@Override
	public String getTitle(Document doc) {
		String articleTitle = null;
		// The headline is the first h1 with class pg-headline instead of the title tag; null if
		// none exists.
		Elements elements = doc.select("h1.pg-headline");
		if (elements.size() > 0) {
			Element tElement = elements.first();
			if (tElement != null)
				articleTitle = tElement.text();
		}
		Log.d("public title", elements.toString());
		return articleTitle;
	}

	@Override
	public String getHtmlNews(Document doc) {
		Elements baseElementsArray = doc.select("article");
		// A page with no article element yields an empty body string rather than null.
		if(baseElementsArray.size()==0) return "";
		Element baseElement =baseElementsArray.first(); 
		// Only elements with id body-text inside the first article are kept as content.
		Elements newsContentElements = baseElement.getElementsByAttributeValue(
				"id", "body-text");
		Elements footNotes = newsContentElements.select("div.article-meta");
		// Article-meta blocks and scripts are removed before the single-space pass so none of
		// their markup is returned.
		footNotes.remove();
		newsContentElements.select("script").remove();
		Elements allElementsArray = newsContentElements.select("*");
		for (Element curElement : allElementsArray) {
			if (curElement.hasText() && curElement.text().equals(" "))
				curElement.remove();
		}
		return newsContentElements.html();
	}

	@Override
	public Bitmap getHeadlineBmp(Document doc, DisplayMetrics displayMetrics) {
		// The og:image meta tag's content URL is decoded at the screen width, for example
		// widthPixels 1080; without the tag the method returns null.
		Elements elements = doc.getElementsByAttributeValue("property", "og:image");
		if (elements.size() > 0) {
			Element element = elements.first();
			if (element != null)
				return decodeSampledBitmapFromResource(element.attr("content"),
						displayMetrics.widthPixels);
		}
		return null;
	}

	@Override
	public String getPublishedTime(Document doc) {
		String pubdate = null;
		Elements elements = doc.select("p.update-time");
		if (elements.size() > 0) {
			// Uses the text of the first p.update-time element; null when the page has none.
			Element tElement = elements.get(0);
			if (tElement != null)
				pubdate = tElement.text();
		}
		return pubdate;
	}
}
