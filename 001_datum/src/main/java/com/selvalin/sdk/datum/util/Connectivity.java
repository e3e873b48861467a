/*
 * Reads the telephony and connectivity services to describe the device's network for reports.
 * getNetworkStatus and isConnected share getNetworkInfo, so both treat a missing
 * ConnectivityManager and an active network that is not connected the same way.
 */
package com.selvalin.sdk.datum.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Network and SIM details.
 */
public class Connectivity {

    /**
     * The subscriber id, or "UNKNOWN" where the device does not give it.
     */
    public static String getIMSI(Context context) {
        // Any exception, such as a missing phone permission or no telephony service, gives UNKNOWN
        // instead of reaching the caller.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm.getSubscriberId();
            return imsi == null ? "UNKNOWN" : imsi;
        } catch (Exception e) {
            return "UNKNOWN";
        }
    }

    /**
     * The active network's type name, such as "WIFI" or "MOBILE", or "NONE" when not connected.
     */
    public static String getNetworkStatus(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        return info.getTypeName();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        return info != null && info.isConnected();
    }

    private static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // null when the service is unavailable or no network is active; the callers map that to
        // NONE or false.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
