// Stand-in for HERE SDK 3.x MapSettings (com.here.android.mpa.common): keeps the isolated disk cache path.
package com.here.android.mpa.common;

public class MapSettings {
    private static String diskCacheRootPath;

    public static boolean setIsolatedDiskCacheRootPath(String path, String intentName) {
        if (MapEngine.isInitialized()) return false;
        diskCacheRootPath = path;
        return true;
    }
}
