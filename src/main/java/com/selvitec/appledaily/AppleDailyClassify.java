/*
 * Scrapes one category's list page and merges its entries with the stored news for that category.
 * Each link inside the first content-list block becomes an entry titled by its first p. A title
 * already stored reuses the stored entity with a refreshed publish time, a title seen earlier on
 * the same page is skipped, and any other title becomes a new entity. The merged list goes back
 * through saveNewsList, while an IOException instead posts a message to the handler.
 */
package com.selvitec.appledaily;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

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

public class AppleDailyClassify extends NewsClassify {

	public AppleDailyClassify() {
		super();
		this.id = 1;
		this.title = "News";
		// Default list URL, which the portal classes replace with setUrl for each category.
		this.url = AppleDailyNews.RSS_LINK + "6996647&category=instant";
		this.newsList = new ArrayList<NewsEntity>();
	}

	public AppleDailyClassify(Integer id, String title) {
		super();
		this.id = id;
		this.title = title;
		this.url = AppleDailyNews.RSS_LINK + "6996647&category=instant";
		this.newsList = new ArrayList<NewsEntity>();
	}

	@Override
	public void updateNewsList(Context context, int pageNo, int pageSize, Handler handler) {
		try {
			Document doc;
			doc = Jsoup.connect(url).timeout(Util.CONNECT_TIME_OUT).get();
			// Matching is by substring of the class attribute, so any class value containing
			// content-list qualifies.
			Element newsList = doc.getElementsByAttributeValueContaining("class", "content-list").first();
			
			// A page without the block returns quietly: nothing is saved and the handler gets no
			// message.
			if (newsList == null)
				return;
			
			Elements newsLinks = newsList.getElementsByAttribute("href");
			// The stored list replaces the field and serves as the lookup for titles already
			// known.
			this.newsList = getNewsList(context);
			ArrayList<NewsEntity> updateList = new ArrayList<NewsEntity>();
			
			for (int i = 0; i < newsLinks.size(); i++) {
				Element newsElement = newsLinks.get(i);
				Element titleElement = newsElement.getElementsByTag( "p" ).first();
				if (titleElement == null)
					continue;
				
		  		String title = titleElement.text();// title
		  		boolean duplicated = false;
				
				// Check existence
		  		NewsEntity news = null;
				// There is no break, so when several stored items share a title the last one wins.
				for (NewsEntity newsItem : this.newsList) {
					if (newsItem.getTitle().equals(title)) {
						news = newsItem;
					}
				}
				
				// Duplicated in current feed
				for (NewsEntity newsItem : updateList) {
					if (newsItem.getTitle().equals(title)) {
						duplicated = true;
					}
				}
				
				if (duplicated)
					continue;
				
				// A reused entity keeps its link, pictures and flags; only the time changes,
				// falling back to a single space when the label is absent.
				if (news != null) {
					Element pubTimeElement = newsElement.getElementsByTag("label").first();
					if (pubTimeElement != null)
						news.setPublishTime(pubTimeElement.text());
					else
						news.setPublishTime(" ");
					updateList.add(news);
				} else {
					// create a new news
					news = new NewsEntity();
					news.setTitle(title);
					
					// absUrl resolves the href against the page URL and gives an empty string when
					// it cannot.
					String link = newsElement.absUrl("href");// link
					news.setLink(link);
					
					Log.i("News Link", news.getLink());
					
			      	Element pubTimeElement = newsElement.getElementsByTag("label").first();
			      	if (pubTimeElement != null)
			      		news.setPublishTime(pubTimeElement.text());
					else
						news.setPublishTime(" ");
					
					news.setNewsSourceId(AppleDailyNews.SOURCE_ID);
					// The category id ties stored entries to this category, so the ids chosen by
					// the portal classes must stay stable.
					news.setNewsCategoryId(this.id);
					news.setReadStatus(false);
					news.setFavoriteStatus(false);
					news.setPicList(null);
					news.setIsPicFullUrl(false);
					
					// check if any image available
					Elements imgElements = newsElement.getElementsByTag("img");
					if (imgElements.size() > 0) {
						Element imgElement = imgElements.get(0);
						if (imgElement != null) {
							List<String> picList = new ArrayList<String>();
							String picUrl = imgElement.absUrl("src");
							news.setPicOne(picUrl);
							picList.add(picUrl);
							news.setPicList(picList);
							news.setIsLarge(false);
						}
			      	}
									
					updateList.add(news);
				}
			}
			saveNewsList(context, updateList);
		} catch (IOException e1) {
			e1.printStackTrace();
			// Message what 0 with an empty object reports the failed fetch to the caller's
			// handler.
			handler.obtainMessage(0, "").sendToTarget();
		}
	}

}
