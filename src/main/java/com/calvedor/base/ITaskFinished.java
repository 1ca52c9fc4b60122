/*
 * Declares one callback that takes no arguments and returns nothing.
 */
package com.calvedor.base;

/**
 * Told when an image of the article text has loaded, so the text view can take its new height.
 */
public interface ITaskFinished {
    void updateTextViewHeight();
}
