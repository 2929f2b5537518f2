/*
 * Holds the app's custom permission names as string constants, so code can refer to them by field.
 */
package com.fennonor.app;

public final class Manifest {
    public final static class permission {
        public static final java.lang.String C2D_MESSAGE = "com.fennonor.app.permission.C2D_MESSAGE";
        public static final java.lang.String MAPS_RECEIVE = "com.fennonor.app.permission.MAPS_RECEIVE";
    }
}
