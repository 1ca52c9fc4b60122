/*
 * Describes the Engadget portal: its source id, name, link and a single news category that scrapes
 * the site root.
 */
package com.selvitec.engadget;

import com.selvitec.bean.NewsClassify;
import com.selvitec.bean.NewsPortal;

import java.util.ArrayList;

public class EngadgetNews extends NewsPortal {
	public static final Integer SOURCE_ID = 140;
	public static final String PORTAL_LINK = "http://chinese.engadget.com/";
	public static final String RSS_LINK = "http://chinese.engadget.com";
    
	public EngadgetNews(){
		this.sourceId = EngadgetNews.SOURCE_ID;
		this.portalName = "Engadget 中文版";
		this.portalLink = PORTAL_LINK;
		ArrayList<NewsClassify> newsClassifies = new ArrayList<NewsClassify>();
		
		//Add all sub-news categories
		EngadgetClassify tapiclassify1 = new EngadgetClassify(0,"新聞");
		tapiclassify1.setUrl(EngadgetNews.RSS_LINK);
		newsClassifies.add(tapiclassify1);
		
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
