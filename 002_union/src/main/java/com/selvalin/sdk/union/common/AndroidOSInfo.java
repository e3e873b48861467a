/*
 * Reads the running Android release and its API level straight from Build, uncached.
 */
package com.selvalin.sdk.union.common;

import android.os.Build;

public class AndroidOSInfo {

    /**
     * The release name, e.g. "15".
     */
    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getAndroidSDKInt() {
        return Build.VERSION.SDK_INT;
    }
}
