/*
 * Pulls article parts out of a fetched page: the publish time as the text of the first div.info, a
 * headline bitmap from the first link in the first slideshow block, and the body from the
 * full-text divs with ads and blank blocks removed.
 */
package com.selvitec.rthk;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.selvitec.bean.NewsContentParser;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class RthkContentParser extends NewsContentParser {

	@Override
	public String getPublishedTime(Document doc) {
		String publishTime = null;
		Element time = doc.select("div.info").first();
		if(time != null) publishTime = time.text();
		return publishTime;
	}
	
	@Override
	public Bitmap getHeadlineBmp(Document doc, DisplayMetrics metrics) {
		Bitmap bitmap = null;
		// get the pictures url for downloading
		Elements slideShows = doc.select("div.itemSlideShow");
		if(slideShows.size() > 0){
			Element slideShow = slideShows.first();
			if(slideShow != null){
				Element slideShowPicture = slideShow.getElementsByTag("a").first();
				// absUrl resolves a relative href against the page URL, and the screen width in
				// pixels is the target width for sampling the image.
				if(slideShowPicture != null) bitmap = decodeSampledBitmapFromResource(slideShowPicture.absUrl("href"), metrics.widthPixels);
			}
		}
		return bitmap;
	}
	
	@Override
	public String getHtmlNews(Document doc) {
		Elements selectedLists = doc.select("div.itemFullText");
		// remove ads
		selectedLists.select("div.adunit.display-block").remove();
		// Only div and p elements are checked, so blank elements of other tags stay in the body.
		Elements sons = selectedLists.select("div,p");
		// remove all <div> and <p> whose text is empty, a nbsp or a space
		for(Element list : sons){
			if(list.hasText()){
				String text = list.text();
				if(text.equals("\u00a0") || 
						text.equals(" ") || 
						TextUtils.isEmpty(text)){
					list.remove();
				}
			}
		}
		return selectedLists.html();
	}

}
