/*
 * Scrapes the instant-news listing for one tab into NewsEntity items. categoryId picks the tab's
 * container on a shared page, so every instant category fetches the same address and differs only
 * in that id. For each story block it reuses a stored entity with the same title or builds a new
 * one with link, time and first picture. Repeated titles are dropped, and the list goes to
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

public class StdInstantClassify extends NewsClassify {
	
	/**
	 * Used as an HTML element id in the listing selector, and defaults to latest.
	 */
	private String categoryId = "latest";

	public StdInstantClassify() {
		
		this.id = 1;
		this.title = "News";
		this.url = "http://std.stheadline.com/hk/";
		this.newsList = new ArrayList<NewsEntity>();
	}
	
	public StdInstantClassify(Integer id, String title) {
		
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
			
			// For example, categoryId hk gives div.list-content div#hk div.underline, so an id
			// that matches nothing leads to an empty list being saved.
			Elements news = doc.select("div.list-content div#" + categoryId + " div.underline");
			
			// Loading the stored items lets a known story keep its entity and flags, with only its
			// publish time refreshed.
			newsList = getNewsList(context);
			ArrayList<NewsEntity> tempList = new ArrayList<NewsEntity>();
			
			for (int i = 0; i < news.size(); i++) {
				
				Element item = news.get(i);
				
				Element link = item.select("a").first();
				if (link != null) {
					String newsTitle = link.select("div.title").first().text();
					
					NewsEntity existEntity = null;
					
					// There is no break, so the last stored item with this title is the one
					// reused.
					for (NewsEntity newsItem : newsList) {
						if (newsItem.getTitle().equals(newsTitle)) {
							existEntity = newsItem;
						}
					}
					
					boolean isExist = false;
					// A title already taken from this page is skipped, which keeps the first
					// block.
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
							// Any literal ../instant/ left in the resolved address is removed.
							newsEntity.setLink(link.absUrl("href").replace("../instant/", ""));
							
							Element publishElement = item.select("div.time").first();
							if (publishElement != null) {
								newsEntity.setPublishTime(publishElement.text());
							}
							else {
								newsEntity.setPublishTime(" ");
							}
							
							newsEntity.setNewsSourceId(StdInstantNews.SOURCE_ID);
							newsEntity.setNewsCategoryId(id);
							newsEntity.setReadStatus(false);
							newsEntity.setFavoriteStatus(false);
							newsEntity.setPicList(null);
							newsEntity.setIsPicFullUrl(false);
							
							// Only the first img is kept; with none, picList stays null.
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

			// On an IOException the stack trace is printed and nothing is saved.
			saveNewsList(context, tempList);
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}
}
