/*
 * Shows the user's favorite news in a list through NewsArrayAdapter. onViewCreated reads the
 * favorites from NewsFactory once, caches them in favoriteNews and binds an adapter over a
 * NewsClassify wrapper. refresh builds the same wrapper and adapter again and reads the favorites
 * only if nothing is cached.
 */
package com.calvedor.fragment;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.selvitec.bean.NewsClassify;
import com.selvitec.bean.NewsEntity;
import com.selvitec.bean.NewsFactory;
import com.calvedor.R;
import com.calvedor.adapter.NewsArrayAdapter;

import java.util.ArrayList;

public class FavoriteNewsListFragment extends ListFragment {
	ListView list;
    private ArrayList<NewsEntity> favoriteNews;
	public FavoriteNewsListFragment() {

	}
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_news_list, container, false);
		// The shared news-list layout may hold a top progress bar; it is hidden because the
		// favorites are read in place rather than loaded in the background.
		ProgressBar progress = (ProgressBar) view.findViewById(R.id.top_progress);
		if(progress != null) {
			progress.setVisibility(View.GONE);
		}
        list = (ListView) view.findViewById(android.R.id.list);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The null check keeps a recreated view from re-reading favorites when this fragment
		// instance and its cached list survive.
		if (favoriteNews == null) {
            favoriteNews = NewsFactory.getInstance().getFavoriteNewsList(getActivity().getApplicationContext());
	        // Without an attached activity there is no context for the adapter, so the cached list
	        // is kept but nothing is bound.
	        if(isAdded()) {
	    	    NewsClassify classify = new NewsClassify();
	    	    classify.setType(NewsClassify.FAVORITE_NEWS);
	        	classify.setUrl(NewsClassify.FAVORITE_NEWS);
	        	// The wrapper gets id -1 and the FAVORITE_NEWS constant as type, url and title,
	        	// the same values refresh uses, so both paths bind identical adapters.
	        	classify.setId(-1);
	        	classify.setTitle(NewsClassify.FAVORITE_NEWS);
	        	classify.setNewsList(favoriteNews);
	            setListAdapter(new NewsArrayAdapter(getActivity(),classify,true));
	        }
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	
	/**
	 * Reuses the cached list when there is one, so it does not re-read favorites. It only rebinds
	 * a new adapter over the same list. A detached fragment has no activity to read them with.
	 */
	public void refresh() {
		if (favoriteNews == null && isAdded()) {
            favoriteNews = NewsFactory.getInstance().getFavoriteNewsList(getActivity().getApplicationContext());
		}
        if(isAdded()) {
    	    NewsClassify classify = new NewsClassify();
    	    classify.setType(NewsClassify.FAVORITE_NEWS);
        	classify.setUrl(NewsClassify.FAVORITE_NEWS);
        	classify.setId(-1);
        	classify.setTitle(NewsClassify.FAVORITE_NEWS);
        	classify.setNewsList(favoriteNews);
            setListAdapter(new NewsArrayAdapter(getActivity(),classify,true));
        }
	}
}
