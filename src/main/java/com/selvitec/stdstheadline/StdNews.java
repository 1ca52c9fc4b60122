/*
 * Describes the daily-paper portal: its source id, name and display settings, plus eight
 * StdClassify sections, each pointing at a section-list page chosen by its cat query value.
 * getExternalUrl keeps absolute links that contain the portal address and prefixes relative ones
 * with it.
 */
package com.selvitec.stdstheadline;

import com.selvitec.bean.NewsClassify;
import com.selvitec.bean.NewsPortal;

import java.util.ArrayList;

public class StdNews extends NewsPortal {

	/**
	 * Written into every entity that StdClassify builds, and distinct from StdInstantNews's 133.
	 */
	public static final Integer SOURCE_ID = 132;
	public static final String RSS_LINK = "http://std.stheadline.com/";
	public static final String PORTAL_LINK = "http://std.stheadline.com/";
	
	public StdNews() {
		this.sourceId = SOURCE_ID;
		this.portalName = "星島日報";
		this.portalLink = PORTAL_LINK;
		this.isNative = true;
		this.jsEnabled = true;
		this.defaultFontSize = 100;
		
		ArrayList<NewsClassify> categories = new ArrayList<NewsClassify>();
		
		// The first constructor argument is the section's position, 0 to 7 in the order sections
		// are added, and it is stored as each new entity's category id.
		StdClassify hongkongNews = new StdClassify(0, "港聞");
		hongkongNews.setUrl("http://std.stheadline.com/daily/section-list.php?cat=12");
		hongkongNews.setType(NewsClassify.HONGKONG);
		categories.add(hongkongNews);

		StdClassify commentary = new StdClassify(1, "社論");
		commentary.setUrl("http://std.stheadline.com/daily/section-list.php?cat=21");
		commentary.setType(NewsClassify.COMMENT);
		categories.add(commentary);
		
		StdClassify financeNews = new StdClassify(2, "財經");
		financeNews.setUrl("http://std.stheadline.com/daily/section-list.php?cat=15");
		financeNews.setType(NewsClassify.BUSINESS);
		categories.add(financeNews);
		
		// Finance and property both use NewsClassify.BUSINESS, so only their id and address tell
		// them apart.
		StdClassify propertyNews = new StdClassify(3, "地產");
		propertyNews.setUrl("http://std.stheadline.com/daily/section-list.php?cat=20");
		propertyNews.setType(NewsClassify.BUSINESS);
		categories.add(propertyNews);
		
		StdClassify entertainmentNews = new StdClassify(4, "娛樂");
		entertainmentNews.setUrl("http://std.stheadline.com/daily/section-list.php?cat=17");
		entertainmentNews.setType(NewsClassify.ENTERTAINMENT);
		categories.add(entertainmentNews);
		
		StdClassify sportsNews = new StdClassify(5, "體育");
		sportsNews.setUrl("http://std.stheadline.com/daily/section-list.php?cat=14");
		sportsNews.setType(NewsClassify.SPORTS);
		categories.add(sportsNews);
		
		StdClassify chinaNews = new StdClassify(6, "中國");
		chinaNews.setUrl("http://std.stheadline.com/daily/section-list.php?cat=16");
		chinaNews.setType(NewsClassify.CHINA);
		categories.add(chinaNews);
		
		StdClassify worldNews = new StdClassify(7, "國際");
		worldNews.setUrl("http://std.stheadline.com/daily/section-list.php?cat=13");
		worldNews.setType(NewsClassify.WORLD);
		categories.add(worldNews);
		
		this.newsClassifies = categories;
	}
	
	@Override
	public String getExternalUrl(String portalLink, String inputSource) {
		// Any string starting with http counts as absolute; one that does not contain the portal
		// address yields null, which callers must handle.
		if (portalLink.startsWith("http")) {
			if (portalLink.contains(this.getPortalLink())) {
				return portalLink;
			}
			else {
				return null;
			}
		}
		else {
			return this.getPortalLink() + portalLink;
		}
	}

}
