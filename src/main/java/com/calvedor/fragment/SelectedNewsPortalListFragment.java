/*
 * Lists every known news portal name and lets a tap toggle that portal's selection in NewsFactory.
 * The divider colour follows the night-mode preference read when the view is created. The name
 * list is fetched once in onViewCreated; the adapter gets an array copy, and the click handler
 * keeps the list to map a row position back to a name.
 */
package com.calvedor.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selvitec.bean.NewsFactory;
import com.selvitec.bean.NewsPortal;
import com.selvitec.bean.Util;
import com.calvedor.R;
import com.calvedor.adapter.SelectPortalAdapter;

import java.util.List;

public class SelectedNewsPortalListFragment extends ListFragment {
    ListView list;
    private Boolean bNightMode;
    
    public SelectedNewsPortalListFragment() {
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_news_portal_list, container, false);
        list = (ListView)v.findViewById(android.R.id.list);
        return v;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bNightMode = PreferenceManager
        .getDefaultSharedPreferences(getActivity().getApplicationContext())
        .getBoolean(Util.NIGHT_MODE, false);
        if (bNightMode) {
            list.setDivider(new ColorDrawable(getResources().getColor(R.color.divider_night)));
            list.setDividerHeight(1);
        } else {
            list.setDivider(new ColorDrawable(getResources().getColor(R.color.divider_day)));
            list.setDividerHeight(1);
        }

        // Kept final so the click listener can map a tapped position to its name; the adapter's
        // array is built from it in the same order.
        final List<String> newsNames = NewsFactory.getInstance().getFullListNames();
        final SelectPortalAdapter adapter = new SelectPortalAdapter(
                getActivity(), newsNames.toArray(new String[newsNames.size()]));
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // Walks every portal by index with keyAt and get. It does not stop at the first
                // match, so each portal whose name equals the tapped name is toggled.
                for(int i=0; i<NewsFactory.getInstance().getNewsPortals().size(); i++){
                    int portalid = NewsFactory.getInstance().getNewsPortals().keyAt(i);
                    NewsPortal portal = NewsFactory.getInstance().getNewsPortals().get(portalid);
                    if (portal.getPortalName().equals(newsNames.get(position))){
                        NewsFactory.getInstance().togglePortal(getActivity().getApplicationContext(), portal.getSourceId());
                        // Called after each toggle so the adapter rebinds its rows with the new
                        // selection state.
                        adapter.notifyDataSetChanged();
                    }
                }
            }
            
        });


    }
    
    @Override
    public void onStart() {
        super.onStart();
    }
}
