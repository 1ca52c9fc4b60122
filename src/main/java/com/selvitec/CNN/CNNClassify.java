/*
 * Downloads one CNN RSS feed, decodes its item elements into news entities marked with the CNN
 * source id, and hands them to the inherited saveNewsList. CNNNews builds one instance per section
 * and sets each feed URL afterwards.
 */
package com.selvitec.CNN;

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

public class CNNClassify extends NewsClassify {
	public CNNClassify() {
		this.id = 0;
		this.title = "News";
		this.url = "http://rss.cnn.com/rss/edition.rss";
		this.newsList = new ArrayList<NewsEntity>();
	}

	public CNNClassify(Integer id, String title) {
		this.id = id;
		this.title = title;
		this.url = "http://rss.cnn.com/rss/edition.rss";
		// An empty list means callers never see a null newsList before an update has run.
		this.newsList = new ArrayList<NewsEntity>();
	}

	@Override
	public void updateNewsList(Context context, int start, int limit,
			Handler errorHandler) {
		try {
			// RSS is parsed with the XML parser, not the HTML one; a timeout or network failure
			// surfaces as IOException.
			Document doc = Jsoup.connect(url).timeout(Util.CONNECT_TIME_OUT)
					.parser(Parser.xmlParser()).get();
			Elements rssItems = doc.getElementsByTag("item");
			this.newsList = getNewsList(context);
			ArrayList<NewsEntity> newslist = new ArrayList<NewsEntity>();
			decodeRssList(rssItems, newslist);
			for(NewsEntity newsEntity:newslist){
				// Tagging each item with CNNNews.SOURCE_ID records which portal it was read from.
				newsEntity.setNewsSourceId(CNNNews.SOURCE_ID);
			}
			saveNewsList(context,newslist);
		} catch (IOException e) {
			e.printStackTrace();
			// When the fetch fails, no save happens and errorHandler gets a what-0 message with an
			// empty string object.
			errorHandler.obtainMessage(0,"").sendToTarget();
		}
	}

}
