/*
 * Sets up the Ming Pao portal with eleven categories, ids 0 to 10. Each category gets its own
 * section RSS URL, which replaces the default feed URL of MingBaoClassify. The class also maps
 * article links to full URLs on the portal.
 */
package com.selvitec.mingbao;

import com.selvitec.bean.NewsClassify;
import com.selvitec.bean.NewsPortal;

import java.util.ArrayList;

public class MingBaoNews extends NewsPortal {

	public static final Integer SOURCE_ID = 122;
	public static final String PORTAL_LINK = "http://news.mingpao.com/";
	public static final String RSS_LINK = "http://news.mingpao.com/rss";
	
	public MingBaoNews() {
		super();
		sourceId = SOURCE_ID;
		portalName = "明報";
		portalLink = PORTAL_LINK;
		// Ids match list positions 0 to 10. The one variable is reused, and each object is added
		// to the list before the variable moves on to the next category.
		ArrayList<NewsClassify> newsClassify = new ArrayList<NewsClassify>();
		MingBaoClassify mingBaoClassify = new MingBaoClassify(0, "要聞");
		mingBaoClassify.setUrl("http://news.mingpao.com/rss/pns/s00001.xml");
		newsClassify.add(mingBaoClassify);
		mingBaoClassify = new MingBaoClassify(1, "港聞");
		mingBaoClassify.setUrl("http://news.mingpao.com/rss/pns/s00002.xml");
		newsClassify.add(mingBaoClassify);
		mingBaoClassify = new MingBaoClassify(2, "經濟");
		mingBaoClassify.setUrl("http://news.mingpao.com/rss/pns/s00004.xml");
		newsClassify.add(mingBaoClassify);
		mingBaoClassify = new MingBaoClassify(3, "娛樂");
		mingBaoClassify.setUrl("http://news.mingpao.com/rss/pns/s00016.xml");
		newsClassify.add(mingBaoClassify);
		mingBaoClassify = new MingBaoClassify(4, "社評");
		mingBaoClassify.setUrl("http://news.mingpao.com/rss/pns/s00003.xml");
		newsClassify.add(mingBaoClassify);
		mingBaoClassify = new MingBaoClassify(5, "觀點");
		mingBaoClassify.setUrl("http://news.mingpao.com/rss/pns/s00012.xml");
		newsClassify.add(mingBaoClassify);
		mingBaoClassify = new MingBaoClassify(6, "中國");
		mingBaoClassify.setUrl("http://news.mingpao.com/rss/pns/s00013.xml");
		newsClassify.add(mingBaoClassify);
		mingBaoClassify = new MingBaoClassify(7, "國際");
		mingBaoClassify.setUrl("http://news.mingpao.com/rss/pns/s00014.xml");
		newsClassify.add(mingBaoClassify);
		mingBaoClassify = new MingBaoClassify(8, "教育");
		mingBaoClassify.setUrl("http://news.mingpao.com/rss/pns/s00011.xml");
		newsClassify.add(mingBaoClassify);
		mingBaoClassify = new MingBaoClassify(9, "體育");
		mingBaoClassify.setUrl("http://news.mingpao.com/rss/pns/s00015.xml");
		newsClassify.add(mingBaoClassify);
		mingBaoClassify = new MingBaoClassify(10, "副刊");
		mingBaoClassify.setUrl("http://news.mingpao.com/rss/pns/s00005.xml");
		newsClassify.add(mingBaoClassify);
		newsClassifies = newsClassify;
	}
	
	@Override
	public String getExternalUrl(String link, String title) {
		String sourceUrl = null;
		if(!link.startsWith("http")){
			sourceUrl = getPortalLink() + link;
		}else if(link.contains(getPortalLink())){
			sourceUrl = link;
		}else{
			sourceUrl = null;
		}
		return sourceUrl;
	}

}
