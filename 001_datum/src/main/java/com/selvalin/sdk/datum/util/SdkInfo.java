/*
 * Reads one value from the host manifest's application meta-data on each call; nothing is cached.
 */
package com.selvalin.sdk.datum.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Values the host game gives in its manifest.
 */
public class SdkInfo {

    /**
     * The meta-data value under key in the host's application tag, as text, or null.
     */
    public static String getXMLMeta(Context context, String key) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData == null || appInfo.metaData.get(key) == null) {
                return null;
            }
            // String.valueOf turns values the manifest parser stored as numbers or booleans into
            // text, e.g. an integer meta-data 7 into "7".
            return String.valueOf(appInfo.metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
