/*
 * Shows the user's selected news portal names in a list and opens a category screen for the tapped
 * portal. onStart starts loader 0 on the activity's loader manager and forces a load.
 * SelectedSourceLoader reads the selected names from NewsFactory on a worker thread.
 * onLoadFinished stores them in newsNames, then on the UI thread sets the adapter and click
 * listener and destroys loader 0. A tap looks up the in-use portal whose name equals the tapped
 * name and starts SubCategoryActivity or CategoryActivity for its source id.
 */
package com.calvedor.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selvitec.bean.NewsFactory;
import com.selvitec.bean.NewsPortal;
import com.selvitec.bean.Util;
import com.calvedor.CategoryActivity;
import com.calvedor.R;
import com.calvedor.SubCategoryActivity;
import com.calvedor.adapter.NewsPortalAdapter;

import java.util.List;

public class NewsPortalListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<List<String>>{
    private ListView lstPortal;
    /**
     * Null until the first load finishes; list positions index straight into it, so it must stay
     * in the same order as the adapter's array.
     */
    private List<String> newsNames;
    private Boolean bNightMode;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_news_portal_list, container, false);
        lstPortal = (ListView)v.findViewById(android.R.id.list);
        
        return v;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The divider colour follows the Util.NIGHT_MODE preference, read once when the
        // view is created; it defaults to day colours.
        bNightMode = PreferenceManager
                .getDefaultSharedPreferences(getActivity().getApplicationContext())
                .getBoolean(Util.NIGHT_MODE, false);
        if (bNightMode) {
            lstPortal.setDivider(new ColorDrawable(getResources().getColor(
                    R.color.divider_night)));
            lstPortal.setDividerHeight(1);
        } else {
            lstPortal.setDivider(new ColorDrawable(getResources().getColor(
                    R.color.divider_day)));
            lstPortal.setDividerHeight(1);
        }
    }
    
    @Override
    public void onStart() {
        super.onStart();
        // Loader id 0 lives in the activity's loader manager, not the fragment's. forceLoad is
        // needed because SelectedSourceLoader does not override onStartLoading, so initLoader
        // alone would not start loadInBackground.
        getActivity().getSupportLoaderManager().initLoader(0, null, this).forceLoad();
    }
    
    //AsyncTask loader for the selected news portal names
    private static class SelectedSourceLoader extends AsyncTaskLoader<List<String>> {
        
        public SelectedSourceLoader(Context ctx) {
            super(ctx);
        }
        
        /**
         * Runs on a worker thread, so the preference read stays off the UI thread.
         */
        @Override
        public List<String> loadInBackground() {
            List<String> newsNames = NewsFactory.getInstance().getSelectedNewsNames(getContext());
            return newsNames;
        }
    }
    
    @Override
    public Loader<List<String>> onCreateLoader(int id, Bundle args) {
        // The loader is given the application context rather than the activity.
        return new SelectedSourceLoader(getActivity().getApplicationContext());
    }

    @Override
    public void onLoadFinished(Loader<List<String>> loader, List<String> data) {
        newsNames = data;
        getActivity().runOnUiThread(new Runnable(){

            @Override
            public void run() {
                // The adapter gets an array copy of newsNames in the same order, so row position n
                // shows newsNames.get(n).
                lstPortal.setAdapter(new NewsPortalAdapter(getActivity(), newsNames.toArray(new String[newsNames.size()])));
                lstPortal.setOnItemClickListener(new AdapterView.OnItemClickListener(){

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                        NewsPortal portal = null;
                        Integer portalid = 0;
                        // Only portals whose ids are in use are searched, so a tapped name with no
                        // in-use portal leaves portal null and the tap does nothing.
                        List<Integer> inUsedIds = NewsFactory.getInstance().getInUsedPortals(getActivity().getApplicationContext());
                        // Every in-use id is checked without breaking early, so if two portals
                        // share the tapped name the later one in inUsedIds wins. An id with no
                        // entry in getNewsPortals gives null, which the p != null test skips.
                        for (Integer usedId : inUsedIds) {
                            NewsPortal p = NewsFactory.getInstance().getNewsPortals().get(usedId.intValue());
                            if (p != null && p.getPortalName().equals(newsNames.get(position))) {
                                portalid = p.getSourceId();
                                portal = p;
                            }
                        }
                        if (portal != null) {
                            // Category type 0 opens SubCategoryActivity with categoryid -1. Any
                            // other type opens CategoryActivity with only the source id.
                            if (portal.getCategoryType() == 0) {
                                Intent intent = new Intent(getActivity()
                                        .getApplicationContext(), SubCategoryActivity.class);
                                intent.putExtra("com.calvedor.NEWS_SOURCE_ID", portalid);
                                intent.putExtra("categoryid", -1);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(getActivity()
                                        .getApplicationContext(), CategoryActivity.class);
                                intent.putExtra("com.calvedor.NEWS_SOURCE_ID", portalid);
                                startActivity(intent);
                            }
                        }
                    }
                    
                });
            // Loader 0 is destroyed once the list is wired up, so the next onStart's initLoader
            // builds a new loader and reads the names again.
            getActivity().getSupportLoaderManager().destroyLoader(0);
            }
        });
    }

    @Override
    public void onLoaderReset(Loader<List<String>> loader) {
    }
}
