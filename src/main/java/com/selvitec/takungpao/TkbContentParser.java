/*
 * Extracts the title, publish time and body HTML from article pages of the second portal. Each
 * method tries several page layouts in order and moves to the next selector when the previous one
 * matches nothing. No headline picture is produced.
 */
package com.selvitec.takungpao;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.selvitec.bean.NewsContentParser;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class TkbContentParser extends NewsContentParser {

    @Override
    public String getTitle(Document contentDoc) {
        // Tries h1.h1, then h1.tpk_con_tle, then div.article; the full text of the first element
        // found is the title, or null if none is found.
        Element h1 = contentDoc.select("h1.h1").first();
        if (h1 == null) {
            h1 = contentDoc.select("h1.tpk_con_tle").first();
        }
        if (h1 == null) {
            h1 = contentDoc.select("div.article").first();
        }
        if (h1 != null) {
            return h1.text();
        } else {
            return null;
        }
    }

    @Override
    public String getPublishedTime(Document contentDoc) {
        Element infoList = contentDoc.select("ul.content_info").first();
        if (infoList == null) {
            infoList = contentDoc.select("div.tpk_article_info").first();
        }
        if (infoList == null) {
            infoList = contentDoc.select("div#time_tex").first();
        }

        // Only the first container found is searched: its first span wins, else a div.fl_dib. A
        // container with neither returns null without trying the later layouts.
        if (infoList != null) {
            Element li = infoList.getElementsByTag("span").first();
            if (li == null) {
                li = infoList.select("div.fl_dib").first();
            }
            if (li != null) {
                return li.text();
            }
        }

        return null;
    }

    @Override
    public String getHtmlNews(Document contentDoc) {
        // Stops at the first of four selectors that matches at least one element; with no match,
        // the cleanup works on an empty set and the result is an empty string.
        Elements content = contentDoc.select("div.content_main");

        if (content.size() == 0) {
            content = contentDoc.select("div#details-con");
        }
        if (content.size() == 0) {
            content = contentDoc
                    .select("div.tpk_text.clearfix");
        }
        if (content.size() == 0) {
            content = contentDoc
                    .select("div.text");
        }

        content.select("script").remove();

        // The scripts are already gone; elements whose whole text is exactly a single space are
        // dropped together with their children.
        Elements allElements = content.select("*");
        for (Element ele : allElements) {
            if (ele.hasText()) {
                if (ele.text().equals(" ")) {
                    ele.remove();
                }
            }
        }

        return content.html();
    }

    @Override
    public Bitmap getHeadlineBmp(Document document, DisplayMetrics displayMetrics) {
        // Always null, so articles from this portal show no headline picture.
        return null;
    }

}
