/*
 * Extracts article HTML from every div.content element after removing div#firstad blocks, scripts
 * and elements whose text is exactly a single space. Title and published time are not overridden
 * here, and the headline bitmap is always null.
 */
package com.selvitec.daliulian;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.selvitec.bean.NewsContentParser;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class DLLContentParser extends NewsContentParser
{
    @Override
    public String getHtmlNews(Document doc) {
        Elements content = doc.select("div.content");
        content.select("div#firstad").remove();
        content.select("script").remove();

        Elements htmlNews = content.select("*");
        for(Element e : htmlNews) {
            if(e.hasText()) {
                if(e.text().equals(" ")) {
                    e.remove();
                }
            }
        }
        return content.html();
    }

    @Override
    public Bitmap getHeadlineBmp(Document doc, DisplayMetrics metrics) {
        return null;
    }

}
