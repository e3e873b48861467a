/*
 * Runs the datum module end to end under Robolectric: each test starts the statistics server,
 * boots an activity, wipes the statistics preferences and calls DatumInterface.init, then drives
 * public calls and checks the posted JSON the server received. Main-looper work stays queued until
 * the test idles the looper, so every wait either goes through await, which idles while it waits,
 * or loops on idle and a short sleep. Name ordering puts rule_ last, after the d tests.
 */
package com.selvalin.sdk.datum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.selvalin.sdk.datum.data.PlayerData;
import com.selvalin.sdk.datum.data.SceneData;
import com.selvalin.sdk.stubs.StatisticsServer;
import com.selvalin.sdk.stubs.StubServers;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Each call of DatumInterface, as a game makes it, checked at the statistics stand-in. The names
 * keep the order: the placeholder player is seen only before the first setPlayer.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DatumInterfaceTest {
    private Activity activity;

    /** Each test starts as a game does; the worker reports START 20 s after init. */
    @Before
    public void init() throws Exception {
        StatisticsServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // a new device: no upload stored or stamped yet
        activity.getSharedPreferences("statistics", Context.MODE_PRIVATE).edit().clear().commit();
        // Called after the wipe so init sees an empty store; commit rather than apply means the
        // clear is already written.
        DatumInterface.init(activity);
    }

    static JSONObject await(String action) throws Exception {
        // Idling the main looper inside the wait lets posted main-thread work run; without it an
        // event queued there would never reach the server.
        return StatisticsServer.await(action, () -> shadowOf(Looper.getMainLooper()).idle());
    }

    static JSONObject extra(String action) throws Exception {
        return await(action).getJSONObject(JsonParams.EXTRA);
    }

    @Test
    public void d1_initReportsStartWithTheManifestsChannel() throws Exception {
        JSONObject start = await("START");
        assertEquals("ACTIVATION", start.getJSONObject(JsonParams.EXTRA).getString("EVENTTAG"));
        JSONObject device = start.getJSONObject(JsonParams.DATA);
        // These two device fields come from the test manifest's meta-data, so they confirm init
        // read the host's values.
        assertEquals("test-channel", device.getString("CHANNEL"));
        assertEquals("test-analysis", device.getString("APPID"));
        // init must ask for the phone-state permission, first among those in its last request.
        assertEquals(android.Manifest.permission.READ_PHONE_STATE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void d2_scenesCarryTheirDuration() throws Exception {
        DatumInterface.onResume(activity);
        assertEquals(Activity.class.getName(), extra("ONRESUME").getString("SCENENAME"));
        DatumInterface.onPause(activity);
        assertTrue(extra("ONPAUSE").has("DURATION"));
        DatumInterface.onExit(activity);
        assertTrue(extra("EXIT").has("DURATION"));
    }

    @Test
    public void d3a_anEventBeforeSetPlayerCarriesThePlaceholder() throws Exception {
        // The second argument, 95, comes back as REMAINCOIN and the name sword as ITEMNAME.
        DatumInterface.onBuyItem(5, 95, 1, 9, "sword", 1, "a sword");
        JSONObject buy = extra("ONBUYITEM");
        // No setPlayer has run yet in the name order, so USERID is still the module's initial
        // value, test.
        assertEquals("test", buy.getString("USERID"));
        assertEquals("COIN", buy.getString("EVENTTAG"));
        assertEquals("sword", buy.getString("ITEMNAME"));
        assertEquals(95, buy.getInt("REMAINCOIN"));
        // a user id set before any player is kept
        PlayerData.setUID("u0");
        DatumInterface.missionBegin("m0");
        assertEquals("u0", extra("MISSIONBEGIN").getString("USERID"));
    }

    @Test
    public void d3b_setAndUpdatePlayerSendTheRole() throws Exception {
        DatumInterface.setPlayer(new GamePlayer("u1", "r1", 3, "hero", "s1", 1, 20));
        JSONObject login = extra("SETPLAYER");
        assertEquals("LOGIN", login.getString("EVENTTAG"));
        assertEquals("u1", login.getString("USERID"));
        assertEquals("MALE", login.getString("GENDER"));
        // updatePlayer takes the shorter GamePlayer form without a user id, and the event reports
        // its level, 4, not the 3 from setPlayer.
        DatumInterface.updatePlayer(new GamePlayer("r1", 4, "hero", "s1"));
        JSONObject update = extra("UPDATEPLAYER");
        assertEquals("ROLEUPDATE", update.getString("EVENTTAG"));
        assertEquals(4, update.getInt("LEVEL"));
    }

    @Test
    public void d4_chargesArePayEvents() throws Exception {
        // The six-argument form sends p1 as PRODUCTNAME and gems as PRODUCT_NAME, two keys that
        // differ only by the underscore; 600 goes out as REALMONEY.
        DatumInterface.onChargeRequest("o1", "p1", "gems", 2, 600, "alipay");
        JSONObject request = extra("ONCHARGEREQUEST");
        assertEquals("PAY", request.getString("EVENTTAG"));
        assertEquals("p1", request.getString("PRODUCTNAME"));
        assertEquals("gems", request.getString("PRODUCT_NAME"));
        assertEquals(600, request.getInt("REALMONEY"));
        // The five-argument form has no separate product id; only its order id is checked.
        DatumInterface.onChargeRequest("o2", "gems", 1, 300, "wx");
        assertEquals("o2", extra("ONCHARGEREQUEST").getString("ORDERID"));
        DatumInterface.onChargeSuccess("o1");
        assertEquals("o1", extra("ONCHARGESUCCESS").getString("ORDERID"));
        DatumInterface.onChargeSuccess("o2", "gems", 1, 300, "wx");
        assertEquals(300, extra("ONCHARGESUCCESS").getInt("REALMONEY"));
    }

    @Test
    public void d6_missionsCarryTheirName() throws Exception {
        // Names are not matched between calls: succeeded reports m2 though only m1 began.
        DatumInterface.missionBegin("m1");
        assertEquals("m1", extra("MISSIONBEGIN").getString("MISSIONNAME"));
        DatumInterface.missionFail("m1");
        assertEquals("m1", extra("MISSIONFAIL").getString("MISSIONNAME"));
        DatumInterface.missionSucceeded("m2");
        assertEquals("m2", extra("MISSIONSUCCEEDED").getString("MISSIONNAME"));
    }

    @Test
    public void d7_customEventCarriesTheMapUnderExtra() throws Exception {
        java.util.Map<String, Object> map = new java.util.HashMap<>();
        map.put("level", 7);
        // The map's entries land under REALEXTRA, apart from EXTRA, which keeps the tag and the
        // event id 12.
        DatumInterface.onEvent(12, map);
        JSONObject event = await("ONEVENT");
        assertEquals("CUSTOMEVENT", event.getJSONObject(JsonParams.EXTRA).getString("EVENTTAG"));
        assertEquals(12, event.getJSONObject(JsonParams.EXTRA).getInt("EVENTID"));
        assertEquals(7, event.getJSONObject(JsonParams.REALEXTRA).getInt("level"));
    }

    @Test
    public void d8_aFailedUploadIsKeptAndSentByTheNextInit() throws Exception {
        // With the server down, the START upload fails and has to end up in the statistics
        // preferences.
        StubServers.stop();
        SharedPreferences stored = activity.getSharedPreferences("statistics", Context.MODE_PRIVATE);
        // One 40 s deadline bounds all three waits below, counting from here.
        long end = System.currentTimeMillis() + 40000;
        while (!stored.getAll().toString().contains("START") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // an activation recorded since then
        stored.edit().putLong("ACTIVATION", System.currentTimeMillis() / 1000).commit();
        // A second init with the server back must send what the first could not.
        StatisticsServer.start();
        DatumInterface.init(activity);
        // This wait does not idle the main looper, so the resend must reach the server without
        // main-thread work.
        while (StatisticsServer.received().isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        // If the deadline passed with nothing received, get(0) throws before the assertion runs.
        String batch = StatisticsServer.received().get(0);
        assertTrue(batch, batch.contains("START") && batch.contains("test-channel"));
        // the answered batch removes what it sent, and only that
        while (stored.getAll().toString().contains("START") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Exactly one entry may remain, and the next line requires it to be the ACTIVATION stamp;
        // the key list is the failure message.
        assertEquals(stored.getAll().keySet().toString(), 1, stored.getAll().size());
        assertTrue(stored.contains("ACTIVATION"));
    }

    @Test
    public void rule_startGoesOnceADayButScenesAlways() throws Exception {
        // The first START must arrive before the once-a-day rule can be checked.
        await("START");
        SharedPreferences stored = activity.getSharedPreferences("statistics", Context.MODE_PRIVATE);
        // Waits for the ACTIVATION stamp before starting the scene, so another START would be a
        // repeat within the same day.
        while (!stored.contains("ACTIVATION")) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        SceneData.onStart(activity);
        DatumInterface.onResume(activity);
        extra("ONRESUME");
        // The 500 ms pause gives any second START time to reach the server before the check.
        Thread.sleep(500);
        assertFalse(StatisticsServer.received().toString().contains("START"));
    }
}
