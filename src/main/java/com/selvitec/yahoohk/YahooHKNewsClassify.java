package com.selvitec.yahoohk;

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

/**
 * News classify
 */
public class YahooHKNewsClassify extends NewsClassify {
	/**
	 * Default constructor
	 */
	public YahooHKNewsClassify() {
		id = 0;
		title = "Top";
		url = YahooHKNews.PORTAL_LINK;
		newsList = new ArrayList<NewsEntity>();
	}

	/**
	 * Constructor with id and title
	 */
	public YahooHKNewsClassify(Integer id, String title) {
		this.id = id;
		this.title = title;
		url = YahooHKNews.PORTAL_LINK;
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
			// Uses the XML parser because the feed is RSS. ignoreContentType stops Jsoup from
			// rejecting a non-HTML content type. The timeout is 10 seconds.
			Document doc = Jsoup.connect(url).timeout(Util.CONNECT_TIME_OUT).parser(Parser.xmlParser()).ignoreContentType(true).get();
			Elements rssItems = doc.getElementsByTag("item");
			newsList = getNewsList(context);

			// temp save news list
			ArrayList<NewsEntity> tempList = new ArrayList<NewsEntity>();

			// decode rss news list
			decodeRssList(rssItems, tempList);
			for (NewsEntity news : tempList) {
				// Every decoded entry is tagged with this source id after decoding, replacing any
				// id already set.
				news.setNewsSourceId(YahooHKNews.SOURCE_ID);
			}

			// save local news list with temp news list
			saveNewsList(context, tempList);
		} catch (IOException e) {
			e.printStackTrace();
			// On failure nothing is saved. The handler gets what = 0 with an empty string.
			handler.obtainMessage(0, "").sendToTarget();
		}
	}
}
