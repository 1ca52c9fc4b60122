/*
 * Extracts the title, the date, the cleaned body HTML and the first slide image from an article
 * page parsed by jsoup. Title and date each take the text of the first matching div, or null when
 * it is absent. getHtmlNews removes the title div from inside the content area of the Document
 * itself, so a title read after that can only come from elsewhere on the page.
 */
package com.selvitec.am730;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.selvitec.bean.NewsContentParser;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Am730ContentParser extends NewsContentParser {

    @Override
    public String getTitle(Document doc) {
        Element titleElement = doc.select("div.news-detail-title").first();
        if (titleElement != null) {
            return titleElement.text();
        }
        return null;
    }

    @Override
    public String getPublishedTime(Document doc) {
        Element dateElement = doc.select("div.news-detail-date").first();
        if (dateElement != null) {
            return dateElement.text();
        }
        return null;
    }

    @Override
    public String getHtmlNews(Document doc) {
        Elements contentElements = doc.select("div.news-detail-content");

        // The logo and title blocks are stripped from the returned HTML; getTitle reads the title
        // separately.
        contentElements.select("div.logo-container").remove();
        contentElements.select("div.news-detail-title").remove();

        Elements divElements = contentElements.select("*");
        for (Element element : divElements) {
            if (element.hasText() && element.text().equals(" ")) {
                element.remove();
            }
        }

        return contentElements.html();
    }

    @Override
    public Bitmap getHeadlineBmp(Document doc, DisplayMetrics displayMetrics) {
        // Only the first ul.slides and its first img are used. src is resolved to an absolute URL,
        // and the bitmap is sampled to the screen width in pixels.
        Elements slides = doc.select("ul.slides");
        if (slides.size() > 0) {
            Element element = slides.first();
            if (element != null) {
                Element imgElement = element.getElementsByTag("img").first();
                if (imgElement != null) {
                    String strImgPath = imgElement.absUrl("src");

                    return decodeSampledBitmapFromResource(strImgPath, displayMetrics.widthPixels);
                }
            }
        }

        return null;
    }

}
