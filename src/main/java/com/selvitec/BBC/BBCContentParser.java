/*
 * Extracts the page title, cleaned article-body HTML and displayed publish time from a fetched BBC
 * article page; no headline image is ever produced.
 */
package com.selvitec.BBC;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.Log;

import com.selvitec.bean.NewsContentParser;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class BBCContentParser extends NewsContentParser {

	@Override
	public String getTitle(Document doc) {
		String articleTitle = null;
		Elements elements = doc.select("title");
		if (elements.size() > 0) {
			Element tElement = elements.first();
			if (tElement != null)
				articleTitle = tElement.text();
		}
		// Logs the whole matched list, not only the element whose text was taken.
		Log.d("public title", elements.toString());
		return articleTitle;
	}

	@Override
	public String getHtmlNews(Document doc) {
		// Keeps every element whose property attribute is exactly articleBody; with no match, the
		// html() call at the end yields an empty string.
		Elements newsContentElements = doc.getElementsByAttributeValue(
				"property", "articleBody");
		newsContentElements.select("script").remove();
		Elements allElementsArray = newsContentElements.select("*");
		for (Element curElement : allElementsArray) {
			// Drops elements whose entire text is a single space so they leave no empty blocks in
			// the returned HTML.
			if (curElement.hasText() && curElement.text().equals(" "))
				curElement.remove();
		}
		return newsContentElements.html();
	}

	@Override
	public Bitmap getHeadlineBmp(Document doc, DisplayMetrics displayMetrics) {
		return null;
	}

	@Override
	public String getPublishedTime(Document doc) {
		String pubdate = null;
		Element bodyEl=doc.select("div.story-body").first();
		if(bodyEl!=null){
			Element fd=bodyEl.getElementsByAttribute("data-datetime").first();
			if(fd!=null){
				// Takes the element's visible text, not its data-datetime value; null is returned
				// when the story-body div or that element is absent.
				pubdate = fd.text();
			} 
		}
		return pubdate;
	}
}
