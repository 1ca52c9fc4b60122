/*
 * Downloads one RSS feed as XML, turns its item elements into news entities, tags each with the
 * portal's source id, and saves them. The download uses jsoup with the shared connect timeout.
 * Stored entries are reloaded into newsList before the new items are decoded. A failed download
 * saves nothing and posts message code 0 with an empty string to the caller's handler.
 */
package com.selvitec.SCMP;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.selvitec.bean.NewsClassify;
import com.selvitec.bean.NewsEntity;
import com.selvitec.bean.Util;

import java.io.IOException;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.parser.Parser;
import org.jsoup.select.Elements;

public class SCMPClassify extends NewsClassify {
    /**
     * The default category gets id 0; SCMPNews builds each category with the two-argument
     * constructor and then replaces url through setUrl.
     */
    public SCMPClassify() {
        this.id = 0;
        this.title = "News";
        this.url = "http://www.scmp.com/rss/91/feed";
        this.newsList = new ArrayList<>();
    }

    public SCMPClassify(Integer id, String title) {
        this.id = id;
        this.title = title;
        this.url = "http://www.scmp.com/rss/91/feed";
        this.newsList = new ArrayList<>();
    }

    @Override
    public void updateNewsList(Context context, int classifyId, int fromId, Handler handler) {
        try {
            Document doc = Jsoup.connect(this.url)
                    .timeout(Util.CONNECT_TIME_OUT)
                    .parser(Parser.xmlParser())
                    .ignoreContentType(true)
                    .get();

            Elements hotNewses = doc.getElementsByTag("item");

            this.newsList = this.getNewsList(context);

            ArrayList<NewsEntity> savedList = new ArrayList<>();

            this.decodeRssList(hotNewses, savedList);

            // The source id is set after decoding, so every entity in savedList carries this
            // portal's id whatever the decode step left there.
            for (NewsEntity newsEntity : savedList) {
                newsEntity.setNewsSourceId(SCMPNews.SOURCE_ID);
            }

            this.saveNewsList(context, savedList);

        } catch (IOException e) {
            e.printStackTrace();
            Message msg = handler.obtainMessage(0, "");
            msg.sendToTarget();
        }

    }
}
