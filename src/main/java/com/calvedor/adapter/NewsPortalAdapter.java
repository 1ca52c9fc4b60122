package com.calvedor.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * The names of the portals in use, one row each.
 */
public class NewsPortalAdapter extends ArrayAdapter<String> {
    public NewsPortalAdapter(Context context, String[] names) {
        super(context, android.R.layout.simple_list_item_1, names);
    }
}
