/*
 * Answers device questions for the union module from one kept application context. Identity values
 * are not computed here: each call goes to the datum module's DeviceInfo, so both modules report
 * the same UUID, IMEI and name, while addresses are read directly. Failures never escape; each
 * address method logs a warning and returns an empty string.
 */
package com.selvalin.sdk.union.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Device identity and addresses. The first context given is kept (its application context).
 */
public class DeviceInfo {
    private static DeviceInfo instance;
    private final Context context;

    private DeviceInfo(Context context) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public static DeviceInfo getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceInfo(context);
        }
        return instance;
    }

    /**
     * The device id that 001_datum reports too.
     */
    public String getDeviceUUID() {
        // getInstance(context) here also creates the datum singleton when it does not exist yet,
        // so either module can be set up first; if datum already holds a context, that one is
        // used.
        return com.selvalin.sdk.datum.util.DeviceInfo.getInstance(context).getDeviceUUID();
    }

    public String getIMEI() {
        return com.selvalin.sdk.datum.util.DeviceInfo.getInstance(context).getIMEI();
    }

    public String getDeviceName() {
        return com.selvalin.sdk.datum.util.DeviceInfo.getInstance(context).getDeviceName();
    }

    /**
     * The first IPv4 address of an interface that is up and not loopback, or "" when there is none.
     */
    public String getLocalIpAddress() {
        try {
            // Interfaces and addresses are taken in the order the system lists them; IPv6
            // addresses are skipped, so a device with only IPv6 gives "".
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // A failure partway through, e.g. while listing interfaces, falls through to the empty
            // result.
            Log.w("getLocalIpAddress, " + e.getMessage());
        }
        return "";
    }

    /**
     * The Wi-Fi MAC address as the system gives it (modern Android gives a fixed placeholder), or
     * "" without Wi-Fi.
     */
    @SuppressLint("HardwareIds")
    public String getMACAddress() {
        try {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            String mac = wifi.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            Log.w("getMACAddress, " + e.getMessage());
            return "";
        }
    }
}
