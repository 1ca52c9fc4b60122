/*
 * Pulls the date line, cleaned body HTML and first slideshow image from an on.cc article page
 * using fixed selectors. The date is null when div.info is absent.
 */
package com.selvitec.oncc;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.selvitec.bean.NewsContentParser;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class OnCcContentParser extends NewsContentParser {

	@Override
	public String getPublishedTime(Document doc) {
		Element e  = doc.select("div.info").first();
		return (e != null)?e.text():null;
	}

	@Override
	public String getHtmlNews(Document doc) {
		String body = null;
		Elements es = doc.select("div.itemFullText");
		// Ad units are removed first, then div or p elements whose text is only a non-breaking
		// space or a single space. If no itemFullText block exists, the body is an empty string.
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
		Elements eArticle = doc.select("div.itemSlideShow");
		if(eArticle.size() > 0){
			Element figureBox = eArticle.first();
			if(figureBox != null){
				Element eImage = figureBox.getElementsByTag("a").first();
				if(eImage != null){
					bmp = decodeSampledBitmapFromResource(eImage.absUrl("href"), dm.widthPixels);
				}

			}
		}
		return bmp;
	}

}
