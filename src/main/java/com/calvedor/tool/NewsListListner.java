package com.calvedor.tool;

public interface NewsListListner {

    public void responseResult (boolean success, boolean isError, int newsNumber);
}
