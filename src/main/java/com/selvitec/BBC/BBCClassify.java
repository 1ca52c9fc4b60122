/*
 * Downloads one BBC RSS feed, decodes its item elements into news entities tagged with the BBC
 * source id, and passes them to the inherited saveNewsList. BBCNews creates one instance per
 * section and replaces the feed URL after construction.
 */
package com.selvitec.BBC;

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

public class BBCClassify extends NewsClassify {
	public BBCClassify() {
		this.id = 0;
		this.title = "News";
		this.url = "http://feeds.bbci.co.uk/news/rss.xml";
		// Starting with an empty list keeps newsList non-null before the first update runs.
		this.newsList = new ArrayList<NewsEntity>();
	}

	public BBCClassify(Integer id, String title) {
		this.id = id;
		this.title = title;
		this.url = "http://feeds.bbci.co.uk/news/rss.xml";
		this.newsList = new ArrayList<NewsEntity>();
	}

	@Override
	public void updateNewsList(Context context, int start, int limit,
			Handler errorHandler) {
		try {
			// The XML parser is needed because the feed is RSS rather than HTML; connection and
			// read failures, including the timeout, arrive as the IOException below.
			Document doc = Jsoup.connect(url).timeout(Util.CONNECT_TIME_OUT)
					.parser(Parser.xmlParser()).get();
			Elements rssItems = doc.getElementsByTag("item");
			this.newsList = getNewsList(context);
			ArrayList<NewsEntity> newslist = new ArrayList<NewsEntity>();
			decodeRssList(rssItems, newslist);
			for (NewsEntity newsEntity : newslist) {
				// Every decoded entity gets BBCNews.SOURCE_ID so saved items carry the portal they
				// came from.
				newsEntity.setNewsSourceId(BBCNews.SOURCE_ID);
			}
			saveNewsList(context, newslist);
		} catch (IOException e) {
			e.printStackTrace();
			// On failure nothing is saved and errorHandler receives a message with what 0 and an
			// empty string object.
			errorHandler.obtainMessage(0,"").sendToTarget();
		}
	}

}
