/*
 * Scrapes one category listing page and turns each link in its article list into a news entity for
 * that category. The link text is both the title and the matching key. An entity already stored
 * under the same title is reused, a new one is built otherwise, and a title repeated on the page
 * is kept once. Every kept entity gets today's date as its publish time, and the merged list goes
 * to saveNewsList. A failed fetch posts a message to the handler instead.
 */
package com.selvitec.orientaldaily;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.selvitec.bean.NewsClassify;
import com.selvitec.bean.NewsEntity;
import com.selvitec.bean.Util;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class OrientalDailyClassify extends NewsClassify{

	public OrientalDailyClassify(){
		this.id = 1;
		this.title = "News";
		this.url = "http://orientaldaily.on.cc/cnt6996647&category=instant";		
		newsList = new ArrayList<NewsEntity>();
	}
	
	public OrientalDailyClassify(Integer _id, String _title){
		this.id = _id;
		this.title = _title;
		this.url = "http://hkm.appledaily.com/list.php?category_guid=6996647&category=instant";
		newsList = new ArrayList<NewsEntity>();
	}

	@Override
	public void updateNewsList(Context context, int sourceID, int limitStart, Handler handler) {
		Document rssDoc;
		Elements selectedDiv;
		Elements links;
		try {
			rssDoc = Jsoup.connect(url).timeout(Util.CONNECT_TIME_OUT).get();
			// Matches any element whose id contains "articleList" and uses only the first; a page
			// without one returns early, saving nothing and not notifying the handler.
			selectedDiv = rssDoc.getElementsByAttributeValueContaining("id", "articleList");
			Element div = selectedDiv.first();
			if(div == null) return;
			links = div.getElementsByAttribute("href");
			newsList = getNewsList(context);
			ArrayList<NewsEntity> nList = new ArrayList<NewsEntity>();
			for(int i = 0; i < links.size(); i ++){
				org.jsoup.nodes.Element realLink = links.get(i);
				if(realLink != null){
					String sTitle = realLink.text();
					NewsEntity tempNews = null;
					// Scanning goes on after a match, so if several stored entries share a title
					// the last one is reused.
					for(NewsEntity news : newsList){
						String url = news.getTitle();
						if(url.equals(sTitle)) tempNews = news;
					}
					// check the existence of same title in the result
					boolean bResult = false;
					for(NewsEntity news : nList){
						if(news.getTitle().equals(sTitle)) bResult = true;
					}
					if(bResult) continue;
					if(tempNews == null){
						NewsEntity news = new NewsEntity();
						news.setTitle(sTitle);
						news.setLink(realLink.absUrl("href"));
						Log.i("News Link", news.getLink());
						Calendar calendar = Calendar.getInstance();
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
						String publishTime = sdf.format(calendar.getTime());
						news.setPublishTime(publishTime);
						news.setNewsSourceId(OrientalDailyNews.SOURCE_ID);
						// The category id is this classify's id, e.g. 2 for the finance category
						// built by OrientalDailyNews.
						news.setNewsCategoryId(this.id);
						news.setReadStatus(false);
						news.setFavoriteStatus(false);
						news.setPicList(null);
						news.setIsPicFullUrl(false);
						news.setIsLarge(false);
						// add the news entity
						nList.add(news);
					} else {
						Calendar calendar = Calendar.getInstance();
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
						String publishTime = sdf.format(calendar.getTime());
						tempNews.setPublishTime(publishTime);
						nList.add(tempNews);
					}
				}
			}
			// write news to data source
			saveNewsList(context, nList);
		} catch (IOException e) {
			e.printStackTrace();
			// Message what 0 reaches the handler only on IOException; nothing is saved in that
			// case.
			handler.obtainMessage(0, "").sendToTarget();
		}
	}
}
