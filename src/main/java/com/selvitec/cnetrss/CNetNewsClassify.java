/*
 * Fetches one RSS feed for a category and stores its items. updateNewsList downloads url, hands
 * the <item> elements to decodeRssList, stamps CNetNews.SOURCE_ID on each result and passes them
 * to saveNewsList. url is set by a constructor and can be replaced through setUrl.
 */
package com.selvitec.cnetrss;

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

public class CNetNewsClassify extends NewsClassify
{
    public CNetNewsClassify() {
        this.id = 0;
        this.title = "News";
        this.url = CNetNews.RSS_LINK + "/news";
        this.newsList = new ArrayList<NewsEntity>();
    }

    public CNetNewsClassify(Integer id, String title) {
        this.id = id;
        this.title = title;
        this.url = CNetNews.RSS_LINK + "/news";
        this.newsList = new ArrayList<NewsEntity>();
    }

    @Override
    public void updateNewsList(Context context, int pageId, int pageSize, Handler handler) {
        try {
            // The XML parser matches the RSS <item> markup read next, and Util.CONNECT_TIME_OUT
            // bounds the connection.
            Document doc = Jsoup.connect(url).timeout(Util.CONNECT_TIME_OUT).parser(Parser.xmlParser()).get();
            Elements list = doc.getElementsByTag("item");

            newsList = getNewsList(context);
            ArrayList<NewsEntity> entities = new ArrayList<NewsEntity>();
            decodeRssList(list, entities);
            for(NewsEntity entity : entities) {
                entity.setNewsSourceId(CNetNews.SOURCE_ID);
            }
            saveNewsList(context, entities);
        }
        catch (IOException e) {
            e.printStackTrace();
            handler.obtainMessage(0, "").sendToTarget();
        }
    }

}
