/*
 * Scrapes a category's HTML listing page rather than a feed. It builds one news entity per listing
 * block, with a title, link, update time and an optional thumbnail taken from an inline CSS
 * background. Stored entries are reloaded into newsList first. New entities are collected in
 * savedList, and a title already collected in this run is skipped. The whole list is saved in one
 * call. A network failure posts message code 0 with an empty string to the handler and saves
 * nothing.
 */
package com.selvitec.am730;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.selvitec.bean.NewsClassify;
import com.selvitec.bean.NewsEntity;
import com.selvitec.bean.Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Am730Classify extends NewsClassify {
    /**
     * The default category id here is 1; Am730News always passes the id and sets the URL
     * explicitly.
     */
    public Am730Classify() {
        this.id = 1;
        this.title = "News";
        this.url = "http://www.am730.com.hk/fresh/";
        this.newsList = new ArrayList<>();
    }

    public Am730Classify(Integer id, String title) {
        this.id = id;
        this.title = title;
        this.url = "http://www.am730.com.hk/fresh/";
        this.newsList = new ArrayList<>();
    }

    @Override
    public void updateNewsList(Context context, int classifyId, int fromId, Handler handler) {
        try {
            Document doc = Jsoup.connect(this.url)
                    .timeout(Util.CONNECT_TIME_OUT)
                    .userAgent(Util.USER_AGENT)
                    .ignoreContentType(true)
                    .get();

            Elements newsBlocks = doc.select("div.news-list");

            this.newsList = this.getNewsList(context);

            ArrayList<NewsEntity> savedList = new ArrayList<>();

            for (int i = 0; i < newsBlocks.size(); i++) {
                Element element = newsBlocks.get(i);

                // A block with no newsTitle div is skipped entirely.
                Element titleBlock = element.select("div.newsTitle").first();
                if (titleBlock != null) {
                    // Element.select also tests the element itself, so this returns the newsTitle
                    // div. The title is therefore that whole div's text.
                    Element titleDiv = titleBlock.select("div").first();
                    if (titleDiv != null) {
                        String title = titleDiv.text();

                        for (NewsEntity newsEntity : this.newsList) {
                            newsEntity.getTitle().equals(title);
                        }

                        // Duplicates are matched on exact title text within this run only. When
                        // two blocks share a title, the first one is kept.
                        boolean bHasExist = false;
                        for (NewsEntity newsEntity : savedList) {
                            if (newsEntity.getTitle().equals(title)) {
                                bHasExist = true;
                            }
                        }
                        if (!bHasExist) {
                            NewsEntity newsEntity = new NewsEntity();
                            newsEntity.setTitle(title);

                            // absUrl resolves the first anchor's href against the page URL, so
                            // relative links become absolute. A block with no anchor leaves the
                            // link unset.
                            Element linkElement = element.select("a").first();
                            if (linkElement != null) {
                                newsEntity.setLink(linkElement.absUrl("href"));
                            }

                            Element timeElement = element.select("div.newsUpdateTime").first();
                            if (timeElement != null) {
                                newsEntity.setPublishTime(timeElement.text());
                            } else {
                                // A missing update-time div gives a publish time of a single space
                                // rather than null.
                                newsEntity.setPublishTime(" ");
                            }

                            newsEntity.setNewsSourceId(Am730News.SOURCE_ID);
                            // The category id comes from this object's id, not from the classifyId
                            // argument.
                            newsEntity.setNewsCategoryId(this.id);
                            newsEntity.setReadStatus(false);
                            newsEntity.setFavoriteStatus(false);

                            // These are the defaults for a text-only entry; they are overwritten
                            // below only when an image URL is found.
                            newsEntity.setPicList(null);
                            newsEntity.setIsPicFullUrl(false);
                            newsEntity.setIsLarge(false);
                            Elements elements = element.select("div.newsImage");
                            if (elements.size() > 0) {
                                Element imageElement = elements.get(0);
                                if (imageElement != null) {
                                    List<String> imgUrlList = new ArrayList<>();
                                    String strValue = imageElement.attr("style");
                                    // extract the image url from the css "url(...)" value
                                    Pattern pattern = Pattern.compile("\\(([^)]+)\\)");
                                    Matcher matcher = pattern.matcher(strValue);
                                    boolean bHasImage = matcher.find();
                                    if (bHasImage) {
                                        String url = matcher.group(1);
                                        newsEntity.setPicOne(url);

                                        imgUrlList.add(url);

                                        newsEntity.setPicList(imgUrlList);
                                        newsEntity.setIsLarge(false);
                                    }
                                }
                            }

                            savedList.add(newsEntity);
                        }
                    }
                }
            }

            // The list is saved even when it is empty, for example when the page has no news-list
            // blocks.
            this.saveNewsList(context, savedList);

        } catch (IOException e) {
            e.printStackTrace();
            Message msg = handler.obtainMessage(0, "");
            msg.sendToTarget();
        }

    }
}
