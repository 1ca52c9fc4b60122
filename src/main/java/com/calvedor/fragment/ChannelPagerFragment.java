/*
 * Builds a tabbed ViewPager with one NewsListFragment per selected section, each given the ids of
 * that section's selected sources. refreshFragments starts two loaders on the activity's loader
 * manager: id 0 reads every selected section-source row and id 1 reads the sections.
 * onLoadFinished folds source rows into sectionSource keyed by channel and section rows into
 * sectionNames, then messages uiHandler, which builds the pages only on its second message, once
 * both results are in. These fields are reset by each refresh, which runs on view creation and
 * after EditSectionActivity returns RESULT_OK.
 */
package com.calvedor.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvitec.bean.NewsClassify;
import com.selvitec.bean.NewsEntity;
import com.selvitec.bean.Util;
import com.calvedor.R;
import com.calvedor.adapter.NewsFragmentPagerAdapter;
import com.calvedor.addsource.DBItemLoader;
import com.calvedor.addsource.EditSectionActivity;
import com.calvedor.addsource.bean.NewsDBItem;
import com.calvedor.addsource.bean.NewsDBManage;
import com.calvedor.addsource.bean.SectionItem;
import com.calvedor.addsource.bean.SectionManage;
import com.calvedor.addsource.bean.SectionSourceItem;
import com.calvedor.addsource.bean.SectionSourceManage;
import com.calvedor.app.AppApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChannelPagerFragment extends Fragment implements
		LoaderManager.LoaderCallbacks<List<NewsDBItem>> {
	private ViewPager mViewPager;
	private NewsFragmentPagerAdapter mAdapter;
	private List<String> sectionNames;
	private List<Fragment> fragments;
	/**
	 * Counts uiHandler messages since the last refresh; the pages are built once it passes 1.
	 */
	private int msgCnt;
	private Handler uiHandler;
	/**
	 * Maps a channel name to the ids of its selected sources; filled from loader 0 and read by
	 * section name when pages are built.
	 */
	private Map<String, List<Integer>> sectionSource;
	private TextView tvLoading;
	private AsyncTask<Void, Void, Void> initTask;
	private Boolean bNightMode;

	public ChannelPagerFragment() {
		super();
	}

	/**
	 * Loads all selected section-source rows in the background; its class is what onLoadFinished
	 * checks to tell loader 0's result from loader 1's.
	 */
	private static class AllSelectedSourceLoader extends
			AsyncTaskLoader<List<NewsDBItem>> {
		private SectionSourceManage manager;

		public AllSelectedSourceLoader(Context context,
				SectionSourceManage manager) {
			super(context);
			this.manager = manager;
		}

		@Override
		public List<NewsDBItem> loadInBackground() {
			return manager.allSelectedItems();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view;
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
		bNightMode = settings.getBoolean(Util.NIGHT_MODE, false);
		// The night-mode preference picks a whole separate layout here rather than recoloring
		// views.
		if(bNightMode) {
			view = inflater.inflate(R.layout.fragment_channel_pager_night, container, false);
		} else {
			view = inflater.inflate(R.layout.fragment_channel_pager, container, false);
		}
		mViewPager = (ViewPager) view.findViewById(R.id.chViewPager);
		tvLoading = (TextView) view.findViewById(R.id.loading_textview);
		((TabLayout) view.findViewById(R.id.sliding_tabs))
				.setupWithViewPager(mViewPager);
		((ImageView)view.findViewById(R.id.edit_section)).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), EditSectionActivity.class);
				// Request code 1 is the one onActivityResult checks before rebuilding the pages.
				getActivity().startActivityForResult(intent, 1);
			}
		});
		return view;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK return with request code 1 rebuilds the pages; any other result keeps
		// the current tabs.
		if(requestCode == 1) {
			if(resultCode == Activity.RESULT_OK) {
				refreshFragments();
			}
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		refreshFragments();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	private void refreshFragments() {
		getActivity()
				.getSupportLoaderManager()
				.initLoader(0, null, this)
				.forceLoad();
		getActivity().getSupportLoaderManager()
				.initLoader(1, null, this).forceLoad();
		// Fresh containers on each refresh, so sections and sources from an earlier load do not
		// carry over.
		sectionSource = new HashMap<String, List<Integer>>();
		sectionNames = new ArrayList<String>();
		initTask = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
			}
		};
		// Reset together with a new handler so each refresh waits for two new loader results
		// before rebuilding.
		msgCnt = 0;
		// Builds the pages once both loaders (sources and sections) have reported
		uiHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				msgCnt++;
				// Example: loader 1 reports first, msgCnt becomes 1 and nothing happens; loader 0
				// then reports, msgCnt becomes 2 and the pages are built from both results, in
				// either order.
				if (msgCnt > 1) {
					fragments = new ArrayList<Fragment>();
					List<String> pages = new ArrayList<String>();
					for (int i = 0; i < sectionNames.size(); i++) {
						String name = sectionNames.get(i);
						NewsClassify newsItem = new NewsClassify();
						newsItem.setType(name);
						newsItem.setUrl(name);
						// Section i gets id -1 - i, so ids run -1, -2, -3 and stay distinct per
						// page.
						newsItem.setId(-1 - i);
						newsItem.setTitle(name);
						newsItem.setNewsList(new ArrayList<NewsEntity>());

						Bundle args = new Bundle();
						ArrayList<Integer> src = (ArrayList<Integer>) sectionSource
								.get(name);
						// A section with no selected sources gets no newsSourceId argument at all.
						if (src != null) {
							args.putIntegerArrayList("newsSourceId", src);
						}
						args.putParcelable(NewsClassify.CLASS,
								newsItem);
						NewsListFragment fragment = new NewsListFragment();
						fragment.setArguments(args);
						fragments.add(fragment);
						
						String sectionTitle=null;
						try {
					        // The section name doubles as a string resource name, so a localized
					        // title is used when one exists; with no match getIdentifier returns
					        // 0, getString throws NotFoundException, and the raw name becomes the
					        // tab title.
					        int id = getResources().getIdentifier(name, "string", getActivity().getPackageName());
					        sectionTitle = getResources().getString(id);
						} catch (Resources.NotFoundException e) {
							Log.e("Not Found", name);
						}
						if (sectionTitle != null) {
							pages.add(sectionTitle);
						} else {
							pages.add(name);
						}
						Log.d("select_fragment", String.valueOf(i));
					}
					mAdapter = new NewsFragmentPagerAdapter(
							getChildFragmentManager(), fragments, pages);
					// Keeps one page on each side of the current one alive.
					mViewPager.setOffscreenPageLimit(1);
					mViewPager.setAdapter(mAdapter);
					// The loading text is hidden only after the adapter is set.
					tvLoading.setVisibility(View.GONE);
				}
			};
		};
	}

	@Override
	public Loader<List<NewsDBItem>> onCreateLoader(int id, Bundle args) {
		// Id 0 yields the AllSelectedSourceLoader and id 1 a DBItemLoader over SectionManage; any
		// other id gets a loader whose result is null.
		if (id == 0) {
			SectionSourceManage manager = (SectionSourceManage) SectionSourceManage
					.getManage(AppApplication.getApp().getSQLHelper());
			manager.setChannel("");
			return new AllSelectedSourceLoader(getActivity(), manager);
		} else if (id == 1) {
			NewsDBManage manager = SectionManage.getManage(AppApplication
					.getApp().getSQLHelper());
			return new DBItemLoader(getActivity(), manager);
		}
		return new AsyncTaskLoader<List<NewsDBItem>>(getActivity()) {
			@Override
			public List<NewsDBItem> loadInBackground() {
				return null;
			}
		};
	}

	@Override
	public void onLoadFinished(Loader<List<NewsDBItem>> loader,
			List<NewsDBItem> data) {
		// Results are told apart by loader class, not by loader id.
		if (loader instanceof AllSelectedSourceLoader) {
			for (int i = 0; i < data.size(); i++) {
				SectionSourceItem item = (SectionSourceItem) data.get(i);
				// Rows with selected 0 or less are skipped, and each source id is appended under
				// its channel, creating the list on first use. Example: rows (channel A, id 3) and
				// (A, id 7) give A mapped to [3, 7].
				if (item != null && item.getSelected() > 0) {
					String channel = item.getChannel();
					if (!sectionSource.containsKey(channel)) {
						List<Integer> src = new ArrayList<Integer>();
						src.add(item.getId());
						sectionSource.put(channel, src);
					} else {
						sectionSource.get(channel).add(item.getId());
					}
				}
				Log.d("select_source", String.valueOf(i));
			}
			uiHandler.sendEmptyMessage(0);
			// Destroying each loader after use lets the next refresh's initLoader create a new one
			// and load again.
			getActivity().getSupportLoaderManager().destroyLoader(0);
		} else if (loader instanceof DBItemLoader) {
			for (int i = 0; i < data.size(); i++) {
				SectionItem item = (SectionItem) data.get(i);
				if (item != null && item.getSelected() > 0) {
					// Section order from the loader becomes tab order.
					sectionNames.add(item.getName());
				}
				Log.d("select_section", String.valueOf(i));
			}
			uiHandler.sendEmptyMessage(0);
			getActivity().getSupportLoaderManager().destroyLoader(1);
		}
	}

	@Override
	public void onLoaderReset(Loader<List<NewsDBItem>> loader) {
		tvLoading.setVisibility(View.GONE);
	}
}
