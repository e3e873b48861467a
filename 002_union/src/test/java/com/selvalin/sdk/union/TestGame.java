/*
 * Gives the tests one way to start a game and to wait. start brings up StatisticsServer and calls
 * init; waitUntil and statistic keep running the main looper while answers arrive, because the SDK
 * posts its callbacks there.
 */
package com.selvalin.sdk.union;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.selvalin.sdk.stubs.StatisticsServer;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;

/**
 * The game's side of the union tests: its activity after UnionSDK.init, and the waits for answers
 * that the SDK delivers on the main looper.
 */
public class TestGame {

    /**
     * A game activity that has called UnionSDK.init, with the statistics stand-in running. The
     * SDK keeps the first game of the JVM; each test class runs in a JVM of its own.
     */
    public static Activity start() throws Exception {
        StatisticsServer.start();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        UnionSDK.getInstance().init(game, (retCode, data) -> { });
        return game;
    }

    public static void idle() {
        // Runs every task already posted to the main looper, then returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until done holds, for 40 s at most.
     */
    public static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // A wall-clock deadline. The condition is checked before each looper run, so a condition
        // that already holds returns at once without idling.
        long end = System.currentTimeMillis() + 40000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle();
            // The pause between looper runs lets other threads answer.
            Thread.sleep(50);
        }
    }

    /**
     * The DATA block of the next statistics event with this ACTIONTYPE that reached the stand-in.
     */
    public static JSONObject statistic(String action) throws Exception {
        // StatisticsServer.await runs idle while it waits, so events the SDK posts on the main
        // looper still get sent.
        return StatisticsServer.await(action, TestGame::idle).getJSONObject("DATA");
    }
}
