/*
 * Defines the second portal: its source id, display name, home link and a fixed list of categories
 * whose URLs append a guid to RSS_LINK. Each category's position in the list equals its id, from 0
 * to 13. getExternalUrl maps an href to an absolute portal URL or to null.
 */
package com.selvitec.appledaily;

import com.selvitec.bean.NewsClassify;
import com.selvitec.bean.NewsPortal;

import java.util.ArrayList;

public class AppleDailyDongNews extends NewsPortal {

	public static final String PORTAL_LINK = "http://hkm.appledaily.com/";
	public static final String RSS_LINK = "http://hkm.appledaily.com/actionnews.php?category=act&category_guid=";
	/**
	 * Marks this portal's source id, kept apart from the other portal's 120.
	 */
	public static final Integer SOURCE_ID = 131;
	
	public AppleDailyDongNews() {
		super();
		this.sourceId = SOURCE_ID;
		this.portalName = "蘋果日報-動新聞";
		this.portalLink = PORTAL_LINK;
		this.setCategoryType(0);
		ArrayList<NewsClassify> categories = new ArrayList<NewsClassify>();
		
		AppleDailyDongClassify aprCat;
		
		aprCat = new AppleDailyDongClassify(0, "最Hit");
		// The first category uses RSS_LINK with no guid appended.
		aprCat.setUrl(AppleDailyDongNews.RSS_LINK);
		categories.add(aprCat);
		
		aprCat = new AppleDailyDongClassify(1, "要聞港聞");
		aprCat.setUrl(AppleDailyDongNews.RSS_LINK + "4104");
		categories.add(aprCat);
		
		aprCat = new AppleDailyDongClassify(2, "兩岸關係");
		aprCat.setUrl(AppleDailyDongNews.RSS_LINK + "15335");
		categories.add(aprCat);
		
		aprCat = new AppleDailyDongClassify(3, "娛樂");
		aprCat.setUrl(AppleDailyDongNews.RSS_LINK + "462");
		categories.add(aprCat);
		
		aprCat = new AppleDailyDongClassify(4, "果籽");
		aprCat.setUrl(AppleDailyDongNews.RSS_LINK + "vice");
		categories.add(aprCat);
		
		aprCat = new AppleDailyDongClassify(5, "財經");
		aprCat.setUrl(AppleDailyDongNews.RSS_LINK + "15307");
		categories.add(aprCat);
		
		aprCat = new AppleDailyDongClassify(6, "體育");
		aprCat.setUrl(AppleDailyDongNews.RSS_LINK + "25391");
		categories.add(aprCat);
		
		aprCat = new AppleDailyDongClassify(7, "賽馬");
		aprCat.setUrl(AppleDailyDongNews.RSS_LINK + "rtracing");
		categories.add(aprCat);
		
		aprCat = new AppleDailyDongClassify(8, "古靈精怪");
		aprCat.setUrl(AppleDailyDongNews.RSS_LINK + "weird");
		categories.add(aprCat);
		
		aprCat = new AppleDailyDongClassify(9, "動物世界");
		aprCat.setUrl(AppleDailyDongNews.RSS_LINK + "animal");
		categories.add(aprCat);
		
		aprCat = new AppleDailyDongClassify(10, "女神集");
		aprCat.setUrl(AppleDailyDongNews.RSS_LINK + "goddess");
		categories.add(aprCat);
		
		aprCat = new AppleDailyDongClassify(11, "壹周刊");
		aprCat.setUrl(AppleDailyDongNews.RSS_LINK + "16632792");
		categories.add(aprCat);
		
		aprCat = new AppleDailyDongClassify(12, "飲食男女");
		aprCat.setUrl(AppleDailyDongNews.RSS_LINK + "16632793");
		categories.add(aprCat);
		
		aprCat = new AppleDailyDongClassify(13, "Ketchup");
		aprCat.setUrl(AppleDailyDongNews.RSS_LINK + "16632795");
		categories.add(aprCat);
		
		this.newsClassifies = categories;
	}
	
	@Override
	public String getExternalUrl(String href, String portalUrl) {
		// Any href not starting with http counts as relative: for example list.php?a=1 becomes the
		// portal link followed by list.php?a=1. Because https also starts with http, https links
		// go on to the next check. href must not be null.
		if (!href.startsWith("http")) { // Rel
			return this.getPortalLink() + href;
		} else if (href.contains(this.getPortalLink())) { // Url contains Portal link
			return href;
		}
		// Absolute links that do not contain the portal link give null.
		return null;
	}
	
}
