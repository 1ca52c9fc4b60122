/*
 * Describes the Hong Kong Google News portal: its source id, name, link and eight categories with
 * ids 0 to 7, each a GoogleClassify with its own page address.
 */
package com.selvitec.googlenews;

import android.util.Log;

import com.selvitec.bean.NewsClassify;
import com.selvitec.bean.NewsPortal;

import java.util.ArrayList;

public class GoogleNews extends NewsPortal {
	public static final Integer SOURCE_ID = 130;
	public static final String PORTAL_LINK = "http://news.google.com.hk";
	/**
	 * This is a section address without its topic value; categories 1 to 7 append a one-letter
	 * topic, so "n" gives "...&topic=n".
	 */
	public static final String RSS_LINK = "https://news.google.com.hk/news/section?cf=all&pz=1&ned=hk&topic=";
    
	public GoogleNews(){
		this.sourceId = GoogleNews.SOURCE_ID;
		this.portalName = "Google新聞";
		this.portalLink = PORTAL_LINK;
		ArrayList<NewsClassify> newsClassifies = new ArrayList<NewsClassify>();
		
		//Add all sub-news categories
		GoogleClassify focusClassify = new GoogleClassify(0,"焦點");
		// Category 0 uses the main news page instead of a section page, and GoogleClassify reads
		// id 0 with its topic layout.
		focusClassify.setUrl("https://news.google.com.hk/news?cf=all&pz=1&ned=hk&siidp#0");
		newsClassifies.add(focusClassify);
		Log.d("Today link", focusClassify.getUrl());
		
		GoogleClassify tapiclassify2 = new GoogleClassify(1,"香港");
		tapiclassify2.setUrl(RSS_LINK+"n");
		newsClassifies.add(tapiclassify2);
		
		GoogleClassify tapiclassify3 = new GoogleClassify(2,"國際");
		tapiclassify3.setUrl(RSS_LINK+"w");
		newsClassifies.add(tapiclassify3);
		
		GoogleClassify tapiclassify4 = new GoogleClassify(3,"兩岸");
		tapiclassify4.setUrl(RSS_LINK+"c");
		newsClassifies.add(tapiclassify4);
		
		GoogleClassify tapiclassify5 = new GoogleClassify(4,"財經");
		tapiclassify5.setUrl(RSS_LINK+"b");
		newsClassifies.add(tapiclassify5);
		
		GoogleClassify tapiclassify6 = new GoogleClassify(5,"體育");
		tapiclassify6.setUrl(RSS_LINK+"s");
		newsClassifies.add(tapiclassify6);
		
		GoogleClassify tapiclassify7 = new GoogleClassify(6,"娛樂");
		tapiclassify7.setUrl(RSS_LINK+"e");
		newsClassifies.add(tapiclassify7);
		
		GoogleClassify tapiclassify8 = new GoogleClassify(7,"科技");
		tapiclassify8.setUrl(RSS_LINK+"t");
		newsClassifies.add(tapiclassify8);

		this.newsClassifies = newsClassifies;
	}
	
	@Override
	public String getExternalUrl(String absUrl, String eUrl) {
		if (!absUrl.startsWith("http")){
			return (getPortalLink() + absUrl);
		}else if (absUrl.contains(getPortalLink())){
			return absUrl;
		}
		return null;
	}
	
}
