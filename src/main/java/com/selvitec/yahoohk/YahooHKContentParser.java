/*
 * Extracts the publish time and body HTML from an article page by exact class-attribute matches.
 * No headline bitmap is provided.
 */
package com.selvitec.yahoohk;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.selvitec.bean.NewsContentParser;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class YahooHKContentParser extends NewsContentParser {

	@Override
	public String getPublishedTime(Document doc) {
		// The whole class attribute must equal this string exactly; if nothing matches, null is
		// returned.
		Elements publishedTime = doc.getElementsByAttributeValue("class", "Fz-s W-100 My-10 publish");
		if (publishedTime.size() > 0) {
			Element time = publishedTime.first();
			if (time != null) {
				return time.text();
			}
		}
		return null;
	}

	@Override
	public String getHtmlNews(Document doc) {
		Elements divNewsText = doc.getElementsByAttributeValue("class", "Cl(end) Lh-15 Cf bd Wow(bw) Fz(1.8rem)");
		// Inside the body, div and p elements whose text is a non-breaking space or a single space
		// are removed.
		Elements space = divNewsText.select("div,p");
		for (Element e : space) {
			if (e.hasText()) {
				if (e.text().equals("\u00A0") || e.text().equals(" ") || TextUtils.isEmpty(e.text())) {
					e.remove();
				}
			}
		}
		String htmlNews = "" + divNewsText.html();
		return htmlNews;
	}

	@Override
	public Bitmap getHeadlineBmp(Document doc, DisplayMetrics displayMetrics) {
		// Always null, so these articles never get a headline image.
		return null;
	}
}
