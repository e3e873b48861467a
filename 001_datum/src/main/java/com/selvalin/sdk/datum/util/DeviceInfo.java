/*
 * Keeps one process-wide instance bound to a context and derives identifiers from it. The first
 * getInstance(Context) fixes the context for good; later calls ignore their argument, and the
 * no-argument form returns null until then.
 */
package com.selvalin.sdk.datum.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

/**
 * Device identity. getInstance(Context) must run once before the no-argument getInstance().
 */
public class DeviceInfo {
    private static DeviceInfo instance;
    private final Context context;

    private DeviceInfo(Context context) {
        // Holding the application context, when there is one, keeps the singleton from holding on
        // to an activity.
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public static DeviceInfo getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceInfo(context);
        }
        return instance;
    }

    public static DeviceInfo getInstance() {
        return instance;
    }

    /**
     * A UUID made from the device's ANDROID_ID, the same on every call.
     */
    public String getDeviceUUID() {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A name-based (MD5) UUID of ANDROID_ID, manufacturer and model joined, so the result
        // changes only when one of those changes.
        return UUID.nameUUIDFromBytes((androidId + Build.MANUFACTURER + Build.MODEL).getBytes()).toString();
    }

    public String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * The IMEI, or "UNKNOWN" where the device does not give it.
     */
    @SuppressLint("MissingPermission")
    public String getIMEI() {
        // Failures such as a missing permission fall back to UNKNOWN.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getImei();
            return imei == null ? "UNKNOWN" : imei;
        } catch (Exception e) {
            return "UNKNOWN";
        }
    }
}
