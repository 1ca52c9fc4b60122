/*
 * Pulls article parts out of a fetched page with jsoup: the text of the first title tag, a publish
 * date from the device clock rather than the page, no headline image, and a cleaned body built
 * from the lead-in block and the right content column.
 */
package com.selvitec.orientaldaily;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.selvitec.bean.NewsContentParser;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class OrientalContentParser extends NewsContentParser{
	@Override
	public String getTitle(Document doc) {
		String sTitle = null;
		// Returns null when the page has no title element, so callers must cope with a missing
		// title.
		Elements titles = doc.select("title");
		if(titles.size() > 0){
			Element title = titles.get(0);
			if(title != null){
				sTitle = title.text();
			}
		}
		return sTitle;
	}
	
	@Override
	public String getPublishedTime(Document doc) {
		// the published time is today's date
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String publishTime = sdf.format(calendar.getTime());
		return publishTime;
	}
	
	@Override
	public Bitmap getHeadlineBmp(Document doc, DisplayMetrics metrics) {
		return null;
	}
	
	@Override
	public String getHtmlNews(Document doc) {
		Elements selectedLists = doc.select("div.leadin");
		selectedLists.addAll(doc.getElementsByAttributeValue("id", "contentCTN-right"));
		selectedLists.select("script").remove();
		selectedLists.select("div.footerAds.clear").remove();
		selectedLists.select("a.prevArticle.picBtn").remove();
		selectedLists.select("a.nextArticle.picBtn").remove();
		Elements sons = selectedLists.select("*");
		for(org.jsoup.nodes.Element list : sons){
			if(list.hasText()){
				if(list.text().equals(" ")) list.remove();
			}
		}
		// Elements.html() joins the inner HTML of each kept element, so the outer wrapper tags are
		// dropped; lead-in divs come before the contentCTN-right part.
		return selectedLists.html();
	}
}
