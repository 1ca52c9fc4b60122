package com.calvedor.addsource;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.calvedor.addsource.bean.NewsDBItem;
import com.calvedor.addsource.bean.NewsDBManage;

import java.util.List;

/**
 * Loads the manager's selected items on a background thread, and the manager must not be null or
 * loadInBackground fails.
 */
public class DBItemLoader extends AsyncTaskLoader<List<NewsDBItem>> {

    private NewsDBManage manager = null;

    public DBItemLoader(Context context, NewsDBManage manager) {
        super(context);
        this.manager = manager;
    }

    @Override
    public List<NewsDBItem> loadInBackground() {

        List<NewsDBItem> channels = this.manager.getUserItems();
        return channels;
    }
}
