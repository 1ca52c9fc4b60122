/*
 * Describes the HKEJ portal: its source id, name and links, and a single top-news category fed
 * from the online-news RSS. It also holds the rule for turning article links into full URLs.
 */
package com.selvitec.hkej;

import com.selvitec.bean.NewsClassify;
import com.selvitec.bean.NewsPortal;

import java.util.ArrayList;

public class HkejNews extends NewsPortal {
	
	public static final Integer SOURCE_ID = 134;
	public static final String PORTAL_LINK = "http://www.hkej.com";
	public static final String RSS_LINK = "http://www.hkej.com/rss";

	public HkejNews() {
		super();
		sourceId = SOURCE_ID;
		portalName = "信報";
		portalLink = PORTAL_LINK;
		this.isNative = true;
		this.jsEnabled = false;
		this.defaultFontSize = 100;
		
		ArrayList<NewsClassify> newsClassify = new ArrayList<NewsClassify>();
		HkejClassify hkejClassify = new HkejClassify(0, "即時新聞");
		hkejClassify.setUrl("http://www.hkej.com/rss/onlinenews.xml");
		hkejClassify.setType(NewsClassify.TOP_NEWS);
		newsClassify.add(hkejClassify);
		newsClassifies = newsClassify;
	}

	@Override
	public String getExternalUrl(String link, String title) {
		// 取得 Hkej 新聞來源Url
		String sourceUrl = null;
		// Relative links are prefixed with the portal link. Absolute links are kept only when they
		// contain it, and any other link gives null. The link must not be null.
		if(!link.startsWith("http")){
			sourceUrl = getPortalLink() + link;
		}else if(link.contains(getPortalLink())){
			sourceUrl = link;
		}else{
			sourceUrl = null;
		}
		return sourceUrl;
	}

}
