/*
 * Describes one portal. The constructor sets its source id, name and link and registers eight RSS
 * categories, each a CNetNewsClassify whose feed URL is RSS_LINK plus a path. getExternalUrl turns
 * relative article links into absolute ones.
 */
package com.selvitec.cnetrss;

import com.selvitec.bean.NewsClassify;
import com.selvitec.bean.NewsPortal;

import java.util.ArrayList;

public class CNetNews extends NewsPortal
{
    /**
     * Also stamped onto every entity that CNetNewsClassify.updateNewsList fetches.
     */
    public static final Integer SOURCE_ID = 13;
    public static final String PORTAL_LINK = "http://www.cnet.com";
    public static final String RSS_LINK = PORTAL_LINK + "/rss";

    public CNetNews() {
        this.sourceId = SOURCE_ID;
        this.portalName = "CNET";
        this.portalLink = PORTAL_LINK;

        newsClassifies = new ArrayList<NewsClassify>();

        CNetNewsClassify classify = new CNetNewsClassify(0, "News");
        classify.setUrl(RSS_LINK + "/news");
        classify.setType(NewsClassify.TOP_NEWS);
        newsClassifies.add(classify);
        classify = new CNetNewsClassify(1, "Reviews");
        classify.setUrl(RSS_LINK + "/reviews");
        classify.setType(NewsClassify.TECH);
        newsClassifies.add(classify);
        classify = new CNetNewsClassify(2, "How-to");
        classify.setUrl(RSS_LINK + "/how-to");
        classify.setType(NewsClassify.TECH);
        newsClassifies.add(classify);
        classify = new CNetNewsClassify(3, "Iphone-update");
        classify.setUrl(RSS_LINK + "/iphone-update");
        classify.setType(NewsClassify.TECH);
        newsClassifies.add(classify);
        classify = new CNetNewsClassify(4, "Car-tech");
        classify.setUrl(RSS_LINK + "/car-tech");
        classify.setType(NewsClassify.CARS);
        newsClassifies.add(classify);
        classify = new CNetNewsClassify(5, "Android-update");
        classify.setUrl(RSS_LINK + "/android-update");
        classify.setType(NewsClassify.TECH);
        newsClassifies.add(classify);
        classify = new CNetNewsClassify(6, "Smart-home");
        classify.setUrl(RSS_LINK + "/smart-home");
        classify.setType(NewsClassify.TECH);
        newsClassifies.add(classify);
        classify = new CNetNewsClassify(7, "All");
        classify.setUrl(RSS_LINK + "/all");
        classify.setType(NewsClassify.TOP_NEWS);
        newsClassifies.add(classify);
    }

    @Override
    public String getExternalUrl(String link, String title) {
        // Relative links get getPortalLink() prefixed, so "/news/a" becomes the portal link
        // followed by "/news/a". Anything starting with "http", https included, yields null, and a
        // null link throws NullPointerException.
        if(!link.startsWith("http")) {
            return getPortalLink()+link;
        }
        else
            return null;
    }
}
