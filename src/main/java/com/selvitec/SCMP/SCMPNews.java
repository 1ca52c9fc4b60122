/*
 * Describes the portal: a fixed source id, a display name, a home link, and nine feed categories.
 * Each category points at a numbered feed path under the RSS root. Categories get ids 0 to 8 in
 * list order; the numbers in the feed paths are unrelated to those ids. getExternalUrl turns
 * article links into absolute portal URLs or rejects them.
 */
package com.selvitec.SCMP;

import com.selvitec.bean.NewsClassify;
import com.selvitec.bean.NewsPortal;

import java.util.ArrayList;

public class SCMPNews extends NewsPortal {
    public static final String PORTAL_LINK = "http://www.scmp.com";
    public static final String RSS_LINK = "http://www.scmp.com/rss";

    /**
     * SCMPClassify stamps this value on every entity it saves, which ties stored news to this
     * portal.
     */
    public static final Integer SOURCE_ID = 121;

    public SCMPNews() {
        this.sourceId = SCMPNews.SOURCE_ID;
        this.portalName = "South China Morning Post";
        this.portalLink = PORTAL_LINK;

        ArrayList<NewsClassify> newsClassifies = new ArrayList<>();

        // One variable is reused for every category. Each object is added to the list before the
        // next one is created, and setUrl overrides the feed URL that the constructor set by
        // default.
        SCMPClassify scmpClassify = new SCMPClassify(0, "Top");
        scmpClassify.setUrl(RSS_LINK + "/91/feed");
        newsClassifies.add(scmpClassify);

        scmpClassify = new SCMPClassify(1, "Hong Kong");
        scmpClassify.setUrl(RSS_LINK + "/2/feed");
        newsClassifies.add(scmpClassify);

        scmpClassify = new SCMPClassify(2, "China");
        scmpClassify.setUrl(RSS_LINK + "/4/feed");
        newsClassifies.add(scmpClassify);

        scmpClassify = new SCMPClassify(3, "Asia");
        scmpClassify.setUrl(RSS_LINK + "/3/feed");
        newsClassifies.add(scmpClassify);

        scmpClassify = new SCMPClassify(4, "World");
        scmpClassify.setUrl(RSS_LINK + "/5/feed");
        newsClassifies.add(scmpClassify);

        scmpClassify = new SCMPClassify(5, "Business");
        scmpClassify.setUrl(RSS_LINK + "/92/feed");
        newsClassifies.add(scmpClassify);

        scmpClassify = new SCMPClassify(6, "Money");
        scmpClassify.setUrl(RSS_LINK + "/16607/feed");
        newsClassifies.add(scmpClassify);

        scmpClassify = new SCMPClassify(7, "Banking & Finance");
        scmpClassify.setUrl(RSS_LINK + "/11/feed");
        newsClassifies.add(scmpClassify);

        scmpClassify = new SCMPClassify(8, "Economy");
        scmpClassify.setUrl(RSS_LINK + "/12/feed");
        newsClassifies.add(scmpClassify);

        // List order is the order the categories are held in; ids were assigned to match that
        // order.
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
