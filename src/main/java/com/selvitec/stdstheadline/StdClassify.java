/*
 * Scrapes one section listing page of the daily-paper portal into NewsEntity items. updateNewsList
 * downloads the page at the url field and walks each story block. For each block it reuses a
 * stored entity with the same title from getNewsList, or else builds a new one with link, time and
 * first picture. The rebuilt list is deduplicated by title, kept in page order and handed to
 * saveNewsList.
 */
package com.selvitec.stdstheadline;

import android.content.Context;
import android.os.Handler;

import com.selvitec.bean.NewsClassify;
import com.selvitec.bean.NewsEntity;
import com.selvitec.bean.Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class StdClassify extends NewsClassify {
	
	/**
	 * Default category, with id 1 and the hk page as its address; StdNews gives each section its
	 * own address through setUrl.
	 */
	public StdClassify() {
		
		this.id = 1;
		this.title = "News";
		this.url = "http://std.stheadline.com/hk/";
		this.newsList = new ArrayList<NewsEntity>();
	}
	
	public StdClassify(Integer id, String title) {
		
		this.id = id;
		this.title = title;
		this.url = "http://std.stheadline.com/hk/";
		this.newsList = new ArrayList<NewsEntity>();
	}
	
	@Override
	public void updateNewsList(Context context, int from, int amount, Handler handler) {
		Document doc;
		try {
			
			doc = Jsoup.connect(url)
					.timeout(Util.CONNECT_TIME_OUT)
					.userAgent("Mozilla/5.0 (iPhone; CPU iPhone OS 9_1 like Mac OS X) AppleWebKit/601.1.46 " +
							"(KHTML, like Gecko) Version/9.0 Mobile/13B143 Safari/601.1")
					.get();
			
			// Each div.underline inside div.main-left is one story block, and a block without a
			// link is skipped.
			Elements news = doc.select("div.main-left div.underline");
			
			// Stored items are loaded first so that a story already seen keeps its entity and its
			// read and favourite flags instead of being rebuilt.
			newsList = getNewsList(context);
			ArrayList<NewsEntity> tempList = new ArrayList<NewsEntity>();
			
			for (int i = 0; i < news.size(); i++) {
				
				Element item = news.get(i);
				
				Element link = item.select("a").first();
				if (link != null) {
					String newsTitle = link.select("div.title").first().text();
					
					NewsEntity existEntity = null;
					
					// There is no break, so if several stored items share the title, the last one
					// wins.
					for (NewsEntity newsItem : newsList) {
						if (newsItem.getTitle().equals(newsTitle)) {
							existEntity = newsItem;
						}
					}
					
					boolean isExist = false;
					// A block whose title was already taken from this page is dropped, so the
					// first occurrence decides the order.
					for (NewsEntity newsItem : tempList) {
						if (newsItem.getTitle().equals(newsTitle)) {
							isExist = true;
						}
					}
					
					if (isExist == false) {
						if (existEntity != null) {
							Element publishElement = item.select("div.time").first();
							if (publishElement != null) {
								existEntity.setPublishTime(publishElement.text());
							}
							else {
								existEntity.setPublishTime(" ");
							}
							
							tempList.add(existEntity);
						}
						else {
							NewsEntity newsEntity = new NewsEntity();
							
							newsEntity.setTitle(newsTitle);
							newsEntity.setLink(link.absUrl("href"));
							
							Element publishElement = item.select("div.time").first();
							if (publishElement != null) {
								newsEntity.setPublishTime(publishElement.text());
							}
							else {
								newsEntity.setPublishTime(" ");
							}
							
							newsEntity.setNewsSourceId(StdNews.SOURCE_ID);
							newsEntity.setNewsCategoryId(id);
							newsEntity.setReadStatus(false);
							newsEntity.setFavoriteStatus(false);
							newsEntity.setPicList(null);
							newsEntity.setIsPicFullUrl(false);
							
							// Only the first img becomes the picture; without one, picList stays
							// null and picOne is left unset.
							Elements picTags = item.getElementsByTag("img");
							if (picTags.size() > 0) {
								Element picElement = picTags.get(0);
								if (picElement != null) {
									List<String> pics = new ArrayList<String>();
									String pic = picElement.absUrl("src");
									newsEntity.setPicOne(pic);
									pics.add(pic);
									newsEntity.setPicList(pics);
									newsEntity.setIsLarge(false);
								}
							}
							tempList.add(newsEntity);
						}
					}
				}
			}

			// Only items found on this fetch go to saveNewsList; on an IOException nothing is
			// saved and the stack trace is printed.
			saveNewsList(context, tempList);
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
