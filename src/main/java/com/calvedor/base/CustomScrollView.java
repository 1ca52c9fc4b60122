/*
 * ScrollView that passes every touch event both to an optional GestureDetector and to its own
 * scrolling logic, and reports the event consumed if either one consumed it.
 */
package com.calvedor.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {

    /**
     * Optional gesture detector that also receives every touch event
     */
    private GestureDetector gestureDetector;

    /* ********************************************************************
     * Constructor for CustomScrollView
     */
    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * defStyleRes is accepted but not passed on, because the three-argument super constructor is
     * used.
     */
    public CustomScrollView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle);
    }

    /* ********************************************************************
     * Override the onTouchEvent for this class
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean swipehandled = false;
        if (gestureDetector != null) {
            // The detector sees the event first, but its result does not stop the scroll view from
            // handling the same event.
            swipehandled = gestureDetector.onTouchEvent(event);
        }

        // super.onTouchEvent is the first operand, so it runs for every event and the || cannot
        // skip it, whatever the detector returned.
        return super.onTouchEvent(event) || swipehandled;
    }

    /**
     * Passing null stops the forwarding, which onTouchEvent checks on each event.
     */
    public void setGestureDetector(GestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
    }
}
