/*
 * Scrapes one section page into NewsEntity items for one category. updateNewsList fetches the page
 * with jsoup and reloads the stored list. For each content block it reuses a stored entity with
 * the same link title or builds a new one from the link and the first image. Titles already
 * collected from the page are skipped. The collected list goes to saveNewsList. The beginIndex and
 * count arguments are not read.
 */
package com.selvitec.thesun;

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
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * News classify
 */
public class SunClassify extends NewsClassify {
	/**
	 * Default constructor
	 */
	public SunClassify() {
		id = 1;
		title = "News";
		// Both constructors set this fixed URL; SunNews replaces it with a dated section URL
		// through setUrl.
		url = "http://the-sun.on.cc/cnt6996647&category=instant";
		newsList = new ArrayList<NewsEntity>();
	}

	/**
	 * Constructor with id and title
	 */
	public SunClassify(Integer id, String title) {
		this.id = id;
		this.title = title;
		url = "http://the-sun.on.cc/cnt6996647&category=instant";
		newsList = new ArrayList<NewsEntity>();
	}

	/**
	 * Update news list
	 * 
	 * @param context
	 *            application context
	 */
	@Override
	public void updateNewsList(Context context, int beginIndex, int count, Handler handler) {
		try {
			// Blocking fetch limited by Util.CONNECT_TIME_OUT. An IOException skips straight to
			// the catch, so nothing is saved for that attempt.
			Document doc = Jsoup.connect(url).timeout(Util.CONNECT_TIME_OUT).get();
			Elements rssItems = doc.select("div.displayContent.clear");
			// The stored list is reloaded on each call so that title matching sees entries saved
			// by earlier updates.
			newsList = getNewsList(context);
			// temp save news list
			ArrayList<NewsEntity> tempList = new ArrayList<NewsEntity>();
			for (int i = 0; i < rssItems.size(); i++) {
				Element item = rssItems.get(i);
				// Content blocks without a div.title, or whose title has no link, are skipped.
				Element newsTitle = item.select("div.title").first();
				if (newsTitle != null && newsTitle.getElementsByTag("a").first() != null) {
					Element a = newsTitle.getElementsByTag("a").first();
					String title = a.text();
					NewsEntity news = null;
					// The loop does not stop on a match, so if several stored entries share a
					// title, the last one is used.
					for (NewsEntity localNews : newsList) {
						if (localNews.getTitle().equals(title)) {
							news = localNews;
						}
					}
					// Get news from temp list and not need to parser
					boolean fromTemp = false;
					// A title that appears twice on the page is kept once, from its first block.
					for (NewsEntity tempNews : tempList) {
						if (tempNews.getTitle().equals(title)) {
							fromTemp = true;
						}
					}
					if (!fromTemp) {
						if (news != null) {
							// get news from local database
							Calendar calendar = Calendar.getInstance();
							String dateFormat = "yyyy-MM-dd";
							SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
							// A stored entry gets today's date as its publish time, formatted as
							// four-digit year, two-digit month and two-digit day joined by
							// hyphens.
							news.setPublishTime(sdf.format(calendar.getTime()));
							tempList.add(news);
						} else {
							// new news add to database
							news = new NewsEntity();
							news.setTitle(title);
							// absUrl resolves the href against the page's base URL.
							news.setLink(a.absUrl("href"));
							Log.i("News Link", news.getLink());
							Calendar calendar = Calendar.getInstance();
							String dateFormat = "yyyy-MM-dd";
							SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
							news.setPublishTime(sdf.format(calendar.getTime()));
							news.setNewsSourceId(SunNews.SOURCE_ID);
							// The category id comes from this classify, so SunNews's ids 0 to 4
							// tag the entries.
							news.setNewsCategoryId(id);
							news.setReadStatus(false);
							news.setFavoriteStatus(false);
							// A new entry starts with no pictures; only a block with an img
							// changes this.
							news.setPicList(null);
							news.setIsPicFullUrl(false);
							news.setIsLarge(false);
							Elements imgs = item.getElementsByTag("img");
							// Only the first img in the block counts: its absolute src becomes
							// picOne and the sole picList entry.
							if (imgs.size() > 0) {
								Element img = imgs.get(0);
								if (img != null) {
									List<String> picList = new ArrayList<String>();
									String imgUrl = img.absUrl("src");
									news.setPicOne(imgUrl);
									picList.add(imgUrl);
									news.setPicList(picList);
									news.setIsLarge(false);
								}
							}
							tempList.add(news);
						}
					}
				}
			}
			// save local news list with temp news list
			saveNewsList(context, tempList);
		} catch (IOException e) {
			e.printStackTrace();
			// Only a failed fetch posts a message, with what 0 and an empty string; a successful
			// update posts nothing here.
			handler.obtainMessage(0, "").sendToTarget();
		}
	}
}
