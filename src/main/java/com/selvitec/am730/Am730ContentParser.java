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
        // Returns the text of the first title div, or null when the page has none.
        Element tag0 = doc.select("div.news-detail-title").first();
        if (tag0 != null) {
            return tag0.text();
        }
        return null;
    }

    @Override
    public String getPublishedTime(Document doc) {
        Element tag1 = doc.select("div.news-detail-date").first();
        if (tag1 != null) {
            return tag1.text();
        }
        return null;
    }

    @Override
    public String getHtmlNews(Document doc) {
        Elements tag = doc.select("div.news-detail-content");

        // The logo and title are removed so the body HTML does not repeat the title that getTitle
        // returns.
        tag.select("div.logo-container").remove();
        tag.select("div.news-detail-title").remove();

        Elements divElements = tag.select("*");
        for (Element element : divElements) {
            if (element.hasText() && element.text().equals(" ")) {
                element.remove();
            }
        }

        return tag.html();
    }

    @Override
    public Bitmap getHeadlineBmp(Document doc, DisplayMetrics displayMetrics) {
        Elements tag4 = doc.select("ul.slides");
        if (tag4.size() > 0) {
            Element element = tag4.first();
            if (element != null) {
                Element element2 = element.getElementsByTag("img").first();
                if (element2 != null) {
                    // The image src is resolved against the page URL. Only the first img in the
                    // first ul.slides is used, sampled to the screen width.
                    String strImgPath = element2.absUrl("src");

                    return decodeSampledBitmapFromResource(strImgPath, displayMetrics.widthPixels);
                }
            }
        }

        return null;
    }

}
