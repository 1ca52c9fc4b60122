/*
 * Registers the portal with a fixed source id and name and builds four categories, ids 0 to 3,
 * whose listing URLs are dated pages under the cnt path. getExternalUrl turns a link from an
 * article into a full portal URL.
 */
package com.selvitec.orientaldaily;

import android.util.Log;

import com.selvitec.bean.NewsClassify;
import com.selvitec.bean.NewsPortal;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class OrientalDailyNews extends NewsPortal{
	public static final String RSS_LINK = "http://orientaldaily.on.cc/cnt";
	public static final String PORTAL_LINK = "http://orientaldaily.on.cc/";
	public static final Integer SOURCE_ID = 123;
	
	public OrientalDailyNews(){
		sourceId = SOURCE_ID;
		portalName = "東方日報";
		portalLink = PORTAL_LINK;
		
		// get the time in format "yyyyMMdd"
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		// The date is fixed when the object is built, so the category URLs point at that day's
		// pages until a new instance is made.
		String publishTime = sdf.format(calendar.getTime());
		
		ArrayList<NewsClassify> nClassifies = new ArrayList<NewsClassify>();
		// category pages are at /cnt/{channel}/{yyyyMMdd}/index.html
		NewsClassify nClassify = new OrientalDailyClassify(0, "要聞");
		nClassify.setUrl(RSS_LINK + "/news/" + publishTime + "/index.html");
		nClassifies.add(nClassify);
		Log.d("Today link", nClassify.getUrl());
		
		nClassify = new OrientalDailyClassify(1, "兩岸國際");
		nClassify.setUrl(RSS_LINK + "/china_world/" + publishTime + "/index.html");
		nClassifies.add(nClassify);
		
		nClassify = new OrientalDailyClassify(2, "財經");
		nClassify.setUrl(RSS_LINK + "/finance/" + publishTime + "/index.html");
		nClassifies.add(nClassify);
		
		nClassify = new OrientalDailyClassify(3, "娛樂");
		nClassify.setUrl(RSS_LINK + "/entertainment/" + publishTime + "/index.html");
		nClassifies.add(nClassify);
		
		newsClassifies = nClassifies;
	}
	
	@Override
	public String getExternalUrl(String sUrl, String sSplitter) {
		String resUrl = null;
		// A relative link is appended to the portal link, e.g. "news/a.html" becomes the portal
		// root plus that path. A full URL containing the portal link is returned as is, and any
		// other full URL yields null.
		if(!sUrl.startsWith("http")) return getPortalLink() + sUrl;
		else if(sUrl.contains(getPortalLink())) return sUrl;
		return resUrl;		
	}
}
