/*
 * Defines the BBC portal: its source id, home link and seventeen section feeds with ids 0 to 16 in
 * list order. Each section is a BBCClassify whose URL and category type are set right after
 * construction, and getExternalUrl turns article links into absolute BBC URLs or rejects them.
 */
package com.selvitec.BBC;

import com.selvitec.bean.NewsClassify;
import com.selvitec.bean.NewsPortal;

import java.util.ArrayList;

public class BBCNews extends NewsPortal {
	/**
	 * BBCClassify stamps this same value on every entity it decodes, so it ties saved items to
	 * this portal and must not match another portal's id.
	 */
	public static final Integer SOURCE_ID = 15;
	public static final String PORTAL_LINK = "http://www.bbc.com";
	public static final String RSS_LINK = "http://feeds.bbci.co.uk/news";

	public BBCNews() {
		this.sourceId = SOURCE_ID;
		this.portalName = "BBC";
		// Stored as portalLink; getExternalUrl builds and checks article links against
		// getPortalLink().
		this.portalLink = PORTAL_LINK;
		ArrayList<NewsClassify> newsClassifies = new ArrayList<NewsClassify>();
		BBCClassify newsClassify0 = new BBCClassify(0,
				"Top");
		// The constructor already sets this top feed URL, so this call repeats it; the other
		// sections depend on setUrl to replace that default.
		newsClassify0.setUrl("http://feeds.bbci.co.uk/news/rss.xml");
		// Types are shared categories, not unique keys: World, Africa, Europe, America, Middle
		// East, England, North Ireland, Scotland and Wales all use WORLD.
		newsClassify0.setType(NewsClassify.TOP_NEWS);
		newsClassifies.add(newsClassify0);

		BBCClassify newsClassify1 = new BBCClassify(1,
				"World");
		newsClassify1.setUrl("http://feeds.bbci.co.uk/news/world/rss.xml");
		newsClassify1.setType(NewsClassify.WORLD);
		newsClassifies.add(newsClassify1);

		BBCClassify newsClassify2 = new BBCClassify(2,
			"Asia");
		newsClassify2.setUrl("http://feeds.bbci.co.uk/news/world/asia/rss.xml");
		newsClassify2.setType(NewsClassify.ASIA);
		newsClassifies.add(newsClassify2);

		BBCClassify newsClassify3 = new BBCClassify(3,
		"Business");
		newsClassify3.setUrl("http://feeds.bbci.co.uk/news/business/rss.xml");
		newsClassify3.setType(NewsClassify.BUSINESS);
		newsClassifies.add(newsClassify3);

		BBCClassify newsClassify4 = new BBCClassify(4,
		"Politics");
		newsClassify4.setUrl("http://feeds.bbci.co.uk/news/politics/rss.xml");
		newsClassify4.setType(NewsClassify.POLITICS);
		newsClassifies.add(newsClassify4);
		
		BBCClassify newsClassify5 = new BBCClassify(5,
		"Health");
		newsClassify5.setUrl("http://feeds.bbci.co.uk/news/health/rss.xml");
		newsClassify5.setType(NewsClassify.HEALTH);
		newsClassifies.add(newsClassify5);
		
		BBCClassify newsClassify6 = new BBCClassify(6,
		"Science");
		newsClassify6.setUrl("http://feeds.bbci.co.uk/news/science_and_environment/rss.xml");
		// Science shares TECH with the Tech section, so both fall into one category.
		newsClassify6.setType(NewsClassify.TECH);
		newsClassifies.add(newsClassify6);
		
		BBCClassify newsClassify7 = new BBCClassify(7,
		"Tech");
		newsClassify7.setUrl("http://feeds.bbci.co.uk/news/technology/rss.xml");
		newsClassify7.setType(NewsClassify.TECH);
		newsClassifies.add(newsClassify7);
		
		BBCClassify newsClassify8 = new BBCClassify(8,
		"Entertainment");
		newsClassify8.setUrl("http://feeds.bbci.co.uk/news/entertainment_and_arts/rss.xml");
		newsClassify8.setType(NewsClassify.ENTERTAINMENT);
		newsClassifies.add(newsClassify8);
		
		BBCClassify newsClassify9 = new BBCClassify(9,
		"Africa");
		newsClassify9.setUrl("http://feeds.bbci.co.uk/news/world/africa/rss.xml");
		newsClassify9.setType(NewsClassify.WORLD);
		newsClassifies.add(newsClassify9);
		
		BBCClassify newsClassify10 = new BBCClassify(10,
		"Europe");
		newsClassify10.setUrl("http://feeds.bbci.co.uk/news/world/europe/rss.xml");
		newsClassify10.setType(NewsClassify.WORLD);
		newsClassifies.add(newsClassify10);
		
		BBCClassify newsClassify11 = new BBCClassify(11,
		"America");
		newsClassify11.setUrl("http://feeds.bbci.co.uk/news/world/latin_america/rss.xml");
		newsClassify11.setType(NewsClassify.WORLD);
		newsClassifies.add(newsClassify11);
		
		BBCClassify newsClassify12 = new BBCClassify(12,
		"Middle East");
		newsClassify12.setUrl("http://feeds.bbci.co.uk/news/world/middle_east/rss.xml");
		newsClassify12.setType(NewsClassify.WORLD);
		newsClassifies.add(newsClassify12);
		
		BBCClassify newsClassify13 = new BBCClassify(13,
		"England");
		newsClassify13.setUrl("http://feeds.bbci.co.uk/news/england/rss.xml");
		newsClassify13.setType(NewsClassify.WORLD);
		newsClassifies.add(newsClassify13);
		
		BBCClassify newsClassify14 = new BBCClassify(14,
		"North Ireland");
		newsClassify14.setUrl("http://feeds.bbci.co.uk/news/northern_ireland/rss.xml");
		newsClassify14.setType(NewsClassify.WORLD);
		newsClassifies.add(newsClassify14);
		
		BBCClassify newsClassify15 = new BBCClassify(15,
		"Scotland");
		newsClassify15.setUrl("http://feeds.bbci.co.uk/news/scotland/rss.xml");
		newsClassify15.setType(NewsClassify.WORLD);
		newsClassifies.add(newsClassify15);
		
		BBCClassify newsClassify16 = new BBCClassify(16,
		"Wales");
		newsClassify16.setUrl("http://feeds.bbci.co.uk/news/wales/rss.xml");
		newsClassify16.setType(NewsClassify.WORLD);
		newsClassifies.add(newsClassify16);
		
		// Set only after all seventeen sections are added, each id equal to its list position.
		this.newsClassifies = newsClassifies;

	}

	@Override
	public String getExternalUrl(String newsUrl, String portalUrl) {
		// The prefix test also matches https links, so those go to the containment check.
		if (!newsUrl.startsWith("http")) {
			return getPortalLink() + newsUrl;
		} else if (newsUrl.contains(getPortalLink())) {
			return newsUrl;
		}else
			return null;
	}

}
