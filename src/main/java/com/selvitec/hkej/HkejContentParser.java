/*
 * Extracts the title, date, cleaned body HTML and lead image from an HKEJ article page using fixed
 * CSS selectors. Each getter reads the same parsed Document on its own, and the title and date
 * getters return null when their element is absent.
 */
package com.selvitec.hkej;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.selvitec.bean.NewsContentParser;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class HkejContentParser extends NewsContentParser {

	@Override
	public String getTitle(Document doc) {
		Element e  = doc.select("h1#article-title").first();
		return (e != null)?e.text():null;
	}

	@Override
	public String getPublishedTime(Document doc) {
		Element e  = doc.select("span.date").first();
		return (e != null)?e.text():null;
	}

	@Override
	public String getHtmlNews(Document doc) {
		String body = null;
		Elements es = doc.select("div#article-content");
		// Ad units are dropped first. The loop then removes div or p elements whose text is only a
		// non-breaking space or a single space.
		es.select("div.adunit.display-block").remove();
		for(Element e:es.select("div,p")){
			if(e.hasText()&&(e.text().equals("\u00a0")||e.text().equals(" ")||TextUtils.isEmpty(e.text()))){
				e.remove();
			}
		}
		body = es.html();
		
		return body;
	}

	@Override
	public Bitmap getHeadlineBmp(Document doc, DisplayMetrics dm) {
		Bitmap bmp = null;
		Elements eArcticle = doc.select("span.enlargeImg");
		if(eArcticle.size() > 0){
			Element figureBox = eArcticle.first();
			if(figureBox != null){
				Element eImage = figureBox.getElementsByTag("a").first();
				if(eImage != null){
					// The href is resolved against the page's base URI and passed along with the
					// screen width in pixels.
					bmp = decodeSampledBitmapFromResource(eImage.absUrl("href"), dm.widthPixels);
				}

			}
		}
		return bmp;
	}
	
	

}
