/*
 * WebView that sends touches to an optional GestureDetector in the same way as CustomScrollView,
 * and calls a single listener from invalidate whenever the page reports a content height above
 * zero.
 */
package com.calvedor.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.WebView;

public class CustomWebView extends WebView {
    /**
     * There is only one listener slot, so addOnLoadingFinishedEvent replaces any listener set
     * before it.
     */
    private IOnLoadingFinished onLoadingFinished;

    /**
     * Optional gesture detector that also receives every touch event
     */
    private GestureDetector gestureDetector;

    /* ********************************************************************
     * Constructor for CustomWebview
     */
    public CustomWebView(Context context) {
        super(context);
        // Only this one-argument constructor sets the vertical scrollbar explicitly; the XML
        // constructors leave it to attributes and defaults.
        setVerticalScrollBarEnabled(true);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        // defStyleRes is accepted but not passed on, because the three-argument super constructor
        // is used.
        super(context, attrs, defStyle);
    }

    /* ********************************************************************
     * Override to listen when the webview done loading
     */
    @Override
    public void invalidate() {
        super.invalidate();

        // invalidate runs on every redraw request, so after content has height the listener fires
        // on each later invalidate too, not just once.
        if (getContentHeight() > 0) {
            // The content has been loaded
            if (onLoadingFinished != null) {
                onLoadingFinished.fireOnLoadingFinished();
            }
        }
    }

    public void addOnLoadingFinishedEvent(IOnLoadingFinished onLoadingFinished) {
        this.onLoadingFinished = onLoadingFinished;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    /* ********************************************************************
     * Override the onTouchEvent for this class
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean swipehandled = false;
        if (gestureDetector != null) {
            swipehandled = gestureDetector.onTouchEvent(event);
        }


        // super.onTouchEvent is the first operand, so the WebView always handles the event even
        // when the detector consumed it.
        return super.onTouchEvent(event) || swipehandled;
    }

    /**
     * Passing null stops the forwarding.
     */
    public void setGestureDetector(GestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
    }
}
