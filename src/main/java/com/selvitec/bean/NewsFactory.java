/*
 * Registers the news sources this build knows about. The constructor fills the newsPortals and
 * contentParsers maps held by NewsFactoryBase, keyed by each source's SOURCE_ID, putting in one
 * portal object per source and the parser that reads that source's articles. getInstance builds
 * the factory on its first call and returns that same object afterwards, so every caller shares
 * one set of portals and parsers. A source id that the constructor puts in only one map gets
 * nothing in the other from this code.
 */
package com.selvitec.bean;

import com.selvitec.BBC.BBCContentParser;
import com.selvitec.BBC.BBCNews;
import com.selvitec.CNN.CNNContentParser;
import com.selvitec.CNN.CNNNews;
import com.selvitec.SCMP.SCMPContentParser;
import com.selvitec.SCMP.SCMPNews;
import com.selvitec.am730.Am730ContentParser;
import com.selvitec.am730.Am730News;
import com.selvitec.appledaily.AppleContentParser;
import com.selvitec.appledaily.AppleDailyDongNews;
import com.selvitec.appledaily.AppleDailyNews;
import com.selvitec.cnetrss.CNetContentParser;
import com.selvitec.cnetrss.CNetNews;
import com.selvitec.daliulian.DLLContentParser;
import com.selvitec.daliulian.DLLNews;
import com.selvitec.engadget.EngadgetContentParser;
import com.selvitec.engadget.EngadgetNews;
import com.selvitec.googlenews.GoogleContentParser;
import com.selvitec.googlenews.GoogleNews;
import com.selvitec.hkej.HkejContentParser;
import com.selvitec.hkej.HkejNews;
import com.selvitec.mingbao.MingBaoContentParser;
import com.selvitec.mingbao.MingBaoNews;
import com.selvitec.oncc.OnCCNews;
import com.selvitec.oncc.OnCcContentParser;
import com.selvitec.orientaldaily.OrientalContentParser;
import com.selvitec.orientaldaily.OrientalDailyNews;
import com.selvitec.rthk.RthkContentParser;
import com.selvitec.rthk.RthkNews;
import com.selvitec.stdstheadline.StdContentParser;
import com.selvitec.stdstheadline.StdInstantNews;
import com.selvitec.stdstheadline.StdNews;
import com.selvitec.stheadline.StContentParser;
import com.selvitec.stheadline.StNews;
import com.selvitec.takungpao.TkbContentParser;
import com.selvitec.thesun.SunContentParser;
import com.selvitec.thesun.SunNews;
import com.selvitec.takungpao.TkbInfoNews;
import com.selvitec.yahoohk.YahooHKContentParser;
import com.selvitec.yahoohk.YahooHKNews;

public class NewsFactory  extends NewsFactoryBase {
	
