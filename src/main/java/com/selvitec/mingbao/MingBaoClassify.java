/*
 * Downloads a Ming Pao RSS category feed and decodes its items into news entries stamped with the
 * Ming Pao source id, then passes them to saveNewsList. If the download fails, it sends message 0
 * with an empty string to the caller's handler instead.
 */
package com.selvitec.mingbao;

import android.content.Context;
import android.os.Handler;

import com.selvitec.bean.NewsClassify;
import com.selvitec.bean.NewsEntity;
import com.selvitec.bean.Util;

import java.io.IOException;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.parser.Parser;
import org.jsoup.select.Elements;

public class MingBaoClassify extends NewsClassify {
	
	public MingBaoClassify() {
		super();
		this.id = 0;
		this.title = "News";
		this.url = "http://news.mingpao.com/rss/91/feed";
		this.newsList = new ArrayList<NewsEntity>();
	}
	
	public MingBaoClassify(Integer id, String title) {
		super();
		this.id = id;
		this.title = title;
		this.url = "http://news.mingpao.com/rss/91/feed";
		this.newsList = new ArrayList<NewsEntity>();
	}
	
	@Override
	public void updateNewsList(Context context, int start, int end, Handler handler) {
		ArrayList<NewsEntity> newsList;
		Elements newsHeadlines = null;
		try {
			// The XML parser and ignoreContentType let RSS responses through, and no user agent is
			// set here. Any IOException skips the decode and the save entirely.
			newsHeadlines = Jsoup.connect(url).timeout(Util.CONNECT_TIME_OUT).parser(Parser.xmlParser()).ignoreContentType(true).get().getElementsByTag("item");
			this.newsList = this.getNewsList(context);
			newsList = new ArrayList<NewsEntity>();				
			this.decodeRssList(newsHeadlines, newsList);
			for (NewsEntity newsEntity : newsList) {
				newsEntity.setNewsSourceId(MingBaoNews.SOURCE_ID);
			}
			this.saveNewsList(context, newsList);
		} catch (IOException e) {
			e.printStackTrace();
			handler.obtainMessage(0, "").sendToTarget();
		}
	}

}
