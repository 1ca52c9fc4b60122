/*
 * Declares a single callback that takes two flags and a count.
 */
package com.calvedor.tool;

public interface NewsListListener {

    public void responseResult (boolean success, boolean noResponse, int newsNumber);
}
