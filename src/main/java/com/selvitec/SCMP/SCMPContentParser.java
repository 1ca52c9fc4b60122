/*
 * Pulls the publish date, the cleaned body HTML and the headline image out of an article page that
 * jsoup has already parsed. Each method reads the same Document on its own. getHtmlNews changes
 * that Document in place by removing nodes, so what later calls find depends on call order.
 */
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
        // Only the first element with itemprop datePublished is used; the result is null when
        // there is none.
        Elements dateElements = doc.getElementsByAttributeValue("itemprop", "datePublished");
        if (dateElements.size() > 0) {
            Element element = dateElements.get(0);
            if (element != null) {
                return element.text();
            }
        }
        return null;
    }

    @Override
    public String getHtmlNews(Document doc) {
        // This is a substring match on the whole class attribute, so the two class names must
        // appear next to each other in exactly this order.
        Elements bodyPanes = doc.getElementsByAttributeValueContaining("class", "pane-node-body pane-first");

        // Meta blocks and scripts are dropped from the body panes before the HTML is serialized,
        // so they never reach the returned markup.
        bodyPanes.select("div.article-meta").remove();
        bodyPanes.select("script").remove();

        Elements divElements = bodyPanes.select("*");
        for (Element element : divElements) {
            if (element.hasText() && element.text().equals(" ")) {
                element.remove();
            }
        }

        return bodyPanes.html();
    }

    @Override
    public Bitmap getHeadlineBmp(Document doc, DisplayMetrics displayMetrics) {
        Elements imagePanes = doc.getElementsByAttributeValueContaining("class", "pane-node-field-images");
        if (imagePanes.size() > 0) {
            Element element = imagePanes.first();
            if (element != null) {
                Element imgElement = element.getElementsByTag("img").first();
                if (imgElement != null) {
                    // data-enlarge is used as written, with no resolution against the page URL,
                    // and the bitmap is sampled down to the screen width in pixels.
                    String strImgPath = imgElement.attr("data-enlarge");

                    return decodeSampledBitmapFromResource(strImgPath, displayMetrics.widthPixels);
                }
            }
        }
        return null;
    }

}
