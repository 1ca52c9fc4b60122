/*
 * Declares one callback that takes no arguments and returns nothing.
 */
package com.calvedor.base;

/**
 * Told when a web view has finished loading its page.
 */
public interface IOnLoadingFinished {
    void fireOnLoadingFinished();
}
