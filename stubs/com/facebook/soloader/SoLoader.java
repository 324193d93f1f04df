// Stand-in for SoLoader (com.facebook.soloader): nothing native is loaded here (the Yoga stand-in is plain Java).
package com.facebook.soloader;

import android.content.Context;

public class SoLoader {
    private static boolean initialized;

    public static void init(Context context, boolean nativeExopackage) { initialized = true; }
}
