/*
 * Shows the categories of one news source as a list and opens SubCategoryActivity for the tapped
 * one. onViewCreated picks the divider color from the night-mode preference, reads the source id
 * from the hosting activity's intent and starts loader 0. onCreateLoader builds a DBItemLoader
 * over NewsCategoryManage filtered by that id. onLoadFinished posts the list building to a
 * Handler, which binds the category names, wires clicks back to the loaded items by position and
 * destroys the loader. sourceId must be set before the loader is created and is reused in every
 * click intent.
 */
package com.calvedor.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selvitec.bean.Util;
import com.calvedor.R;
import com.calvedor.SubCategoryActivity;
import com.calvedor.adapter.MainCategoryAdapter;
import com.calvedor.addsource.DBItemLoader;
import com.calvedor.addsource.bean.NewsCategoryItem;
import com.calvedor.addsource.bean.NewsCategoryManage;
import com.calvedor.addsource.bean.NewsDBItem;
import com.calvedor.addsource.bean.NewsDBManage;
import com.calvedor.app.AppApplication;

import java.util.ArrayList;
import java.util.List;

public class CategoryListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<List<NewsDBItem>> {
	private ListView lstCategory;
	private List<String> categoryNames;
    private Boolean bNightMode;
    private int sourceId;
    private List<NewsDBItem> userCategoryList;

	public CategoryListFragment() {

	}
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.fragment_news_portal_list, container, false);
        // Kept so onViewCreated and onLoadFinished can set the divider and adapter;
        // android.R.id.list is the id ListFragment expects in a custom layout.
        lstCategory = (ListView) view.findViewById(android.R.id.list);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        bNightMode = settings.getBoolean(Util.NIGHT_MODE, false);
        // ColorDrawable has no intrinsic height, so each branch sets the divider height to 1 pixel
        // after replacing the divider.
        if(bNightMode) {
            lstCategory.setDivider(new ColorDrawable(getResources().getColor(R.color.divider_night)));
            lstCategory.setDividerHeight(1);
        } else {
            lstCategory.setDivider(new ColorDrawable(getResources().getColor(R.color.divider_day)));
            lstCategory.setDividerHeight(1);
        }
		// Defaults to 0 when the activity was started without the extra; the same key carries the
		// id on to SubCategoryActivity.
		sourceId = getActivity().getIntent().getIntExtra("com.calvedor.NEWS_SOURCE_ID", 0);
		// The loader lives in the activity's loader manager; forceLoad requests a fresh background
		// load whether initLoader created loader 0 or reused an existing one.
		getActivity().getSupportLoaderManager().initLoader(0, null, this).forceLoad();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public Loader<List<NewsDBItem>> onCreateLoader(int id, Bundle args) {
		// The manager is filtered by sourceId here, so onViewCreated must have read it before
		// initLoader runs.
		NewsDBManage manager = NewsCategoryManage.getManage(AppApplication.getApp().getSQLHelper());
		((NewsCategoryManage)manager).setSourceId(sourceId);
		return new DBItemLoader(getActivity(), manager);
	}

	@Override
	public void onLoadFinished(Loader<List<NewsDBItem>> arg0, final List<NewsDBItem> data) {
		// The work is posted to a Handler rather than done inline, so adapter setup and
		// destroyLoader run after this callback returns.
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				categoryNames = new ArrayList<String>();
				// Names are copied in the loader's order, so list position i matches data.get(i)
				// in the click handler below.
				for (int i = 0; i < data.size(); i++) {
					categoryNames.add(data.get(i).getName());
				}

				lstCategory.setAdapter(new MainCategoryAdapter(getActivity(),
						categoryNames.toArray(new String[categoryNames.size()])));
				lstCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Each loaded item is cast to NewsCategoryItem to read its category id;
						// the clicked position indexes the loaded list directly.
						NewsCategoryItem category = (NewsCategoryItem) data.get(position);
						if (category != null) {
							Intent intent = new Intent(getActivity().getApplicationContext(),SubCategoryActivity.class);
							intent.putExtra("com.calvedor.NEWS_SOURCE_ID", sourceId);
							intent.putExtra("categoryid", category.getCategoryId());
							startActivity(intent);
						}
					}
				});
				// Destroying loader 0 means the next onViewCreated creates a new loader with the
				// current sourceId instead of reusing this one.
				getActivity().getSupportLoaderManager().destroyLoader(0);
			}
		}.sendEmptyMessage(0);
	}

	@Override
	public void onLoaderReset(Loader<List<NewsDBItem>> arg0) {

	}

}
