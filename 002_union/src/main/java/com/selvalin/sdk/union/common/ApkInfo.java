/*
 * Reads the host package's identity through the given context's PackageManager on each call; no
 * value is cached.
 */
package com.selvalin.sdk.union.common;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The host game's package: name, version name and label.
 */
public class ApkInfo {

    public static String getApkPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * The versionName of the host's manifest, or null when it has none.
     */
    public static String getApkVersion(Context context) {
        try {
            // Flags 0 asks for the basic package record only, which is enough for versionName.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Not expected for the app's own package; logged and turned into null.
            Log.e("getApkVersion, " + e.getMessage());
            return null;
        }
    }

    public static String getApkName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
