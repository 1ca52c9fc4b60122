/*
 * Turns a fetched article page into what the NewsContentParser base needs. The publish time is
 * always today's date, not read from the page. The body is the article text blocks plus the
 * photo-paragraph blocks, with scripts, the ad footer and the previous/next picture buttons
 * removed. The headline bitmap comes from the first img under the element with id newsPhoto,
 * decoded by the base helper at screen width.
 */
package com.selvitec.thesun;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.selvitec.bean.NewsContentParser;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * News content parser
 */
public class SunContentParser extends NewsContentParser {

	@Override
	public String getPublishedTime(Document doc) {
		Calendar calendar = Calendar.getInstance();
		String dateFormat = "yyyy-MM-dd";
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
		return sdf.format(calendar.getTime());
	}

	@Override
	public String getHtmlNews(Document doc) {
		Elements divNewsText = doc.select("div.newsText");
		Elements divMoreText = doc.select("div.para_photo");
		// The photo blocks are appended after the text blocks, so they follow the text in the
		// output HTML.
		divNewsText.addAll(divMoreText);
		// remove javascript
		divNewsText.select("script").remove();
		divNewsText.select("div.footerAds.clear").remove();
		divNewsText.select("a.prevArticle.picBtn").remove();
		divNewsText.select("a.nextArticle.picBtn").remove();
		Elements space = divNewsText.select("*");
		for (Element e : space) {
			if (e.hasText()) {
				if (e.text().equals(" ")) {
					e.remove();
				}
			}
		}
		// Joins the outer HTML of every kept block into one string.
		String htmlNews = "" + divNewsText.html();
		return htmlNews;
	}

	@Override
	public Bitmap getHeadlineBmp(Document doc, DisplayMetrics displayMetrics) {
		Bitmap headlineBmp = null;
		// Only the first element with id newsPhoto is used.
		Elements photos = doc.getElementsByAttributeValue("id", "newsPhoto");
		if (photos.size() > 0) {
			Element mainPhoto = photos.first();
			if (mainPhoto != null) {
				Elements imgs = mainPhoto.getElementsByTag("img");
				Element img = imgs.first();
				if (img != null) {
					String headlineImgUrl = img.absUrl("src");
					// Target width is the screen width in pixels. The method returns null when
					// there is no photo element or it holds no img.
					headlineBmp = decodeSampledBitmapFromResource(headlineImgUrl, displayMetrics.widthPixels);
				}
			}
		}
		return headlineBmp;
	}

}
