/*
 * Category for the second portal: each instance carries an id, a title and a list URL, and an
 * update saves an empty list through the base class without fetching any page.
 */
package com.selvitec.appledaily;

import android.content.Context;
import android.os.Handler;

import com.selvitec.bean.NewsClassify;
import com.selvitec.bean.NewsEntity;

import java.util.ArrayList;

public class AppleDailyDongClassify extends NewsClassify {

	public AppleDailyDongClassify() {
		super();
		this.id = 0;
		this.title = "News";
		this.url = AppleDailyDongNews.RSS_LINK + "/91/feed";
		this.newsList = new ArrayList<NewsEntity>();
	}

	public AppleDailyDongClassify(Integer id, String title) {
		super();
		this.id = id;
		this.title = title;
		this.url = AppleDailyDongNews.RSS_LINK + "/91/feed";
		this.newsList = new ArrayList<NewsEntity>();
	}

	@Override
	public void updateNewsList(Context context, int pageNo, int pageSize, Handler handler) {
		ArrayList<NewsEntity> updateList = new ArrayList<NewsEntity>();
		saveNewsList(context, updateList);
	}

}
