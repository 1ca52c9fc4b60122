/*
 * Scrapes one category listing page of the second portal into news entities and saves them as that
 * category's list. updateNewsList fetches the page, picks the entry elements using one of two
 * layouts, and loads the saved list through getNewsList. Each entry's first link supplies the
 * title and URL; a saved entity with the same title is reused, otherwise a new one is built, and
 * the merged list goes to saveNewsList. The newsList field holds the saved list while a local list
 * of the same name collects the result. A failed fetch posts a message to the Handler instead.
 */
package com.selvitec.takungpao;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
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

public class TkbInfoClassify extends NewsClassify {

    /**
     * Default category with id 0 and a URL built from TkbInfoNews.RSS_LINK.
     */
    public TkbInfoClassify() {
        this.id = 0;
        this.title = "News";
        this.url = TkbInfoNews.RSS_LINK + "/rss.xml";
        this.newsList = new ArrayList<NewsEntity>();
    }

    /**
     * The fixed URL set here is replaced through setUrl for every category that TkbInfoNews
     * creates.
     */
    public TkbInfoClassify(Integer id, String title) {
        this.id = id;
        this.title = title;
        this.url = "http://feeds.bbci.co.uk/news/rss.xml";
        this.newsList = new ArrayList<NewsEntity>();
    }

    @Override
    public void updateNewsList(Context context, int begin_index, int max_count, Handler hd) {

        Document doc = null;

        try {
            doc = Jsoup.connect(url).timeout(Util.CONNECT_TIME_OUT)
                    .get();

            // The whole class attribute must equal this two-class string. Pages without such
            // entries fall back to elements whose class contains groom_img_box.
            Elements divs = doc.getElementsByAttributeValue("class",
                    "txtImgListeach current");

            if (divs.size() == 0) {
                divs = doc.getElementsByAttributeValueContaining("class",
                        "groom_img_box");
            }

            this.newsList = this.getNewsList(context);

            ArrayList<NewsEntity> newsList = new ArrayList<NewsEntity>();

            for (int i = 0; i < divs.size(); i++) {

                Element div = divs.get(i);

                // Entries without a link are skipped; the first link supplies both the title and
                // the article URL.
                Element atag = div.getElementsByTag("a").first();
                if (atag != null) {
                    String title = atag.text();
                    // A link with no text, such as one that only wraps an image, takes its title
                    // attribute instead.
                    if (TextUtils.isEmpty(title)) {
                        title = atag.attr("title");
                    }

                    boolean selected = false;

                    //check if is in cache
                    NewsEntity item = null;
                    // The loop never breaks, so the last saved entry with a matching title is the
                    // one reused.
                    for (NewsEntity savedItem : this.newsList) {
                        if (savedItem.getTitle().equals(title)) {
                            item = savedItem;
                        }
                    }
                    //check if is already in the retrieved news list
                    for (NewsEntity selectedItem : newsList) {
                        if (selectedItem.getTitle().equals(title)) {
                            selected = true;
                        }
                    }

                    // Example: entries X, Y, X with only Y saved give a new X and the saved Y with
                    // its refreshed time; the repeated X is dropped.
                    if (!selected) {
                        if (item != null) {
                            Element span_time = div.select("span.time").first();
                            if (span_time != null) {
                                item.setPublishTime(span_time.text());
                            } else {
                                item.setPublishTime(" ");
                            }
                            newsList.add(item);
                        } else {

                            NewsEntity newsItem = new NewsEntity();
                            newsItem.setTitle(title);

                            String link = atag.absUrl("href");
                            newsItem.setLink(link);
                            Log.i("News Link", newsItem.getLink());

                            Element span_time = div.select("span.time").first();
                            if (span_time != null) {
                                newsItem.setPublishTime(span_time.text());
                            } else {
                                newsItem.setPublishTime(" ");
                            }

                            newsItem.setNewsSourceId(TkbInfoNews.SOURCE_ID);
                            newsItem.setNewsCategoryId(id);

                            newsItem.setReadStatus(false);
                            newsItem.setFavoriteStatus(false);

                            // Picture fields stay empty unless the entry has an img, whose
                            // resolved src becomes picOne and the only entry of picList.
                            newsItem.setPicList(null);
                            newsItem.setIsPicFullUrl(false);
                            Elements imgElems = div.getElementsByTag("img");
                            if (imgElems.size() > 0) {
                                Element imgElem = imgElems.get(0);
                                if (imgElem != null) {
                                    List<String> picList = new ArrayList<>();
                                    String picUrl = imgElem.absUrl("src");
                                    newsItem.setPicOne(picUrl);
                                    picList.add(picUrl);
                                    newsItem.setPicList(picList);
                                    newsItem.setIsLarge(false);
                                }
                            }

                            newsList.add(newsItem);
                        }
                    }

                }
            }
            saveNewsList(context, newsList);

        } catch (IOException e) {
            e.printStackTrace();
            // Posts message code 0 with an empty string; nothing is saved on this path.
            hd.obtainMessage(0, "").sendToTarget();
        }

    }

}
