/*
 * Gives the current wall-clock time truncated to whole seconds, e.g. 1999 ms becomes 1.
 */
package com.selvalin.sdk.datum.util;

public class TimeUtil {
    /**
     * Now, in seconds since the epoch.
     */
    public static long unixTime() {
        return System.currentTimeMillis() / 1000;
    }
}
