package com.calvedor;

/**
 * Automatic generated constant
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.topnewshk";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "topnewshk";
    public static final int VERSION_CODE = 22;
    public static final String VERSION_NAME = "3.1";
}
