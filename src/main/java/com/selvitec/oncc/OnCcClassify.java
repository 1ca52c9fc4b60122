/*
 * Holds one on.cc category. The no-argument constructor gives id 1 titled 港聞, and both
 * constructors set the same default XML URL.
 */
package com.selvitec.oncc;

import android.content.Context;
import android.os.Handler;

import com.selvitec.bean.NewsClassify;
import com.selvitec.bean.NewsEntity;

import java.util.ArrayList;

public class OnCcClassify extends NewsClassify {
	
	public OnCcClassify() {
		this(1, "港聞");
	}

	public OnCcClassify(Integer id, String title) {
		super();
		this.id = id;
		this.title = title;
		this.url = "http://hk.on.cc/loc_news.xml";
		this.newsList = new ArrayList<NewsEntity>();
	}

	@Override
	public void updateNewsList(Context context, int start, int end, Handler handler) {
		// Nothing is downloaded here: an empty list is always saved, and the handler is never
		// used.
		ArrayList<NewsEntity> newsList = new ArrayList<NewsEntity>();
		this.saveNewsList(context, newsList);
	}

}
