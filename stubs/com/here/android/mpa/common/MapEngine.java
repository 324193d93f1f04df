// Stand-in for HERE SDK 3.x MapEngine (com.here.android.mpa.common): the map engine; initialised by SupportMapFragment.init.
package com.here.android.mpa.common;

public class MapEngine {
    private static boolean initialized;

    public static boolean isInitialized() { return initialized; }
    /** Stand-in hook, called by SupportMapFragment.init. */
    public static void markInitialized() { initialized = true; }
}
