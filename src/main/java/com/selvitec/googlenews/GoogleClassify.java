/*
 * Scrapes one Google News page and merges its stories with the stored list for this category,
 * using one of two page layouts chosen by id. Id 0 reads focus topics from "div.Lb-sb" blocks, and
 * any other id reads "td.esc-layout-article-cell" story cells. In both, a title matching a stored
 * entity reuses it with a refreshed publish time, a title already gathered in this pass is
 * skipped, and a new title becomes an unread, unfavourited entity with at most one picture. The
 * gathered list is passed to saveNewsList; a failed fetch sends handler message 0 instead and
 * saves nothing.
 */
package com.selvitec.googlenews;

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

public class GoogleClassify extends NewsClassify {
	
	/**
	 * The default url is GoogleNews.RSS_LINK with a fixed topic value and "&category=instant"
	 * appended; GoogleNews replaces it through setUrl.
	 */
	public GoogleClassify() {
		super();
		this.id = 1;
		this.title = "News";
		this.url = "https://news.google.com.hk/news/section?cf=all&pz=1&ned=hk&topic=6996647&category=instant";
		this.newsList = new ArrayList<NewsEntity>();
	}
	
	public GoogleClassify(Integer id, String title){
		super();
		this.id = id;
		this.title = title;
		this.url = "https://news.google.com.hk/news/section?cf=all&pz=1&ned=hk&topic=6996647&category=instant";
		this.newsList = new ArrayList<NewsEntity>();
	}
	
	@Override
	public void updateNewsList(Context context, int count_perpage, int start, Handler handler){

		try {
			Document doc = Jsoup.connect(url).timeout(Util.CONNECT_TIME_OUT).get();
			
			// Id 0 selects the topic layout in the else branch, and every other id uses the story
			// cell layout.
			if (id!=0){
				//Extract top news on main page
				Elements elements = doc.select("td.esc-layout-article-cell");
				
				//read current news in DB
				newsList = getNewsList(context);
				
				ArrayList<NewsEntity> updateNewsList = new ArrayList<NewsEntity>();
				Element e;
				for(int i=0; i<elements.size(); i++){
					e = elements.get(i);
					
					// A cell without an "h2.esc-lead-article-title" is passed over silently, since
					// the whole body sits inside this if.
					Element title_div = e.select("h2.esc-lead-article-title").first();
					if (title_div!=null)
					{
						Element title_span = title_div.getElementsByTag("span").first();
						// A heading without a span holds no title and is skipped.
						if (title_span == null)
							continue;
						String newTitle = title_span.text();
						
						NewsEntity foundNews = null;
						// There is no break, so with several stored matches the last one is
						// reused.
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
							Element sourceAttributor = e.select("td.al-attribution-cell.source-cell").first();
							Element timestampAttributor = e.select("td.al-attribution-cell.timestamp-cell").first();
							// Both the source cell and the timestamp cell must exist, and their
							// texts are joined with no separator, so "Source" and "2 hours ago"
							// give "Source2 hours ago"; otherwise a single space is stored.
							if( (timestampAttributor!=null)&&(sourceAttributor!=null) )
							{
								foundNews.setPublishTime(sourceAttributor.text() + timestampAttributor.text());
							}else
							{
								foundNews.setPublishTime(" ");
							}
							updateNewsList.add(foundNews);
							continue;
						}
		
						NewsEntity news = new NewsEntity();
						news.setTitle(newTitle);
						// The link is the href of the span's parent, resolved to an absolute
						// address.
						news.setLink(title_span.parent().absUrl("href"));
						Log.i("News Link", news.getLink());
						
						Element sourceAttributor = e.select("td.al-attribution-cell.source-cell").first();
						Element timestampAttributor = e.select("td.al-attribution-cell.timestamp-cell").first();
						if( (timestampAttributor!=null)&&(sourceAttributor!=null) )
						{
							news.setPublishTime(sourceAttributor.text() + timestampAttributor.text());
						}else
						{
							news.setPublishTime(" ");
						}
						
						news.setNewsSourceId(GoogleNews.SOURCE_ID);
						news.setNewsCategoryId(this.id);
						news.setReadStatus(false);
						news.setFavoriteStatus(false);
						news.setPicList(null);
						news.setIsPicFullUrl(false);
						news.setIsLarge(false);
						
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
				}
				saveNewsList(context, updateNewsList);
				
			}else{
				//Extract topic headlines on main page
				Elements topics = doc.select("div.Lb-sb");
				
				//Read current news in DB
				newsList = getNewsList(context);
				
				ArrayList<NewsEntity> updateNewsList = new ArrayList<NewsEntity>();
				Element e;
				// At most the first 10 topic blocks are looked at; skipped or duplicate blocks
				// still count, so fewer than 10 entities can result.
				for(int i=0; i<topics.size() && i < 10; i++){
					e = topics.get(i);
					
					Element link_a = e.select("a.Lb-lb.Pb-Dc-lb-Lb").first();
					// A topic without a link, or whose link holds no span, is skipped.
					if(link_a ==null || link_a.getElementsByTag("span").first() == null)
					{
						continue;
					}
					String newTitle = link_a.getElementsByTag("span").first().text();
					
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
						// Topic blocks carry their source line in "div.hc-sb", which is stored as
						// the publish time, or a single space when it is absent.
						Element sourceAttributor = e.select("div.hc-sb").first();
						if(sourceAttributor!=null)
						{
							foundNews.setPublishTime(sourceAttributor.text());
						}else
						{
							foundNews.setPublishTime(" ");
						}
						updateNewsList.add(foundNews);
						continue;
					}
	
					NewsEntity news = new NewsEntity();
					news.setTitle(newTitle);
					
					// In this layout the link comes from the anchor itself, not from a parent
					// element.
					news.setLink(link_a.absUrl("href"));
					Log.i("News Link", news.getLink());
					
					Element sourceAttributor = e.select("div.hc-sb").first();
					if(sourceAttributor!=null)
					{
						news.setPublishTime(sourceAttributor.text());
					}else
					{
						news.setPublishTime(" ");
					}
					
					news.setNewsSourceId(GoogleNews.SOURCE_ID);
					news.setNewsCategoryId(this.id);
					news.setReadStatus(false);
					news.setFavoriteStatus(false);
					news.setPicList(null);
					news.setIsPicFullUrl(false);
					news.setIsLarge(false);
					
					// Only the first img in the block is used.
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
			}
		} catch (IOException e) {
			e.printStackTrace();
			// Message what 0 with an empty string object signals failure; on success this method
			// sends nothing.
			handler.obtainMessage(0, "").sendToTarget();		//Update news failure
		}
	}
}
