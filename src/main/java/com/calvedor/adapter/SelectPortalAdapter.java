package com.calvedor.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.selvitec.bean.NewsFactory;
import com.selvitec.bean.NewsPortal;

import java.util.List;

/**
 * Every portal's name, checked when the portal is in use.
 */
public class SelectPortalAdapter extends ArrayAdapter<String> {
    public SelectPortalAdapter(Context context, String[] names) {
        super(context, android.R.layout.simple_list_item_multiple_choice, names);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckedTextView view = (CheckedTextView) super.getView(position, convertView, parent);
        List<Integer> inUse = NewsFactory.getInstance().getInUsedPortals(getContext().getApplicationContext());
        SparseArray<NewsPortal> portals = NewsFactory.getInstance().getNewsPortals();
        boolean checked = false;
        for (int i = 0; i < portals.size(); i++) {
            NewsPortal portal = portals.valueAt(i);
            if (portal.getPortalName().equals(getItem(position)) && inUse.contains(portal.getSourceId())) {
                checked = true;
            }
        }
        view.setChecked(checked);
        return view;
    }
}
