/*
 * Registers the portal with a fixed source id and name and builds five categories, ids 0 to 4,
 * each pointing at one RSS feed under RSS_LINK. It also turns links from articles into full portal
 * URLs.
 */
package com.selvitec.rthk;

import com.selvitec.bean.NewsClassify;
import com.selvitec.bean.NewsPortal;

import java.util.ArrayList;

public class RthkNews extends NewsPortal{
	public static final String RSS_LINK = "http://rthk.hk/rthk/news/rss/";
	public static final String PORTAL_LINK = "http://newsstatic.rthk.hk";
	public static final Integer SOURCE_ID = 127;
	
	public RthkNews(){
		sourceId = SOURCE_ID;
		portalName = "香港電台網站";
		portalLink = PORTAL_LINK;
		ArrayList<NewsClassify> nClassifies = new ArrayList<NewsClassify>();
		NewsClassify nClassify = new RthkClassify(0, "本地新聞");
		nClassify.setUrl(RSS_LINK + "c_expressnews_clocal.xml");
		nClassifies.add(nClassify);
		
		nClassify = new RthkClassify(1, "大中華新聞");
		nClassify.setUrl(RSS_LINK + "c_expressnews_greaterchina.xml");
		nClassifies.add(nClassify);
		
		nClassify = new RthkClassify(2, "國際新聞");
		nClassify.setUrl(RSS_LINK + "c_expressnews_cinternational.xml");
		nClassifies.add(nClassify);
		
		nClassify = new RthkClassify(3, "財經新聞");
		nClassify.setUrl(RSS_LINK + "c_expressnews_cfinance.xml");
		nClassifies.add(nClassify);
		
		nClassify = new RthkClassify(4, "體育新聞");
		nClassify.setUrl(RSS_LINK + "c_expressnews_csport.xml");
		nClassifies.add(nClassify);
		
		newsClassifies = nClassifies;
	}
	
	@Override
	public String getExternalUrl(String sUrl, String sSplitter) {
		String resUrl = null;
		// PORTAL_LINK has no trailing slash, so a relative link such as "/news/a.htm" becomes
		// PORTAL_LINK followed by that path. Full URLs on the portal pass through unchanged, and
		// other full URLs give null.
		if(!sUrl.startsWith("http")) return getPortalLink() + sUrl;
		else if(sUrl.contains(getPortalLink())) return sUrl;
		return resUrl;		
	}
}
