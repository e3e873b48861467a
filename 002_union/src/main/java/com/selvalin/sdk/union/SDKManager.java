/*
 * Singleton that performs one-time SDK setup from the first Activity passed to init and then
 * answers queries about the app, device and OS. init stores that Activity, initialises the SdkInfo
 * singleton, caches DeviceInfo, and reports INIT_OK to the optional callback. Later init calls
 * only log. The getters hand off to SdkInfo, the cached DeviceInfo, ApkInfo with the stored
 * Activity, or AndroidOSInfo. Call init before any getter that uses deviceInfo, because that field
 * stays null until then.
 */
package com.selvalin.sdk.union;

import android.app.Activity;
import android.content.Context;

import com.selvalin.sdk.union.common.AndroidOSInfo;
import com.selvalin.sdk.union.common.ApkInfo;
import com.selvalin.sdk.union.common.Constants;
import com.selvalin.sdk.union.common.DeviceInfo;
import com.selvalin.sdk.union.common.Log;
import com.selvalin.sdk.union.common.SdkInfo;
import com.selvalin.sdk.union.iapi.ICallback;
import com.selvalin.sdk.union.iapi.ISDKManager;
import com.selvalin.sdk.union.iapi.IUnionSDK;

public class SDKManager implements ISDKManager, IUnionSDK {

    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance.
     */
    private static SDKManager ourInstance = new SDKManager();
    /**
     * Set once by the first init call. While it is non-null, init skips setup, and it is the
     * context passed to ApkInfo.
     */
    private static Activity context;

    private static String TAG = "YOUYUN";

    private static final String SDK_VERSION = "1.0.2.0";

    private static final String CHANNEL_ID_FILE_NAME = "channel_id.dat";
    private static final String CHANNEL_ID_DIR_PREFIX = "junhai";
    private static final String CHANNEL_UNSET_DEFAULT_PREFIX = "UNSET";

    private static final String XML_JH_APP_ID = "JH_APPID";
    private static final String XML_JH_APP_KEY = "JH_APPKEY";
    private static final String XML_JH_STATISTICS_ID = "JH_STATISTICS_ID";
    private static final String XML_JH_CHANNEL = "JUNHAI Channel";

    /**
     * Null until init runs, so getDeviceId, getIMEI, getDeviceName, getLocalIpAddress and
     * getMACAddress throw NullPointerException if called before init.
     */
    private static DeviceInfo deviceInfo;
    private static SdkInfo sdkInfo;

    private static String channelId;

    public static SDKManager getInstance() {
        return ourInstance;
    }

    private SDKManager() {
    }

    @Override
    public void init(Activity context, ICallback callback) {
        // Re-entry guard: only the first call does setup; any later call, even with another
        // Activity, keeps the first one.
        if (SDKManager.context == null) {
            Log.i("union sdk init");
            Log.i("version: " + SDK_VERSION);
            // Stored before the setup calls below, so a second init call takes the else branch.
            SDKManager.context = context;

            // 开始初始化相关的信息
            SdkInfo.getInstance().initSdk(context);
            // Cached only after initSdk has run on the singleton.
            SDKManager.sdkInfo = SdkInfo.getInstance();
            SDKManager.deviceInfo = DeviceInfo.getInstance(context);

            // The callback is optional; when present it gets INIT_OK with null data,
            // synchronously, before init returns.
            if (callback != null) {
                callback.onFinished(Constants.Init.INIT_OK, null);

            }

        } else {
            Log.d("SDKManager init 不重复初始化");
        }
    }

    @Override
    public String getAppId() {
        // Reads the SdkInfo singleton directly, not the cached sdkInfo field; getAppKey and
        // getChannelId do the same.
        return SdkInfo.getInstance().getAppId();
    }

    @Override
    public String getAppKey() {
        return SdkInfo.getInstance().getAppKey();
    }

    @Override
    public String getChannelId() {
        return SdkInfo.getInstance().getChannelId();
    }

    public String getDeviceId() {
        return deviceInfo.getDeviceUUID();
    }

    public String getIMEI() {
        return deviceInfo.getIMEI();
    }

    public String getApkPackageName() {
        return ApkInfo.getApkPackageName(context);
    }

    public String getApkVersion() {
        return ApkInfo.getApkVersion(context);
    }

    public String getDeviceName() {
        return deviceInfo.getDeviceName();
    }

    public String getLocalIpAddress() {
        return deviceInfo.getLocalIpAddress();
    }

    public String getMACAddress() {
        return deviceInfo.getMACAddress();
    }

    public String getAndroidVersion() {
        return AndroidOSInfo.getAndroidVersion();
    }

    public String getAndroidSDKLevel() {
        // Concatenating with an empty string turns the int into its decimal text, so level 28
        // becomes "28".
        return AndroidOSInfo.getAndroidSDKInt() + "";
    }


    public String getSdkVersion() {
        return SDK_VERSION;
    }

    /**
     * Static and context-based so it can be called before init; UnionSDK.init uses it to choose
     * the log level before calling init.
     */
    public static boolean isDebugEnable(Context context) {

        return SdkInfo.isDebugEnable(context);


    }


}
