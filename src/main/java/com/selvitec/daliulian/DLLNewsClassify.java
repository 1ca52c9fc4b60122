/*
 * Scrapes one news list page with Jsoup and merges its headlines with the stored list for this
 * category. Each "li.io" item with an h3 is matched by exact title: a stored entity with that
 * title is reused, a title already gathered in this pass is dropped, and any other title becomes a
 * new unread, unfavourited entity. The gathered list goes to saveNewsList, while a failed fetch
 * sends handler message 0 and saves nothing.
 */
package com.selvitec.daliulian;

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

public class DLLNewsClassify extends NewsClassify {
	
	/**
	 * Default category: id 0, titled "Top", reading the portal's mobile page.
	 */
	public DLLNewsClassify() {
		super();
		this.id = 0;
		this.title = "Top";
		this.url = DLLNews.MOBILE_LINK;
		this.newsList = new ArrayList<NewsEntity>();
	}
	
	public DLLNewsClassify(Integer id, String title){
		super();
		this.id = id;
		this.title = title;
		this.url = DLLNews.MOBILE_LINK;
		this.newsList = new ArrayList<NewsEntity>();
	}
	
	@Override
	public void updateNewsList(Context context, int count_perpage, int start, Handler handler){

		try {
			Document doc = Jsoup.connect(url).timeout(Util.CONNECT_TIME_OUT).get();	
			//Extract top news on main page
			Elements elements = doc.select("li.io");
			//read current news in DB
			newsList = getNewsList(context);
			
			// Entities to save from this pass, in page order, which also serve as the duplicate
			// filter below.
			ArrayList<NewsEntity>updateNewsList = new ArrayList<NewsEntity>();
			Element e;
			for(int i=0; i<elements.size(); i++){
				e = elements.get(i);
				//skip elements without an "h3" headline, which are not news
				Elements headlines = e.select("h3");
				if (headlines.size()<=0){
					continue;
				}
				
				Element eHeadline = headlines.get(0);
				
				String newTitle = eHeadline.text();
				
				NewsEntity foundNews = null;
				// There is no break, so if several stored entities share the title, the last one
				// wins.
				for (NewsEntity aNews:newsList){
					if (aNews.getTitle().equals(newTitle)){
						foundNews = aNews;
					}
				}
				
				boolean setDup = false;
				for(NewsEntity aNews:updateNewsList){
					if(aNews.getTitle().equals(newTitle))
					{
						setDup = true;
					}
				}
				
				// The duplicate test runs first, so a title seen twice on the page is saved once
				// even when it is also stored.
				if(setDup == true)
					continue;		//skip the duplicated news
				
				//This is a repeat news
				if(foundNews!=null)
				{
					// Only the publish time of the stored entity changes here, so its other fields
					// carry over into the save.
					foundNews.setPublishTime(" ");
					updateNewsList.add(foundNews);
					continue;
				}

				NewsEntity news = new NewsEntity();
				news.setTitle(newTitle);
				// The link is the href of the h3's parent, resolved against the page address.
				news.setLink(eHeadline.parent().absUrl("href"));
				
				news.setPublishTime(" ");
			
				news.setNewsSourceId(DLLNews.SOURCE_ID);
				news.setNewsCategoryId(this.id);
				news.setReadStatus(false);
				news.setFavoriteStatus(false);
				news.setPicList(null);
				news.setIsPicFullUrl(false);
				
				Elements imgs = e.getElementsByTag("img");
				if(imgs.size()>0){
					Element img = imgs.get(0);
					
					if(img != null){
						List<String> picList = new ArrayList<String>();
						String picSrc = img.absUrl("src");
						news.setPicOne(picSrc);
						picList.add(picSrc);
						news.setPicList(picList);
						news.setIsLarge(false);
					}
				}
				
				updateNewsList.add(news);
			}
			saveNewsList(context, updateNewsList);

		} catch (IOException e) {
			e.printStackTrace();
			handler.obtainMessage(0, "").sendToTarget();		//Update news failure
		}
	}
}
