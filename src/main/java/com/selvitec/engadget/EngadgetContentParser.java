/*
 * Pulls the date line, the cleaned body HTML and the headline picture out of a fetched article
 * page.
 */
package com.selvitec.engadget;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.selvitec.bean.NewsContentParser;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class EngadgetContentParser extends NewsContentParser {

	@Override
	public String getPublishedTime(Document doc) {
		Element eTime = doc.select("div.th-meta").first();
		// Null when the page has no "div.th-meta".
		return eTime!=null?eTime.text():null;
	}

	@Override
	public String getHtmlNews(Document doc) {
		// Every element whose class contains "article-text" counts, and the inner HTML of all of
		// them is joined on return.
		Elements eNewsText = doc.getElementsByAttributeValueContaining("class", "article-text");

		for (Element e:eNewsText.select("div,p"))			//Remove "div" and "p" elements holding only blank text
		{
			if(e.hasText()&&(e.text().equals("\u00A0")||e.text().equals(" ")||TextUtils.isEmpty(e.text())))
			{
				// Removal detaches the element from the page, so it is gone from the returned
				// HTML; select gave a separate list, so removing during the loop does not disturb
				// it.
				e.remove();
			}
		}
		
		Log.d("Content", eNewsText.toString());
		
		return eNewsText.html();
	}

	@Override
	public Bitmap getHeadlineBmp(Document doc, DisplayMetrics dm) {
		Bitmap bitmap = null;
		
		Element headline = doc.select("figure").first();
		// Null is returned when there is no figure or it holds no img.
		if (headline!=null){
			Element headlineImg = headline.getElementsByTag("img").first();
			if (headlineImg!=null){
				// The src is resolved against the page's address. The decode width is the screen
				// width in pixels.
				bitmap = decodeSampledBitmapFromResource(headlineImg.absUrl("src"),dm.widthPixels);
			}
		}
		
		return bitmap;
	}

}
