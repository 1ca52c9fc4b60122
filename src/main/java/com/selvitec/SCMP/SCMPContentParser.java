package com.selvitec.SCMP;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.selvitec.bean.NewsContentParser;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class SCMPContentParser extends NewsContentParser {

    @Override
    public String getPublishedTime(Document doc) {
        // Only the first datePublished element is read and its text is returned as is; a page
        // without one gives null.
        Elements tag1 = doc.getElementsByAttributeValue("itemprop", "datePublished");
        if (tag1.size() > 0) {
            Element element = tag1.get(0);
            if (element != null) {
                String pickUpTime = element.text();
                return pickUpTime;
            }
        }
        return null;
    }

    @Override
    public String getHtmlNews(Document doc) {
        // A partial class match still finds the body pane when it carries extra classes. The meta
        // block and scripts are dropped before the HTML is taken.
        Elements tag = doc.getElementsByAttributeValueContaining("class", "pane-node-body pane-first");

        tag.select("div.article-meta").remove();
        tag.select("script").remove();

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
        Elements tag3 = doc.getElementsByAttributeValueContaining("class", "pane-node-field-images");
        if (tag3.size() > 0) {
            Element element = tag3.first();
            if (element != null) {
                Element element2 = element.getElementsByTag("img").first();
                if (element2 != null) {
                    // data-enlarge is used as written, not resolved against the page URL, and the
                    // bitmap is sampled to the screen width.
                    String strImgPath = element2.attr("data-enlarge");

                    return decodeSampledBitmapFromResource(strImgPath, displayMetrics.widthPixels);
                }
            }
        }
        return null;
    }

}
