/*
 * Defines the first portal and its twenty categories, each an AppleDailyClassify whose id equals
 * its list position. Ids 1 to 10 point at category=instant lists and get setSubCategories(true),
 * ids 11 to 19 point at category=daily lists and keep the default, and id 0 gets a null URL.
 * getExternalUrl follows the same rules as in the second portal class.
 */
package com.selvitec.appledaily;

import com.selvitec.bean.NewsClassify;
import com.selvitec.bean.NewsPortal;

import java.util.ArrayList;

public class AppleDailyNews extends NewsPortal {

	public static final String PORTAL_LINK = "http://hkm.appledaily.com/";
	public static final String RSS_LINK = "http://hkm.appledaily.com/list.php?category_guid=";
	/**
	 * AppleDailyClassify writes this into every new entry's source id and builds its default URL
	 * from RSS_LINK.
	 */
	public static final Integer SOURCE_ID = 120;
	
	public AppleDailyNews() {
		super();
		this.sourceId = SOURCE_ID;
		this.portalName = "蘋果日報";
		this.portalLink = PORTAL_LINK;
		ArrayList<NewsClassify> categories = new ArrayList<NewsClassify>();
		
		AppleDailyClassify aprCat;
		aprCat = new AppleDailyClassify(0, "即時新聞");
		// Category 0 gets no list URL of its own.
		aprCat.setUrl(null);
		categories.add(aprCat);
		
		aprCat = new AppleDailyClassify(1, "要聞");
		// The URL repeats the classify default but is set explicitly, as it is for every other
		// category.
		aprCat.setUrl(RSS_LINK + "6996647&category=instant");
		aprCat.setSubCategories(true);
		categories.add(aprCat);
		
		aprCat = new AppleDailyClassify(2, "突發");
		aprCat.setUrl(RSS_LINK + "10829391&category=instant");
		aprCat.setSubCategories(true);
		categories.add(aprCat);
		
		aprCat = new AppleDailyClassify(3, "娛樂");
		aprCat.setUrl(RSS_LINK + "7018882&category=instant");
		aprCat.setSubCategories(true);
		categories.add(aprCat);
		
		aprCat = new AppleDailyClassify(4, "兩岸");
		aprCat.setUrl(RSS_LINK + "10793096&category=instant");
		aprCat.setSubCategories(true);
		categories.add(aprCat);
		
		aprCat = new AppleDailyClassify(5, "國際");
		aprCat.setUrl(RSS_LINK + "10793140&category=instant");
		aprCat.setSubCategories(true);
		categories.add(aprCat);
		
		aprCat = new AppleDailyClassify(6, "財經");
		aprCat.setUrl(RSS_LINK + "7015342&category=instant");
		aprCat.setSubCategories(true);
		categories.add(aprCat);
		
		aprCat = new AppleDailyClassify(7, "果籽");
		aprCat.setUrl(RSS_LINK + "10829392&category=instant");
		aprCat.setSubCategories(true);
		categories.add(aprCat);
		
		aprCat = new AppleDailyClassify(8, "體育");
		aprCat.setUrl(RSS_LINK + "7032049&category=instant");
		aprCat.setSubCategories(true);
		categories.add(aprCat);
		
		aprCat = new AppleDailyClassify(9, "周刊");
		aprCat.setUrl(RSS_LINK + "10890993&category=instant");
		aprCat.setSubCategories(true);
		categories.add(aprCat);
		
		aprCat = new AppleDailyClassify(10, "馬經");
		aprCat.setUrl(RSS_LINK + "10860680&category=instant");
		aprCat.setSubCategories(true);
		categories.add(aprCat);

		// From here on the lists use category=daily and setSubCategories is not called.
		aprCat = new AppleDailyClassify(11, "要聞港聞");
		aprCat.setUrl(RSS_LINK + "4104&category=daily");
		categories.add(aprCat);
		
		aprCat = new AppleDailyClassify(12, "兩岸國際");
		aprCat.setUrl(RSS_LINK + "15335&category=daily");
		categories.add(aprCat);
		
		aprCat = new AppleDailyClassify(13, "娛樂");
		aprCat.setUrl(RSS_LINK + "462&category=daily");
		categories.add(aprCat);
		
		aprCat = new AppleDailyClassify(14, "果籽");
		aprCat.setUrl(RSS_LINK + "vice&category=daily");
		categories.add(aprCat);
		
		aprCat = new AppleDailyClassify(15, "財經");
		aprCat.setUrl(RSS_LINK + "15307&category=daily");
		categories.add(aprCat);

		aprCat = new AppleDailyClassify(16, "體育");
		aprCat.setUrl(RSS_LINK + "25391&category=daily");
		categories.add(aprCat);
		
		aprCat = new AppleDailyClassify(17, "壹周刊");
		aprCat.setUrl(RSS_LINK + "16632792&category=daily");
		categories.add(aprCat);
		
		aprCat = new AppleDailyClassify(18, "飲食男女");
		aprCat.setUrl(RSS_LINK + "16632793&category=daily");
		categories.add(aprCat);
		
		aprCat = new AppleDailyClassify(19, "Ketchup");
		aprCat.setUrl(RSS_LINK + "16632795&category=daily");
		categories.add(aprCat);
		
		this.newsClassifies = categories;
	}
	
	@Override
	public String getExternalUrl(String href, String portalUrl) {
		// A relative href is appended to the portal link, so news.php?id=5 becomes the portal link
		// plus news.php?id=5; an absolute link is kept only when it contains the portal link, and
		// otherwise the result is null.
		if (!href.startsWith("http")) { // Rel
			return this.getPortalLink() + href;
		} else if (href.contains(this.getPortalLink())) { // Url contains Portal link
			return href;
		}
		return null;
	}
	
}
