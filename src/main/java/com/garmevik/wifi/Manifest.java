/*
 * Holds one custom permission name string for use in code.
 */
package com.garmevik.wifi;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.garmevik.wifi.permission.C2D_MESSAGE";
    }
}
