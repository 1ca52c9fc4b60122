/*
 * Describes one portal with source id 106 and a single category, id 0, whose URL is the portal's
 * RSS feed path. YahooHKNewsClassify reads and parses that feed.
 */
package com.selvitec.yahoohk;

import com.selvitec.bean.NewsClassify;
import com.selvitec.bean.NewsPortal;

import java.util.ArrayList;

public class YahooHKNews extends NewsPortal {

	public static final String PORTAL_LINK = "https://hk.news.yahoo.com";
	public static final String MOBILE_LINK = "https://hk.mobi.yahoo.com";
	public static final Integer SOURCE_ID = 106;

	/**
	 * Default constructor
	 */
	public YahooHKNews() {
		sourceId = SOURCE_ID;
		portalName = "Yahoo 香港";
		portalLink = PORTAL_LINK;

		ArrayList<NewsClassify> classifies = new ArrayList<NewsClassify>();

		YahooHKNewsClassify todayClassify = new YahooHKNewsClassify(0, "新聞");
		todayClassify.setUrl(PORTAL_LINK + "/rss/hong-kong");
		classifies.add(todayClassify);

		newsClassifies = classifies;
	}

}