	/**
	 * Portals are registered first and parsers second. AppleDailyDongNews and StdNews get a parser
	 * here but no portal.
	 */
	public NewsFactory() {
		super();
		
		//init the list of news source
		NewsPortal rssNews = new DLLNews();
		newsPortals.put(DLLNews.SOURCE_ID, rssNews);
		
		rssNews = new CNetNews();
		newsPortals.put(CNetNews.SOURCE_ID, rssNews);
		
		rssNews = new CNNNews();
		newsPortals.put(CNNNews.SOURCE_ID, rssNews);
		
		rssNews = new BBCNews();
		newsPortals.put(BBCNews.SOURCE_ID, rssNews);
		
		rssNews = new MingBaoNews();
		newsPortals.put(MingBaoNews.SOURCE_ID, rssNews);
		
		rssNews = new OrientalDailyNews();
		newsPortals.put(OrientalDailyNews.SOURCE_ID, rssNews);
		
		rssNews = new StNews();
		newsPortals.put(StNews.SOURCE_ID, rssNews);
		

		rssNews = new SCMPNews();
		newsPortals.put(SCMPNews.SOURCE_ID, rssNews);
		
		rssNews = new AppleDailyNews();
		newsPortals.put(AppleDailyNews.SOURCE_ID, rssNews);
		
		rssNews = new EngadgetNews();
		newsPortals.put(EngadgetNews.SOURCE_ID, rssNews);

		rssNews = new TkbInfoNews();
		newsPortals.put(TkbInfoNews.SOURCE_ID, rssNews);
		
		rssNews = new YahooHKNews();
		newsPortals.put(YahooHKNews.SOURCE_ID, rssNews);
		
		rssNews = new RthkNews();
		newsPortals.put(RthkNews.SOURCE_ID, rssNews);
		
		rssNews = new Am730News();
		newsPortals.put(Am730News.SOURCE_ID, rssNews);
		
		rssNews = new OnCCNews();
		newsPortals.put(OnCCNews.SOURCE_ID, rssNews);
		
		rssNews = new GoogleNews();
		newsPortals.put(GoogleNews.SOURCE_ID, rssNews);
		
		rssNews = new StdInstantNews();
		newsPortals.put(StdInstantNews.SOURCE_ID, rssNews);
		
		rssNews = new HkejNews();
		newsPortals.put(HkejNews.SOURCE_ID, rssNews);
		
		rssNews = new SunNews();
		newsPortals.put(SunNews.SOURCE_ID, rssNews);
		
		// The AppleContentParser is kept in appleParser so that one instance serves both
		// AppleDailyNews here and AppleDailyDongNews further down, and any state it keeps is
		// shared by both sources.
		NewsContentParser appleParser = new AppleContentParser();
		contentParsers.put(AppleDailyNews.SOURCE_ID, appleParser);
		
		NewsContentParser contentParser = new SCMPContentParser();
		contentParsers.put(SCMPNews.SOURCE_ID, contentParser);
		
		contentParser = new CNetContentParser();
		contentParsers.put(CNetNews.SOURCE_ID, contentParser);
		
		contentParser = new CNNContentParser();
		contentParsers.put(CNNNews.SOURCE_ID, contentParser);
		
		contentParser = new BBCContentParser();
		contentParsers.put(BBCNews.SOURCE_ID, contentParser);
		
		contentParser = new DLLContentParser();
		contentParsers.put(DLLNews.SOURCE_ID, contentParser);
		
		contentParser = new MingBaoContentParser();
		contentParsers.put(MingBaoNews.SOURCE_ID, contentParser);
		
		contentParser = new OrientalContentParser();
		contentParsers.put(OrientalDailyNews.SOURCE_ID, contentParser);
		
		contentParser = new StContentParser();
		contentParsers.put(StNews.SOURCE_ID, contentParser);
		
		contentParser = new EngadgetContentParser();
		contentParsers.put(EngadgetNews.SOURCE_ID, contentParser);
		
		contentParser = new TkbContentParser();
		contentParsers.put(TkbInfoNews.SOURCE_ID, contentParser);
		
		contentParser = new YahooHKContentParser();
		contentParsers.put(YahooHKNews.SOURCE_ID, contentParser);
		
		contentParser = new RthkContentParser();
		contentParsers.put(RthkNews.SOURCE_ID, contentParser);
		
		contentParser = new Am730ContentParser();
		contentParsers.put(Am730News.SOURCE_ID, contentParser);
		
		contentParser = new OnCcContentParser();
		contentParsers.put(OnCCNews.SOURCE_ID, contentParser);
		
		contentParser = new GoogleContentParser();
		contentParsers.put(GoogleNews.SOURCE_ID, contentParser);
		
		// Reuses the Apple parser created earlier instead of building a second one.
		contentParsers.put(AppleDailyDongNews.SOURCE_ID, appleParser);
		
		// The same StdContentParser instance handles both StdNews and StdInstantNews, so any state
		// it keeps is shared between the two sources.
		contentParser = new StdContentParser();
		contentParsers.put(StdNews.SOURCE_ID, contentParser);
		contentParsers.put(StdInstantNews.SOURCE_ID, contentParser);
		
		contentParser = new HkejContentParser();
		contentParsers.put(HkejNews.SOURCE_ID, contentParser);
		
		contentParser = new SunContentParser();
		contentParsers.put(SunNews.SOURCE_ID, contentParser);
		
	}
	
	/**
	 * Builds the factory on the first call, while the inherited static instance is still null, and
	 * returns that instance on every later call, so the constructor's registrations run once.
	 */
	public static NewsFactoryBase getInstance() {
		if(instance == null) {
			instance = new NewsFactory();
		}
		
		return instance;
	}
}
