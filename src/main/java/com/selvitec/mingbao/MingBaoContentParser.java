/*
 * Reads a Ming Pao article page. The title comes from the first h1 under the first hgroup, and the
 * body is a short text built from the og:description meta tag. The date is the current day, and no
 * image is ever returned.
 */
package com.selvitec.mingbao;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.selvitec.bean.NewsContentParser;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class MingBaoContentParser extends NewsContentParser {
	
	@Override
	public String getTitle(Document doc) {
		Element hgroup  = doc.select("hgroup").first();
		if(hgroup!=null){
			Element h  = hgroup.select("h1").first();
			return (h != null)?h.text():null;
		}
		return null;
	}

	@Override
	public String getPublishedTime(Document doc) {
		Calendar now = Calendar.getInstance();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		return  formatter.format(now.getTime());
	}

	@Override
	public String getHtmlNews(Document doc) {
		String body = null;
		Element e = doc.getElementsByAttributeValue("property", "og:description").first();
		if(e!=null){
			// Example: content "A" gives <p>A</p><p>......</p>, and a page without the meta tag
			// gives null.
			body = "<p>"+e.attr("content")+"</p>"+
					"<p>......</p>";
		}
		return body;
	}

	@Override
	public Bitmap getHeadlineBmp(Document doc, DisplayMetrics dm) {
		Bitmap bmp = null;
		return bmp;
	}

}
