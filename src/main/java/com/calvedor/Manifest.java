/*
 * Holds the C2D_MESSAGE permission name as a string constant.
 */
package com.calvedor;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.topnewshk.permission.C2D_MESSAGE";
    }
}
