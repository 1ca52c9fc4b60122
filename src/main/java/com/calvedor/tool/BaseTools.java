/*
 * Static helpers with no state: one reads the window width, the other shortens text.
 */
package com.calvedor.tool;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Small helpers for the screens.
 */
public class BaseTools {

    /** The window's width in pixels. */
    public static int getWindowsWidth(Activity activity) {
        // The default display's metrics are copied into this object.
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /** The text cut to at most maxLength characters, the last of them an ellipsis; null stays null. */
    public static String ellipsize(String text, int maxLength) {
        if (text == null || text.length() <= maxLength) {
            return text;
        }
        // ellipsize("abcdef", 4) keeps "abc" and adds the ellipsis character, giving four
        // characters in all.
        return text.substring(0, maxLength - 1) + "\u2026";
    }
}
