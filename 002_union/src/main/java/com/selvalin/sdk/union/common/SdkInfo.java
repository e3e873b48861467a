/*
 * Reads the app's manifest meta-data to supply SDK settings such as the app id, app key and
 * channel, and keeps them in static fields. initSdk must run first with a non-null Context,
 * because every getter except isDebugEnable reads through that stored Context. The first non-null
 * result of each lookup is cached and returned later without asking the package manager again.
 */
package com.selvalin.sdk.union.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class SdkInfo {
    private static final String XML_JH_DEBUG = "JUNHAI_DEBUG";
    private static final String XML_JH_APP_ID = "JH_APPID";
    private static final String XML_JH_APP_KEY = "JH_APPKEY";
    private static final String XML_JH_STATISTICS_ID = "JH_STATISTICS_ID";
    private static final String XML_JH_CHANNEL = "JUNHAI Channel";
    public static final String VERSION = "3.1";

    /**
     * Created eagerly when the class loads. The constructor is private, so this is the only
     * instance.
     */
    private static SdkInfo instance = new SdkInfo();

    public static SdkInfo getInstance() {
        return instance;
    }

    private static Context context;
    private static String appId;
    private static String appKey;
    private static String xmlChannel;

    public void initSdk(final Context xContext) {
        if (xContext == null) {
            Log.e(getClass().getSimpleName() + ", context is null");
            return;
        }
        // Only the first non-null Context is kept. Later calls are ignored, so a different Context
        // passed afterwards never replaces it.
        if (context != null) {
            Log.d("SdkInfo 只初始化一次, 忽略重复调用");
            return;
        }

        Log.d(getClass().getSimpleName() + ", init common sdk info");
        context = xContext;
        Log.d(getClass().getSimpleName() + ", version: " + VERSION);
    }

    public static final String SDK_VERSION = "sdk_version";

    public String getAppId() {
        try {
            if (null == appId) {
                if (context == null) {
                    Log.e("context is null");
                    return null;
                }
                ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                        context.getPackageName(), PackageManager.GET_META_DATA);
                // get plus String.valueOf accepts any meta-data type, so a numeric id such as 1001
                // comes back as "1001". A missing key leaves appId null, and the lookup then runs
                // again on the next call.
                Object value = appInfo.metaData.get(XML_JH_APP_ID);
                appId = value == null ? null : String.valueOf(value);
            }
            return appId;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getAppKey() {
        try {

            if (null == appKey) {
                ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                        context.getPackageName(), PackageManager.GET_META_DATA);
                // getString returns a value only for an entry stored as a string, and a numeric
                // entry yields null. As with appId, a null result is not cached.
                appKey = appInfo.metaData.getString(XML_JH_APP_KEY);
            }
            return appKey;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getChannelId() {
        return getChannelFromXML();
    }

    public String getChannelFromXML() {
        try {

            if (xmlChannel != null) {
                return xmlChannel;
            }

            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // A missing key makes toString throw, and the catch below turns that into the fallback
            // value.
            xmlChannel = appInfo.metaData.get(XML_JH_CHANNEL).toString();
            return xmlChannel;
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("new version getChannelFromXML, NameNotFoundException. " + e.getMessage());
            // The fallback is not cached, so each failing call returns "unset_" plus the current
            // Unix seconds, and two calls can return different values.
            return "unset_" + TimeUtil.unixTimeString();
        }
    }

    /**
     * Reads the debug flag through the Context passed in, so it works before initSdk. getBoolean
     * yields false when the key is absent.
     */
    public static boolean
    isDebugEnable(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return appInfo.metaData.getBoolean(XML_JH_DEBUG);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    private SdkInfo() {

    }
}
