/*
 * Describes the instant-news portal: its source id, name and display settings, plus eight tabs.
 * All tabs load the same articles address and differ only in the element id given through
 * setCategoryId. getExternalUrl decides which links stay inside the portal.
 */
package com.selvitec.stdstheadline;

import com.selvitec.bean.NewsClassify;
import com.selvitec.bean.NewsPortal;

import java.util.ArrayList;

public class StdInstantNews extends NewsPortal {

	/**
	 * Written into every entity that StdInstantClassify creates, so items from this portal carry
	 * an id distinct from StdNews's 132.
	 */
	public static final Integer SOURCE_ID = 133;
	public static final String RSS_LINK = "http://std.stheadline.com/";
	public static final String PORTAL_LINK = "http://std.stheadline.com/";
	
	public StdInstantNews() {
		
		this.sourceId = SOURCE_ID;
		this.portalName = "星島日報-即時新聞";
		this.portalLink = PORTAL_LINK;
		this.isNative = true;
		this.jsEnabled = true;
		this.defaultFontSize = 100;
		
		ArrayList<NewsClassify> categories = new ArrayList<NewsClassify>();
		
		// Each tab sets its list position, address and element id together; the ids 0 to 7 follow
		// the order in which tabs are added.
		StdInstantClassify latest = new StdInstantClassify(0, "最新");
		latest.setUrl("http://std.stheadline.com/instant/articles/");
		latest.setCategoryId("latest");
		latest.setType(NewsClassify.TOP_NEWS);
		categories.add(latest);
		
		StdInstantClassify hongkongNews = new StdInstantClassify(1, "港聞");
		hongkongNews.setUrl("http://std.stheadline.com/instant/articles/");
		hongkongNews.setCategoryId("hk");
		hongkongNews.setType(NewsClassify.HONGKONG);
		categories.add(hongkongNews);
		
		StdInstantClassify worldNews = new StdInstantClassify(2, "國際");
		worldNews.setUrl("http://std.stheadline.com/instant/articles/");
		worldNews.setCategoryId("wod");
		worldNews.setType(NewsClassify.WORLD);
		categories.add(worldNews);
		
		StdInstantClassify businessNews1 = new StdInstantClassify(3, "中國");
		businessNews1.setUrl("http://std.stheadline.com/instant/articles/");
		businessNews1.setCategoryId("chi");
		businessNews1.setType(NewsClassify.CHINA);
		categories.add(businessNews1);
		
		StdInstantClassify businessNews2 = new StdInstantClassify(4, "經濟");
		businessNews2.setUrl("http://std.stheadline.com/instant/articles/");
		businessNews2.setCategoryId("fin");
		businessNews2.setType(NewsClassify.BUSINESS);
		categories.add(businessNews2);
		
		// Two tabs share NewsClassify.BUSINESS, so the type alone does not identify a category.
		StdInstantClassify businessNews3 = new StdInstantClassify(5, "地產");
		businessNews3.setUrl("http://std.stheadline.com/instant/articles/");
		businessNews3.setCategoryId("pp");
		businessNews3.setType(NewsClassify.BUSINESS);
		categories.add(businessNews3);
		
		StdInstantClassify sportsNews = new StdInstantClassify(6, "體育");
		sportsNews.setUrl("http://std.stheadline.com/instant/articles/");
		sportsNews.setCategoryId("spt");
		sportsNews.setType(NewsClassify.SPORTS);
		categories.add(sportsNews);
		
		StdInstantClassify entertainmentNews = new StdInstantClassify(7, "娛樂");
		entertainmentNews.setUrl("http://std.stheadline.com/instant/articles/");
		entertainmentNews.setCategoryId("ent");
		entertainmentNews.setType(NewsClassify.ENTERTAINMENT);
		categories.add(entertainmentNews);
		
		this.newsClassifies = categories;
	}
	
	/**
	 * An absolute link is kept only if it contains the portal address, and gives null otherwise.
	 * Any other string is treated as relative and appended to PORTAL_LINK; for example,
	 * articles/x.html becomes the portal address followed by articles/x.html.
	 */
	@Override
	public String getExternalUrl(String portalLink, String inputSource) {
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
