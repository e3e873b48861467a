/*
 * Thin wrappers over android.util.Log that always log under the fixed tag Datum, at debug, info,
 * warning and error levels, with no switch to turn them off.
 */
package com.selvalin.sdk.datum;

/**
 * The module's log lines, under one tag.
 */
public class Log {
    private static final String TAG = "Datum";

    public static void d(String msg) {
        android.util.Log.d(TAG, msg);
    }

    public static void i(String msg) {
        android.util.Log.i(TAG, msg);
    }

    public static void w(String msg) {
        android.util.Log.w(TAG, msg);
    }

    public static void e(String msg) {
        android.util.Log.e(TAG, msg);
    }
}
