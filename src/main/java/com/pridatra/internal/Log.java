package com.pridatra.internal;

/**
 * The SDK's logger. Messages go to the Android log; a null message, such as a missing exception
 * message, is logged as "null".
 */
public class Log {

    public static void trace(String tag, String message) {
        android.util.Log.v(tag, String.valueOf(message));
    }

    public static void debug(String tag, String message) {
        android.util.Log.d(tag, String.valueOf(message));
    }

    public static void info(String tag, String message) {
        android.util.Log.i(tag, String.valueOf(message));
    }

    public static void warn(String tag, String message) {
        android.util.Log.w(tag, String.valueOf(message));
    }

    public static void exception(String tag, String message) {
        android.util.Log.e(tag, String.valueOf(message));
    }
}
