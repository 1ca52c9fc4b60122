/*
 * Adds no behaviour to HorizontalScrollView; layout inflation calls the two-argument constructor
 * for views declared in XML.
 */
package com.calvedor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * The horizontally scrolling row of category columns.
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {
    public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
