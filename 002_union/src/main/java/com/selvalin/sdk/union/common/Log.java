/*
 * Gates every log level behind one static flag shared by the whole process; until enableLog runs,
 * d, i, w and e drop their messages silently.
 */
package com.selvalin.sdk.union.common;

/**
 * The SDK's log lines, under Constants.TAG. Off until UnionSDK.init reads the host's debug flag.
 */
public class Log {
    private static boolean enabled = false;

    public static void enableLog() {
        enabled = true;
    }

    /**
     * Can switch logging off again at any time; later messages are dropped until enableLog is
     * called.
     */
    public static void disableLog() {
        enabled = false;
    }

    public static void d(String msg) {
        if (enabled) {
            android.util.Log.d(Constants.TAG, msg);
        }
    }

    public static void i(String msg) {
        if (enabled) {
            android.util.Log.i(Constants.TAG, msg);
        }
    }

    public static void w(String msg) {
        if (enabled) {
            android.util.Log.w(Constants.TAG, msg);
        }
    }

    public static void e(String msg) {
        if (enabled) {
            android.util.Log.e(Constants.TAG, msg);
        }
    }
}
