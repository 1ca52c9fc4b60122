/*
 * Turns a fetched page Document into display pieces. getTitle reads the first <title> element.
 * getHtmlNews prunes every <article> element in place and returns its inner HTML, so its removals
 * change the Document the caller passed in. The published time and headline bitmap are always
 * null.
 */
package com.selvitec.cnetrss;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.Log;

import com.selvitec.bean.NewsContentParser;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class CNetContentParser extends NewsContentParser
{
    @Override
    public String getTitle(Document doc) {
        String title = null;
        Elements elementsTitle = doc.getElementsByTag("title");
        if(elementsTitle.size()>0) {
            Element el = elementsTitle.first();
            if(el!=null) {
                // Strips the site suffix, so "Phone review - CNET" becomes "Phone review"; with no
                // <title> element the method returns null.
                title = el.text().replace(" - CNET", "");
            }
        }
        Log.d("public title", elementsTitle.toString());
        return title;
    }

    @Override
    public String getPublishedTime(Document doc) {
        return null;
    }

    @Override
    public String getHtmlNews(Document doc) {
        Elements article = doc.select("article");
        article.select("div.article-meta").remove();
        article.select("script").remove();

        Elements htmlNews = article.select("*");
        for(Element e : htmlNews) {
            if(e.hasText()) {
                if(e.text().equals(" ")) {
                    e.remove();
                }
            }
        }
        return article.html();
    }

    @Override
    public Bitmap getHeadlineBmp(Document doc, DisplayMetrics metrics) {
        return null;
    }
}
