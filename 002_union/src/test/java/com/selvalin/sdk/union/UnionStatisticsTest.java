/*
 * Makes UnionSDK's statistics calls in a fixed sequence and reads each event back from
 * StatisticsServer by its ACTIONTYPE, comparing chosen fields joined into one line. The order
 * matters: enterServer sets the user, role and server that later events carry. The last
 * onChargeRequest sets the order that the deprecated onChargeSuccess reports.
 */
package com.selvalin.sdk.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.selvalin.sdk.stubs.StatisticsServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * U9: UnionSDK's statistics calls, as a game makes them, arrive at the statistics stand-in as
 * 001_datum's events. One method: 001_datum's worker lives only in a JVM's first test.
 */
@RunWith(RobolectricTestRunner.class)
public class UnionStatisticsTest {

    /** The values of these keys, "null" for a key the event lacks. */
    private static String fields(JSONObject event, String... keys) {
        StringBuilder values = new StringBuilder();
        for (String key : keys) {
            // opt gives null for a missing key, and append writes it as "null". A space goes
            // before every value but the first, so EVENTTAG and ORDERID give "PAY o0".
            values.append(values.length() == 0 ? "" : " ").append(event.opt(key));
        }
        return values.toString();
    }

    @Test
    public void statisticsCallsArriveAsDatumEvents() throws Exception {
        Activity game = TestGame.start();
        UnionSDK sdk = UnionSDK.getInstance();

        // a success reports its own order, even with no request before it
        sdk.onChargeSuccess("o0");
        assertEquals("PAY o0", fields(TestGame.statistic("ONCHARGESUCCESS"), "EVENTTAG", "ORDERID"));

        sdk.enterServer("u1", "r1", 4, "hero", "s1", 20);
        // GENDER reads UNKNOWN, since enterServer is given no gender.
        assertEquals("LOGIN u1 r1 4 hero s1 UNKNOWN 20", fields(TestGame.statistic("SETPLAYER"),
                "EVENTTAG", "USERID", "ROLEID", "LEVEL", "PLAYERNAME", "SERVERID", "GENDER", "AGE"));

        sdk.onChargeRequest("o1", "p1", "gems", 2, 600, "alipay");
        // The second argument becomes PRODUCTNAME and the third PRODUCT_NAME; USERID, ROLEID and
        // SERVERID come from enterServer above.
        assertEquals("PAY u1 r1 s1 o1 p1 gems 2 600 alipay", fields(TestGame.statistic("ONCHARGEREQUEST"),
                "EVENTTAG", "USERID", "ROLEID", "SERVERID", "ORDERID", "PRODUCTNAME", "PRODUCT_NAME",
                "PRODUCTNUMBER", "REALMONEY", "PAYMENTMETHOD"));
        // the older forms send no product name (and the oldest no count), not the last order's
        sdk.onChargeRequest("o2", "p2", 3, 900, "wx");
        // PRODUCT_NAME is missing here, not carried over as "gems" from o1.
        assertEquals("o2 p2 null 3 900", fields(TestGame.statistic("ONCHARGEREQUEST"),
                "ORDERID", "PRODUCTNAME", "PRODUCT_NAME", "PRODUCTNUMBER", "REALMONEY"));
        sdk.onChargeRequest("o3", "p3", 300, "wx");
        // Without a count, PRODUCTNUMBER is 0.
        assertEquals("o3 p3 null 0 300", fields(TestGame.statistic("ONCHARGEREQUEST"),
                "ORDERID", "PRODUCTNAME", "PRODUCT_NAME", "PRODUCTNUMBER", "REALMONEY"));
        // the deprecated success's order id is reserved: the last request's order is reported
        sdk.onChargeSuccess("unused", "gems", 1, 300, "wx");
        assertEquals("o3", TestGame.statistic("ONCHARGESUCCESS").getString("ORDERID"));

        sdk.onBuyItem("sword", 2, 50);
        // USERID still comes from enterServer.
        assertEquals("COIN u1 sword 2 50", fields(TestGame.statistic("ONBUYITEM"),
                "EVENTTAG", "USERID", "ITEMNAME", "ITEMCOUNT", "CONSUMECOIN"));

        sdk.missionBegin("m1");
        assertEquals("MISSION m1", fields(TestGame.statistic("MISSIONBEGIN"), "EVENTTAG", "MISSIONNAME"));
        sdk.missionSuccess("m1");
        assertEquals("m1", TestGame.statistic("MISSIONSUCCEEDED").getString("MISSIONNAME"));
        sdk.missionFail("m2");
        assertEquals("m2", TestGame.statistic("MISSIONFAIL").getString("MISSIONNAME"));

        // the role calls only update the role: no event of their own comes before the next one
        sdk.initRoleInfo("u1", "r1", "hero", 5, "s1", 1, 20);
        sdk.updateRoleInfo("r1", "hero", 6, "s2");
        sdk.onResume(game);
        TestGame.waitUntil(() -> StatisticsServer.received().toString().contains("ONRESUME"));
        // Nothing StatisticsServer holds at this point may end in PLAYER, so SETPLAYER is ruled
        // out.
        assertFalse(StatisticsServer.received().toString().contains("PLAYER\""));
        // SCENENAME is the class name of the activity passed in.
        assertEquals("ACTIVATION android.app.Activity",
                fields(TestGame.statistic("ONRESUME"), "EVENTTAG", "SCENENAME"));
        sdk.onPause(game);
        JSONObject pause = TestGame.statistic("ONPAUSE");
        // The pause event also carries a DURATION.
        assertEquals("ACTIVATION android.app.Activity true",
                fields(pause, "EVENTTAG", "SCENENAME") + " " + pause.has("DURATION"));
    }
}
