/*
 * Defines the on.cc portal and its fourteen categories, ids 0 to 13, built as OnCcClassify objects
 * whose URLs point at mobile index pages rather than RSS feeds. Categories are marked through
 * setSubCategories, and two of them have no URL. Links are resolved with the same rule the other
 * portals use: relative, same-site or null.
 */
package com.selvitec.oncc;

import com.selvitec.bean.NewsClassify;
import com.selvitec.bean.NewsPortal;

import java.util.ArrayList;

public class OnCCNews extends NewsPortal {

	public static final Integer SOURCE_ID = 129;
	public static final String PORTAL_LINK = "http://hk.on.cc";
	public static final String RSS_LINK = "http://hk.on.cc/";
	
	public OnCCNews() {
		super();
		sourceId = SOURCE_ID;
		portalName = "東網";
		portalLink = PORTAL_LINK;
		setCategoryType(0);
		ArrayList<NewsClassify> newsClassify = new ArrayList<NewsClassify>();
		// Id 0 has a null URL and no sub-category flag. Ids 1 to 4 follow it with the hk, cn, tw
		// and int news pages, each flagged true.
		OnCcClassify onCcClassify = new OnCcClassify(0, "新聞");
		onCcClassify.setUrl(null);
		newsClassify.add(onCcClassify);
		onCcClassify = new OnCcClassify(1, "港澳");
		onCcClassify.setUrl("http://hk.on.cc/hk/news/mobile/index.html");
		onCcClassify.setSubCategories(true);
		newsClassify.add(onCcClassify);
		onCcClassify = new OnCcClassify(2, "大陸");
		onCcClassify.setUrl("http://hk.on.cc/cn/news/mobile/index.html");
		onCcClassify.setSubCategories(true);
		newsClassify.add(onCcClassify);
		onCcClassify = new OnCcClassify(3, "台灣");
		onCcClassify.setUrl("http://hk.on.cc/tw/news/mobile/index.html");
		onCcClassify.setSubCategories(true);
		newsClassify.add(onCcClassify);
		onCcClassify = new OnCcClassify(4, "國際");
		onCcClassify.setUrl("http://hk.on.cc/int/news/mobile/index.html");
		onCcClassify.setSubCategories(true);
		newsClassify.add(onCcClassify);
		// Id 5 also has a null URL but is flagged false. Ids 6 to 8 reuse the titles of ids 1 to 3
		// with commentary pages, so a title alone does not identify a category.
		onCcClassify = new OnCcClassify(5, "評論");
		onCcClassify.setUrl(null);
		onCcClassify.setSubCategories(false);
		newsClassify.add(onCcClassify);
		onCcClassify = new OnCcClassify(6, "港澳");
		onCcClassify.setUrl("http://hk.on.cc/hk/commentary/mobile/index.html");
		onCcClassify.setSubCategories(true);
		newsClassify.add(onCcClassify);
		onCcClassify = new OnCcClassify(7, "大陸");
		onCcClassify.setUrl("http://hk.on.cc/cn/commentary/mobile/index.html");
		onCcClassify.setSubCategories(true);
		newsClassify.add(onCcClassify);
		onCcClassify = new OnCcClassify(8, "台灣");
		onCcClassify.setUrl("http://hk.on.cc/tw/commentary/mobile/index.html");
		onCcClassify.setSubCategories(true);
		newsClassify.add(onCcClassify);
		// Ids 9 to 13 are single section pages under hk, all flagged false.
		onCcClassify = new OnCcClassify(9, "娛樂");
		onCcClassify.setUrl("http://hk.on.cc/hk/entertainment/mobile/index.html");
		onCcClassify.setSubCategories(false);
		newsClassify.add(onCcClassify);
		onCcClassify = new OnCcClassify(10, "財經");
		onCcClassify.setUrl("http://hk.on.cc/hk/finance/mobile/index.html");
		onCcClassify.setSubCategories(false);
		newsClassify.add(onCcClassify);
		onCcClassify = new OnCcClassify(11, "體育");
		onCcClassify.setUrl("http://hk.on.cc/hk/sport/mobile/index.html");
		onCcClassify.setSubCategories(false);
		newsClassify.add(onCcClassify);
		onCcClassify = new OnCcClassify(12, "生活");
		onCcClassify.setUrl("http://hk.on.cc/hk/lifestyle/mobile/index.html");
		onCcClassify.setSubCategories(false);
		newsClassify.add(onCcClassify);
		onCcClassify = new OnCcClassify(13, "交通/天氣");
		onCcClassify.setUrl("http://hk.on.cc/hk/weather/mobile/index.html");
		onCcClassify.setSubCategories(false);
		newsClassify.add(onCcClassify);
		newsClassifies = newsClassify;
	}

	@Override
	public String getExternalUrl(String link, String title) {
		// 取得 OnCC 新聞來源Url
		String sourceUrl = null;
		if(!link.startsWith("http")){
			sourceUrl = getPortalLink() + link;
		}else if(link.contains(getPortalLink())){
			sourceUrl = link;
		}else{
			sourceUrl = null;
		}
		return sourceUrl;
	}

}
