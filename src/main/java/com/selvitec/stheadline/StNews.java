/*
 * Defines the headline portal: its source id, name and link, seven StClassify categories with
 * their listing pages, and the rule that maps article links to loadable URLs.
 */
package com.selvitec.stheadline;

import com.selvitec.bean.NewsClassify;
import com.selvitec.bean.NewsPortal;

import java.util.ArrayList;

public class StNews extends NewsPortal {

    /**
     * Stamped on every entity that StClassify creates, linking the entity to this portal.
     */
    public static final Integer SOURCE_ID = 124;
    public static final String PORTAL_LINK = "http://hd.stheadline.com/";
    public static final String RSS_LINK = "http://hd.stheadline.com/news/realtime/";

    public StNews() {
        this.sourceId = SOURCE_ID;
        this.portalName = "頭條日報";
        this.portalLink = PORTAL_LINK;

        // setup categories list
        newsClassifies = new ArrayList<>();
        // setup each category
        NewsClassify hk_new = new StClassify(0, "港聞");
        hk_new.setUrl(RSS_LINK + "hk/");
        newsClassifies.add(hk_new);

        NewsClassify finance = new StClassify(1, "經濟");
        finance.setUrl(RSS_LINK + "fin/");
        newsClassifies.add(finance);

        NewsClassify pp = new StClassify(2, "地產");
        pp.setUrl(RSS_LINK + "pp/");
        newsClassifies.add(pp);

        NewsClassify ent = new StClassify(3, "娛樂");
        ent.setUrl(RSS_LINK + "ent/");
        newsClassifies.add(ent);

        NewsClassify china = new StClassify(4, "中國");
        china.setUrl(RSS_LINK + "chi/");
        newsClassifies.add(china);

        NewsClassify world = new StClassify(5, "國際");
        world.setUrl(RSS_LINK + "wo/");
        newsClassifies.add(world);

        NewsClassify spt = new StClassify(6, "體育");
        spt.setUrl(RSS_LINK + "spt/");
        newsClassifies.add(spt);
    }

    /**
     * A relative path gets the portal link prepended, so news/1.html becomes the portal link
     * followed by news/1.html. An absolute URL is kept only if it contains the portal link; any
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
