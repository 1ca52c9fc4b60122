/*
 * Defines the second portal: its source id, display name and link, five TkbInfoClassify categories
 * with their listing paths, and the rule that maps article links to loadable URLs.
 */
package com.selvitec.takungpao;

import com.selvitec.bean.NewsClassify;
import com.selvitec.bean.NewsPortal;

import java.util.ArrayList;

public class TkbInfoNews extends NewsPortal {

    /**
     * Stamped on every entity created by TkbInfoClassify, linking it to this portal.
     */
    public static final Integer SOURCE_ID = 126;
    public static final String PORTAL_LINK = "http://news.takungpao.com/";
    /**
     * Holds the same value as PORTAL_LINK; each category path is appended to it.
     */
    public static final String RSS_LINK = "http://news.takungpao.com/";

    public TkbInfoNews() {
        this.sourceId = SOURCE_ID;
        this.portalName = "大公報﹣香港資訊";
        this.portalLink = PORTAL_LINK;

        // setup categories list
        newsClassifies = new ArrayList<NewsClassify>();
        // setup each category
        NewsClassify new_new = new TkbInfoClassify(0, "本港脈動");
        new_new.setUrl(RSS_LINK + "hkol/topnews");
        newsClassifies.add(new_new);

        NewsClassify rep_new = new TkbInfoClassify(1, "政情動態");
        rep_new.setUrl(RSS_LINK + "hkol/politics");
        newsClassifies.add(rep_new);

        NewsClassify new1111_new = new TkbInfoClassify(2, "指點香江");
        new1111_new.setUrl(RSS_LINK + "special/zhdxj/");
        newsClassifies.add(new1111_new);

        NewsClassify new2222_new = new TkbInfoClassify(3, "專欄點評");
        new2222_new.setUrl(RSS_LINK + "special/shp/");
        newsClassifies.add(new2222_new);

        NewsClassify new33_new = new TkbInfoClassify(4, "溫馨港你知");
        new33_new.setUrl(RSS_LINK + "special/warmhk/");
        newsClassifies.add(new33_new);
    }

    /**
     * A relative path is joined to the portal link, so hkol/a.html becomes the portal link
     * followed by hkol/a.html. An absolute URL passes only if it contains the portal link; any
     * other host gives null.
     */
    @Override
    public String getExternalUrl(String loadUrl, String portalLink) {
        if (!loadUrl.startsWith("http")) {
            return this.getPortalLink() + loadUrl;
        } else {
            if (loadUrl.contains(this.getPortalLink())) {
                return loadUrl;
            } else {
                return null;
            }
        }
    }

}
