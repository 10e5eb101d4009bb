/*
 * Declares the app's own C2D_MESSAGE permission name as a string constant.
 */
package com.ixmera.motorbike;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE =
                "com.ixmera.motorbike.permission.C2D_MESSAGE";
    }
}
