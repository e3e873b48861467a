/*
 * Collects device and app identifiers once into a process-wide singleton that other code reads
 * when it builds reports. init creates the instance on its first call only. The constructor
 * gathers IP address, device name, screen size and network status a single time, so these values
 * never refresh. deviceUUID and IMSI hold "UNKNOWN" while READ_PHONE_STATE is not granted, and
 * their getters check the permission again on each call while the value is "UNKNOWN", so a grant
 * made after init is picked up later.
 */
package com.selvalin.sdk.datum;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.Display;
import android.view.WindowManager;

import com.selvalin.sdk.datum.util.Connectivity;
import com.selvalin.sdk.datum.util.DeviceInfo;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

import org.apache.http.conn.util.InetAddressUtils;

public class Config {
    private static Config instance;

    private Context context;

    private int androidSdkInt = android.os.Build.VERSION.SDK_INT;
    private String androidVersion = android.os.Build.VERSION.RELEASE;

    private String deviceUUID;
    private final String deviceName;
    private final String screenSize;
    private final String analysisId;

    private String ipAddress;

    private final String channel;
    private final String networkStatus;

    private String IMSI;

    private Config(Context context, String analysisId, String channel) {
        this.context = context;
        this.analysisId = analysisId;
        this.channel = channel;
        // Always asks for IPv4, so the IPv6 branch of getIPAddress is not taken here.
        ipAddress = getIPAddress(true);

        // Initialises the DeviceInfo singleton with the context; the no-argument
        // DeviceInfo.getInstance() calls below rely on this having run first.
        DeviceInfo.getInstance(context);

        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            Log.d("READ_PHONE_STATE 未申请");
            // "UNKNOWN" is the sentinel the getters test for before they retry the lookup.
            deviceUUID = "UNKNOWN";
            IMSI = "UNKNOWN";
        } else {
            Log.d("READ_PHONE_STATE 已申请");
            deviceUUID = DeviceInfo.getInstance().getDeviceUUID();
            IMSI = Connectivity.getIMSI(context);
        }

        Log.d("deviceUUID = " + deviceUUID);
        Log.d("IMSI = " + IMSI);
        // Read once here; getNetworkStatus returns this snapshot, not the current state.
        networkStatus = Connectivity.getNetworkStatus(context);


        deviceName = DeviceInfo.getInstance().getDeviceName();
        screenSize = getScreenSize(context);
        Log.i("statistic sdk init finish analysisId:" + analysisId + ", channel: " + channel);
    }

    public static void init(Context context, String analysisId, String channel) {
        // Later calls are ignored, together with their analysisId and channel, so only the first
        // call's arguments count.
        if (instance == null) {
            instance = new Config(context, analysisId, channel);
        }
    }

    public static Config getInstance() {
        // Logs instead of throwing, so before init callers receive null.
        if (instance == null) {
            Log.e("Config.class not init");
        }
        return instance;
    }

    /**
     * Scans the interfaces in the order the platform lists them and returns the first non-loopback
     * address of the wanted family, upper-cased. If none matches or any exception is thrown, it
     * returns the empty string.
     */
    private String getIPAddress(boolean isIPv4) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress().toUpperCase();
                        boolean isIPv4Address = InetAddressUtils.isIPv4Address(sAddr);
                        if (isIPv4) {
                            if (isIPv4Address) {
                                return sAddr;
                            }
                        } else {
                            if (!isIPv4Address) {
                                // strip the IPv6 zone suffix
                                int delimiter = sAddr.indexOf('%');
                                // For example, "FE80::1%WLAN0" becomes "FE80::1".
                                return delimiter < 0 ? sAddr : sAddr.substring(0, delimiter);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return "";
    }

    private String getScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Width and height in pixels joined by a bar, e.g. "1080|1920".
        return size.x + "|" + size.y;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getAndroidVersion() {
        // Release string and API level joined by a bar, e.g. "9|28".
        return androidVersion + "|" + androidSdkInt;
    }

    public String getDeviceUUID() {
        // Retries only while the sentinel is held; once a real UUID is stored it is returned
        // without another permission check.
        if (deviceUUID.equals("UNKNOWN")) {
            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                Log.d("getDeviceUUID READ_PHONE_STATE 未申请");
                deviceUUID =  "UNKNOWN";
            } else {
                Log.d("getDeviceUUID READ_PHONE_STATE 已申请");
                deviceUUID =  DeviceInfo.getInstance().getDeviceUUID();
            }
        }
        return deviceUUID;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getScreenSize() {
        return screenSize;
    }

    public String getAnalysisId() {
        return analysisId;
    }

    public String getChannel() {
        return channel;
    }

    public String getNetworkStatus() {
        return networkStatus;
    }

    public String getIMSI() {
        // Same retry rule as getDeviceUUID: a real IMSI is kept, and "UNKNOWN" triggers a fresh
        // permission check on each call.
        if (IMSI.equals("UNKNOWN")) {
            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                Log.d("getIMSI READ_PHONE_STATE 未申请");
                IMSI = "UNKNOWN";
            } else {
                Log.d("getIMSI READ_PHONE_STATE 已申请");
                IMSI = Connectivity.getIMSI(context);
            }
        }
        return IMSI;
    }
}
