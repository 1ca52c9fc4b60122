/*
 * Extracts the publish date, the cleaned body HTML and the headline picture from a fetched Google
 * News article page.
 */
package com.selvitec.googlenews;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.selvitec.bean.NewsContentParser;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class GoogleContentParser extends NewsContentParser {

	@Override
	public String getPublishedTime(Document doc) {
		// The page is not read: the date is the device's current day in its default time zone,
		// written as four-digit year, month and day joined by hyphens.
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

		return format.format(calendar.getTime());
	}

	@Override
	public String getHtmlNews(Document doc) {
		Elements eNewsText = doc.select("div.newsText");

		// Photo blocks are appended after all text blocks, so the returned HTML lists them after
		// the text whatever their order on the page.
		eNewsText.addAll(doc.select("div.para_photo"));
		
		// These removals detach nodes from the page itself, so they drop out of the HTML returned
		// below.
		eNewsText.select("script").remove();
		eNewsText.select("div.footerAds.clear").remove();
		
		eNewsText.select("a.prevArticle.picBtn").remove();
		eNewsText.select("a.nextArticle.picBtn").remove();
		
		for (Element e:eNewsText.select("*"))			//Remove elements whose text is a single space
		{
			if(e.hasText()&&e.text().equals(" "))
				e.remove();
		}

		return eNewsText.html();
	}

	@Override
	public Bitmap getHeadlineBmp(Document doc, DisplayMetrics dm) {
		Bitmap bitmap = null;

    	Elements newsPhotoDivs = doc.getElementsByAttributeValue("id", "newsPhoto");
    	
    	// Returns null unless an element with id "newsPhoto" holds an img.
    	if(newsPhotoDivs.size()>0){
    		Element newsPhotoDiv = newsPhotoDivs.first();
    		if(newsPhotoDiv!=null){
    			Element eHeadline_img = newsPhotoDiv.getElementsByTag("img").first(); 
    			if(eHeadline_img!=null)
    			{
    				bitmap = decodeSampledBitmapFromResource(eHeadline_img.absUrl("src"), 
						dm.widthPixels);
    			}
    		}
    	}

    	return bitmap;
	}

}
