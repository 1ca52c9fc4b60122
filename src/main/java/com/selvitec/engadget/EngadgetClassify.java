package com.selvitec.engadget;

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
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class EngadgetClassify extends NewsClassify {
	/**
	 * Default category: id 1, titled "News".
	 */
	public EngadgetClassify() {
		super();
		this.id = 1;
		this.title = "News";
		this.url = EngadgetNews.RSS_LINK;
		this.newsList = new ArrayList<NewsEntity>();
	}
	
	public EngadgetClassify(Integer id, String title){
		super();
		this.id = id;
		this.title = title;
		this.url = EngadgetNews.RSS_LINK;
		this.newsList = new ArrayList<NewsEntity>();
	}
	
	@Override
	public void updateNewsList(Context context, int count_perpage, int start, Handler handler){

		try {
			//Extract articles on the first and second page
			Elements elements = Jsoup.connect(url).timeout(Util.CONNECT_TIME_OUT).get().select("article");
			elements.addAll(Jsoup.connect(url+"/page/2/").timeout(Util.CONNECT_TIME_OUT).get().select("article"));
			
			//read current news in DB
			newsList = getNewsList(context);
			
			ArrayList<NewsEntity>updateNewsList = new ArrayList<NewsEntity>();
			Element e;
			for(int i=0; i<elements.size(); i++){
				e = elements.get(i);
				
				Element eTitleSpan = e.select("span.th-underline").first();
				
				if (eTitleSpan==null)
					continue;
				
				String newTitle = eTitleSpan.text();
				
				Log.i("News_Title", newTitle);
				
				// There is no break, so the last stored entity with this title is the one reused.
				NewsEntity foundNews = null;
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
				
				if(setDup == true)
					continue;		//skip the duplicated news
				
				//This is a repeat news
				if(foundNews!=null)
				{
					// This matches any element whose class attribute contains "t-meta"; with none,
					// the time becomes a single space.
					Element ePublishTime = e.getElementsByAttributeValueContaining("class", "t-meta").first();
					if(ePublishTime!=null)
					{
						foundNews.setPublishTime(ePublishTime.text());
					}else
					{
						foundNews.setPublishTime(" ");
					}
					updateNewsList.add(foundNews);
					continue;
				}

				NewsEntity news = new NewsEntity();
				news.setTitle(newTitle);
				
				
				// The whole class attribute must equal "o-hit__link"; without such an element the
				// link stays unset.
				Element eLink = e.getElementsByAttributeValue("class", "o-hit__link").first();
				
				if(eLink!=null)
				{
					news.setLink(eLink.absUrl("href"));
					Log.i("News_Link", news.getLink());
				}
				
				Element ePublishTime = e.getElementsByAttributeValueContaining("class", "t-meta").first();
				if(ePublishTime!=null)
				{
					news.setPublishTime(ePublishTime.text());
				}else
				{
					news.setPublishTime(" ");
				}
				
				news.setNewsSourceId(EngadgetNews.SOURCE_ID);
				news.setNewsCategoryId(this.id);
				news.setReadStatus(false);
				news.setFavoriteStatus(false);
				news.setPicList(null);
				news.setIsPicFullUrl(false);
				
				Element img = e.getElementsByTag("img").first();
				if(img != null){
					List<String> picList = new ArrayList<String>();
					
					//fall back to the "data-original" attribute when "src" is blank
					String picSrc = img.absUrl("src");
					
					// absUrl yields an empty string, not null, when the attribute is missing or
					// cannot be resolved; if both attributes are empty, the empty string is still
					// stored.
					if((picSrc==null)||(picSrc.isEmpty()))
					{
						picSrc = img.absUrl("data-original");
					}
					
					Log.d("News_Image_link", picSrc);
					news.setPicOne(picSrc);
					picList.add(picSrc);
					news.setPicList(picList);
					news.setIsLarge(false);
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
