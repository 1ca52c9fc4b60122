/*
 * Pulls the publish time, cleaned body HTML and headline picture out of a parsed article page from
 * the headline portal; each method reads the same Document independently.
 */
package com.selvitec.stheadline;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.selvitec.bean.NewsContentParser;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class StContentParser extends NewsContentParser {

    @Override
    public String getPublishedTime(Document contentDoc) {
        // Returns the text of the first span with class date, or null when the page has none.
        Element span = contentDoc.select("span.date").first();
        if (span != null) {
            return span.text();
        } else {
            return null;
        }
    }

    @Override
    public String getHtmlNews(Document contentDoc) {

        // The selection holds the element whose id is news-content; when nothing matches, html()
        // below returns an empty string.
        Elements content = contentDoc.getElementsByAttributeValue("id",
                "news-content");

        content.select("script").remove();

        // This covers the container and every descendant, so an element whose whole text is
        // exactly a single space is removed along with its children.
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
        // Only the first img inside the first a.fancybox link is used, decoded against the screen
        // width in pixels; null means no picture.
        Elements news_picBlocks = document.select("a.fancybox");
        if (news_picBlocks.size() > 0) {
            Element news_picBlock = news_picBlocks.first();
            if (news_picBlock != null) {
                Element news_img = news_picBlock.getElementsByTag("img").first();
                if (news_img != null) {
                    String img_url = news_img.absUrl("src");
                    return decodeSampledBitmapFromResource(img_url, displayMetrics.widthPixels);
                }
            }
        }
        return null;
    }

}
