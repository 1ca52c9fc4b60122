/*
 * Describes the portal: a fixed source id, a display name, a home link, and ten listing-page
 * categories. The categories get ids 0 to 9 in list order, and each one is given its title and
 * page URL explicitly. Titles are written as Unicode escapes, and non-ASCII path segments are
 * percent-encoded. getExternalUrl resolves relative links against the portal link and rejects
 * absolute links that do not contain it.
 */
package com.selvitec.am730;

import com.selvitec.bean.NewsClassify;
import com.selvitec.bean.NewsPortal;

import java.util.ArrayList;

public class Am730News extends NewsPortal {
    public static final String PORTAL_LINK = "http://www.am730.com.hk";
    /**
     * RSS_LINK is just the portal link; the category URLs below are written out in full rather
     * than built from it.
     */
    public static final String RSS_LINK = PORTAL_LINK;

    /**
     * Am730Classify stamps this id on every entity it saves, which ties stored news to this
     * portal.
     */
    public static final Integer SOURCE_ID = 128;

    public Am730News() {
        this.sourceId = Am730News.SOURCE_ID;
        this.portalName = "am730";
        this.portalLink = PORTAL_LINK;

        ArrayList<NewsClassify> newsClassifies = new ArrayList<>();

        // Each category is built with its id and title, and setUrl then replaces the default
        // listing URL the constructor assigned.
        Am730Classify am730Classify = new Am730Classify(0, "\u65B0\u805E");
        am730Classify.setUrl("http://www.am730.com.hk/%e6%96%b0%e8%81%9e");
        newsClassifies.add(am730Classify);

        am730Classify = new Am730Classify(1, "\u8CA1\u7D93");
        am730Classify.setUrl("http://www.am730.com.hk/%e8%b2%a1%e7%b6%93");
        newsClassifies.add(am730Classify);

        am730Classify = new Am730Classify(2, "\u5065\u5EB7");
        am730Classify.setUrl("http://www.am730.com.hk/%e5%81%a5%e5%ba%b7");
        newsClassifies.add(am730Classify);

        am730Classify = new Am730Classify(3, "\u79D1\u6280");
        am730Classify.setUrl("http://www.am730.com.hk/%e7%a7%91%e6%8a%80");
        newsClassifies.add(am730Classify);

        am730Classify = new Am730Classify(4, "\u9AD4\u80B2");
        am730Classify.setUrl("http://www.am730.com.hk/%e9%ab%94%e8%82%b2");
        newsClassifies.add(am730Classify);

        am730Classify = new Am730Classify(5, "\u5A1B\u6A02");
        am730Classify.setUrl("http://www.am730.com.hk/%e5%a8%9b%e6%a8%82");
        newsClassifies.add(am730Classify);

        // The dot in this title and path is kept literally, and the percent-encoded bytes around
        // it keep the URL string pure ASCII.
        am730Classify = new Am730Classify(6, "\u65C5\u904A.\u98F2\u98DF");
        am730Classify.setUrl("http://www.am730.com.hk/%e6%97%85%e9%81%8a.%e9%a3%b2%e9%a3%9f");
        newsClassifies.add(am730Classify);

        am730Classify = new Am730Classify(7, "Lifestyle");
        am730Classify.setUrl("http://www.am730.com.hk/Lifestyle");
        newsClassifies.add(am730Classify);

        am730Classify = new Am730Classify(8, "amV");
        am730Classify.setUrl("http://www.am730.com.hk/amV");
        newsClassifies.add(am730Classify);

        am730Classify = new Am730Classify(9, "\u5C08\u6B04");
        am730Classify.setUrl("http://www.am730.com.hk/%e5%b0%88%e6%ac%84");
        newsClassifies.add(am730Classify);


        // Ids 0 to 9 match each category's position in this list.
        this.newsClassifies = newsClassifies;
    }

    @Override
    public String getExternalUrl(String url, String host) {
        if (!url.startsWith("http")) {
            return this.getPortalLink() + url;
        } else {
            if (url.contains(this.getPortalLink())) {
                return  url;
            }
        }
        return null;
    }
}
