/*
 * Fetches the HKEJ RSS feed for one category and turns its item elements into news entries tagged
 * with the HKEJ source id, then hands them to saveNewsList. The constructors only set the id,
 * title, default feed URL and an empty list, and setUrl can replace the feed URL later.
 */
package com.selvitec.hkej;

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

public class HkejClassify extends NewsClassify {

	public HkejClassify() {
		super();
		this.id = 1;
		this.title = "News";
		this.url = "http://www.hkej.com/rssc_expressnews_clocal.xml";
		this.newsList = new ArrayList<NewsEntity>();
	}

	public HkejClassify(Integer id, String title) {
		super();
		this.id = id;
		this.title = title;
		this.url = "http://www.hkej.com/rssc_expressnews_clocal.xml";
		this.newsList = new ArrayList<NewsEntity>();
	}

	@Override
	public void updateNewsList(Context context, int start, int end, Handler handler) {
		ArrayList<NewsEntity> newsList;
		Elements newsHeadlines = null;
		try {
			// The feed is parsed as XML, and content-type checks are skipped so an RSS response is
			// accepted. A network error or timeout jumps to the IOException branch, so nothing is
			// saved.
			newsHeadlines = Jsoup.connect(url).timeout(Util.CONNECT_TIME_OUT).parser(Parser.xmlParser()).ignoreContentType(true)
					.userAgent(Util.USER_AGENT)
					.get().getElementsByTag("item");
			this.newsList = this.getNewsList(context);
			newsList = new ArrayList<NewsEntity>();				
			this.decodeRssList(newsHeadlines, newsList);
			for (NewsEntity newsEntity : newsList) {
				newsEntity.setNewsSourceId(HkejNews.SOURCE_ID);
			}
			this.saveNewsList(context, newsList);
		} catch (IOException e) {
			e.printStackTrace();
			handler.obtainMessage(0, "").sendToTarget();		//Update news failure
		}
	}

}
