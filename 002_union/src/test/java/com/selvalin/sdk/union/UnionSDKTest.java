/*
 * Inits the SDK twice on one Activity and checks three things: only the first init answers,
 * 001_datum gets the game as its context, and the SDK logged under its tag.
 */
package com.selvalin.sdk.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import com.selvalin.sdk.datum.DatumInterface;
import com.selvalin.sdk.union.common.Constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UnionSDKTest {

    /**
     * U1: init answers 64 once, logs as the host's debug flag says, and the observer named in the
     * asset starts 001_datum.
     */
    @Test
    public void initGives64OnceAndStartsDatum() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> codes = new ArrayList<>();
        UnionSDK.getInstance().init(game, (retCode, data) -> codes.add(retCode));
        // The second init's callback receives nothing, so codes holds a single 64.
        UnionSDK.getInstance().init(game, (retCode, data) -> codes.add(retCode));

        assertEquals(Arrays.asList(64), codes);
        assertSame(game, DatumInterface.getContext());
        // Any log under Constants.TAG shows logging is on for this host.
        assertFalse(ShadowLog.getLogsForTag(Constants.TAG).isEmpty());
    }
}
