package com.calvedor.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * The names of a portal's top-level categories, one row each.
 */
public class MainCategoryAdapter extends ArrayAdapter<String> {
    public MainCategoryAdapter(Context context, String[] names) {
        super(context, android.R.layout.simple_list_item_1, names);
    }
}
