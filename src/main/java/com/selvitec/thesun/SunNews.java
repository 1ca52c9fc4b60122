/*
 * Describes one portal: its source id, display name and home link, and five categories with ids 0
 * to 4. Each category URL is built once in the constructor from a section path and today's date.
 * The date is fixed at construction, so a long-lived instance keeps pointing at that day's pages.
 * getExternalUrl turns article links into absolute links inside the portal, or null.
 */
package com.selvitec.thesun;

import android.util.Log;

import com.selvitec.bean.NewsClassify;
import com.selvitec.bean.NewsPortal;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * The Sun news
 */
public class SunNews extends NewsPortal {

	public static final String PORTAL_LINK = "http://the-sun.on.cc/";
	public static final String RSS_LINK = "http://the-sun.on.cc/cnt";
	/**
	 * SunClassify stamps this id onto every new entity it creates.
	 */
	public static final Integer SOURCE_ID = 125;

	/**
	 * Default constructor
	 */
	public SunNews() {
		sourceId = SOURCE_ID;
		portalName = "太陽報";
		portalLink = PORTAL_LINK;
		ArrayList<NewsClassify> classifies = new ArrayList<NewsClassify>();
		Calendar calendar = Calendar.getInstance();
		String dateFormat = "yyyyMMdd";
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
		// Eight-digit date: year, month and day with no separators.
		String date = sdf.format(calendar.getTime());

		SunClassify todayClassify = new SunClassify(0, "要聞");
		// Each section URL is RSS_LINK, then the section path, then the date, then "/index.html".
		todayClassify.setUrl(RSS_LINK + "/news/" + date + "/index.html");
		classifies.add(todayClassify);
		Log.d("Today link", todayClassify.getUrl());

		SunClassify intlClassify = new SunClassify(1, "兩岸國際");
		intlClassify.setUrl(RSS_LINK + "/china_world/" + date + "/index.html");
		classifies.add(intlClassify);

		SunClassify moneyClassify = new SunClassify(2, "財經");
		moneyClassify.setUrl(RSS_LINK + "/finance/" + date + "/index.html");
		classifies.add(moneyClassify);

		SunClassify etClassify = new SunClassify(3, "娛樂");
		etClassify.setUrl(RSS_LINK + "/entertainment/" + date + "/index.html");
		classifies.add(etClassify);

		SunClassify lifeClassify = new SunClassify(4, "goodlife");
		lifeClassify.setUrl(RSS_LINK + "/lifestyle/" + date + "/index.html");
		classifies.add(lifeClassify);

		newsClassifies = classifies;
	}

	/**
	 * Get external link
	 * 
	 * @param link
	 *            link
	 * @param photoLink
	 *            not used
	 * @return the absolute link, or null if it is outside the portal
	 */
	@Override
	public String getExternalUrl(String link, String photoLink) {
		String externalLink = null;

		// relative link
		if (!link.startsWith("http")) {
			// A relative link is appended to the portal link as it is, with no separator added or
			// removed. The "http" prefix check also matches "https".
			externalLink = getPortalLink() + link;
		} else {
			// absolute link inside the portal
			if (link.contains(getPortalLink())) {
				externalLink = link;
			}
		}

		return externalLink;
	}
}
