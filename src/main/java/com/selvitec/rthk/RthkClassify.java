/*
 * Fetches one RSS feed and stores its items as news entities for this category. The feed is parsed
 * as XML and decoded by the inherited decodeRssList into a new list. Each entry is stamped with
 * this portal's source id and the list is passed to saveNewsList. On a failed fetch the handler
 * gets a message with what 0 instead.
 */
package com.selvitec.rthk;

import android.content.Context;
import android.os.Handler;

import com.selvitec.bean.NewsClassify;
import com.selvitec.bean.NewsEntity;
import com.selvitec.bean.Util;

import java.io.IOException;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.parser.Parser;
import org.jsoup.select.Elements;

public class RthkClassify extends NewsClassify{
	
	public RthkClassify(){
		this.id = 1;
		this.title = "News";
		this.url = "http://rthk.hk/rthk/news/rss/c_expressnews_clocal.xml";
		newsList = new ArrayList<NewsEntity>();
	}
	
	public RthkClassify(Integer _id, String _title){
		this.id = _id;
		this.title = _title;
		this.url = "http://rthk.hk/rthk/news/rss/c_expressnews_clocal.xml";
		newsList = new ArrayList<NewsEntity>();
	}

	@Override
	public void updateNewsList(Context context, int sourceID, int limitStart, Handler handler) {
		Document rssDoc;
		Elements items;
		try {
			// ignoreContentType lets jsoup accept the feed whatever its response type. The XML
			// parser keeps RSS tags such as item as they are instead of reshaping them as HTML.
			rssDoc = Jsoup.connect(url).timeout(Util.CONNECT_TIME_OUT).parser(Parser.xmlParser()).ignoreContentType(true).get();
			items = rssDoc.getElementsByTag("item");
			newsList = getNewsList(context);
			ArrayList<NewsEntity> nList = new ArrayList<NewsEntity>();
			decodeRssList(items, nList);
			for(NewsEntity nEntity : nList){
				nEntity.setNewsSourceId(RthkNews.SOURCE_ID);
			}
			// write news to data source
			saveNewsList(context, nList);
		} catch (IOException e) {
			e.printStackTrace();
			handler.obtainMessage(0, "").sendToTarget();
		}
	}
}
