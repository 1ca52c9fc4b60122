/*
 * Defines the CNN portal: its source id, home link and fifteen section feeds with ids 0 to 14 in
 * list order. Every section is a CNNClassify whose URL and category type are set after
 * construction, and getExternalUrl resolves or rejects article links against the portal link.
 */
package com.selvitec.CNN;

import com.selvitec.bean.NewsClassify;
import com.selvitec.bean.NewsPortal;

import java.util.ArrayList;

public class CNNNews extends NewsPortal {
	/**
	 * CNNClassify stamps this value on each entity it decodes, which links saved items to this
	 * portal; it must stay distinct from BBCNews.SOURCE_ID.
	 */
	public static final Integer SOURCE_ID = 14;
	public static final String PORTAL_LINK = "http://edition.cnn.com/";
	public static final String RSS_LINK = "http://rss.cnn.com/rss";

	public CNNNews() {
		this.sourceId = SOURCE_ID;
		this.portalName = "CNN";
		this.portalLink = PORTAL_LINK;
		ArrayList<NewsClassify> newsClassifies = new ArrayList<NewsClassify>();
		CNNClassify newsClassify0 = new CNNClassify(0,
				"Top");
		// Repeats the URL the constructor already sets; the remaining sections rely on setUrl to
		// override that default.
		newsClassify0.setUrl("http://rss.cnn.com/rss/edition.rss");
		newsClassify0.setType(NewsClassify.TOP_NEWS);
		newsClassifies.add(newsClassify0);

		CNNClassify newsClassify1 = new CNNClassify(1,
				"Latest");
		newsClassify1.setUrl("http://rss.cnn.com/rss/cnn_latest.rss");
		// Latest is the only section typed LATEST_NEWS.
		newsClassify1.setType(NewsClassify.LATEST_NEWS);
		newsClassifies.add(newsClassify1);

		CNNClassify newsClassify2 = new CNNClassify(2,
			"Asia");
		newsClassify2.setUrl("http://rss.cnn.com/rss/edition_asia.rss");
		newsClassify2.setType(NewsClassify.ASIA);
		newsClassifies.add(newsClassify2);

		CNNClassify newsClassify3 = new CNNClassify(3,
		"World");
		newsClassify3.setUrl("http://rss.cnn.com/rss/edition_world.rss");
		newsClassify3.setType(NewsClassify.WORLD);
		newsClassifies.add(newsClassify3);

		CNNClassify newsClassify4 = new CNNClassify(4,
		"Americas");
		newsClassify4.setUrl("http://rss.cnn.com/rss/edition_americas.rss");
		// Americas, Europe, US and World share WORLD, so types do not identify a section.
		newsClassify4.setType(NewsClassify.WORLD);
		newsClassifies.add(newsClassify4);
		
		CNNClassify newsClassify5 = new CNNClassify(5,
		"Europe");
		newsClassify5.setUrl("http://rss.cnn.com/rss/edition_europe.rss");
		newsClassify5.setType(NewsClassify.WORLD);
		newsClassifies.add(newsClassify5);
		
		CNNClassify newsClassify6 = new CNNClassify(6,
		"US");
		newsClassify6.setUrl("http://rss.cnn.com/rss/edition_us.rss");
		newsClassify6.setType(NewsClassify.WORLD);
		newsClassifies.add(newsClassify6);
		
		CNNClassify newsClassify7 = new CNNClassify(7,
		"Tech");
		newsClassify7.setUrl("http://rss.cnn.com/rss/edition_technology.rss");
		newsClassify7.setType(NewsClassify.TECH);
		newsClassifies.add(newsClassify7);
		
		CNNClassify newsClassify8 = new CNNClassify(8,
		"Space");
		newsClassify8.setUrl("http://rss.cnn.com/rss/edition_space.rss");
		// Space shares TECH with Tech.
		newsClassify8.setType(NewsClassify.TECH);
		newsClassifies.add(newsClassify8);
		
		CNNClassify newsClassify9 = new CNNClassify(9,
		"Entertainment");
		newsClassify9.setUrl("http://rss.cnn.com/rss/edition_entertainment.rss");
		newsClassify9.setType(NewsClassify.ENTERTAINMENT);
		newsClassifies.add(newsClassify9);
		
		CNNClassify newsClassify10 = new CNNClassify(10,
		"World Sport");
		newsClassify10.setUrl("http://rss.cnn.com/rss/edition_sport.rss");
		// World Sport, Football, Motor Sport and Tennis all map to SPORTS.
		newsClassify10.setType(NewsClassify.SPORTS);
		newsClassifies.add(newsClassify10);
		
		CNNClassify newsClassify11 = new CNNClassify(11,
		"Football");
		newsClassify11.setUrl("http://rss.cnn.com/rss/edition_football.rss");
		newsClassify11.setType(NewsClassify.SPORTS);
		newsClassifies.add(newsClassify11);
		
		CNNClassify newsClassify12 = new CNNClassify(12,
		"Motor Sport");
		newsClassify12.setUrl("http://rss.cnn.com/rss/edition_motorsport.rss");
		newsClassify12.setType(NewsClassify.SPORTS);
		newsClassifies.add(newsClassify12);
		
		CNNClassify newsClassify13 = new CNNClassify(13,
		"Tennis");
		newsClassify13.setUrl("http://rss.cnn.com/rss/edition_tennis.rss");
		newsClassify13.setType(NewsClassify.SPORTS);
		newsClassifies.add(newsClassify13);
		
		CNNClassify newsClassify14 = new CNNClassify(14,
		"Travel");
		newsClassify14.setUrl("http://rss.cnn.com/rss/edition_travel.rss");
		newsClassify14.setType(NewsClassify.TRAVEL);
		newsClassifies.add(newsClassify14);
		
		// Assigned only after all fifteen sections are added, each id matching its list index.
		this.newsClassifies = newsClassifies;

	}

	/**
	 * A link without a leading http is joined to getPortalLink(); an absolute link is kept only if
	 * it contains the portal link, and links to other hosts return null.
	 */
	@Override
	public String getExternalUrl(String newsUrl, String portalUrl) {
		// https links also pass this prefix test and are then checked for the portal link.
		if (!newsUrl.startsWith("http")) {
			return getPortalLink() + newsUrl;
		} else if (newsUrl.contains(getPortalLink())) {
			return newsUrl;
		}else
			return null;
	}

}
