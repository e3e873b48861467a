/*
 * Inits the SDK on a bare Activity and checks each SDKManager getter against the test host's
 * manifest meta-data and the device values Robolectric gives.
 */
package com.selvalin.sdk.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.telephony.TelephonyManager;

import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * U10: after init, SDKManager gives the host manifest's meta-data and the platform's values.
 */
@RunWith(RobolectricTestRunner.class)
public class SDKManagerTest {

    @Test
    public void gettersGiveTheHostsManifestAndThePlatform() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // The IMEI is set on the shadow TelephonyManager before init, and getIMEI must return it
        // exactly as set.
        shadowOf(game.getSystemService(TelephonyManager.class)).setImei("356938035643809");
        UnionSDK.getInstance().init(game, (retCode, data) -> { });
        SDKManager sdk = SDKManager.getInstance();

        // The values are joined into one string so a single assertion shows all three on failure.
        assertEquals("test-app test-key test-channel",
                sdk.getAppId() + " " + sdk.getAppKey() + " " + sdk.getChannelId());
        assertEquals("com.selvalin.game.test 1.0", sdk.getApkPackageName() + " " + sdk.getApkVersion());
        assertEquals("15 35 1.0.2.0", sdk.getAndroidVersion() + " " + sdk.getAndroidSDKLevel() + " " + sdk.getSdkVersion());
        assertEquals("356938035643809", sdk.getIMEI());
        assertEquals("robolectric robolectric", sdk.getDeviceName());
        assertEquals("02:00:00:00:00:00", sdk.getMACAddress());
        // the same UUID on every call; the first IPv4 address of the host, or none
        assertEquals(sdk.getDeviceId(), UUID.fromString(sdk.getDeviceId()).toString());
        // The trailing ? accepts an empty string for a host with no IPv4 address; the value is
        // also the failure message.
        assertTrue(sdk.getLocalIpAddress(), sdk.getLocalIpAddress().matches("(\\d+\\.\\d+\\.\\d+\\.\\d+)?"));
    }
}
