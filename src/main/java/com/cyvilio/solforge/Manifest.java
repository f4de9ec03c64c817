/*
 * Holds the app's custom permission name as a compile-time string constant.
 */
package com.cyvilio.solforge;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.cyvilio.solforge.permission.C2D_MESSAGE";
    }
}
