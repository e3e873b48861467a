package com.selvalin.game.example;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvalin.sdk.stubs.AccountServer;
import com.selvalin.sdk.stubs.FloatSettingServer;
import com.selvalin.sdk.stubs.StatisticsServer;
import com.selvalin.sdk.union.ui.ActivityContainer;
import com.selvalin.sdk.union.ui.LoginFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Runs the example game under Robolectric with the stand-in servers, and prints what the SDK
 * reports: init's code and the screen it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        StatisticsServer.start();
        AccountServer.start();
        FloatSettingServer.start();

        Activity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        String reports = "";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(GameActivity.TAG)) {
            System.out.println("game: SDK reports " + item.msg);
            reports += item.msg + "\n";
        }

        // The SDK also asks for READ_PHONE_STATE (an intent without a component): skip it.
        Intent started = shadowOf(game).getNextStartedActivity();
        // Each getNextStartedActivity call takes the oldest started intent off the list, so this
        // loop relies on one of those intents naming a component.
        while (started.getComponent() == null) {
            started = shadowOf(game).getNextStartedActivity();
        }
        Activity screen = Robolectric.buildActivity(ActivityContainer.class, started).setup().get();
        // Runs the work queued on the main looper, such as a fragment transaction committed during
        // setup, so that findFragmentById can see the fragment.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = screen.getFragmentManager().findFragmentById(screen.getResources()
                .getIdentifier("jh_container_layout_main_frame", "id", screen.getPackageName()));
        System.out.println("SDK shows: " + started.getComponent().getClassName() + " with "
                + shown.getClass().getSimpleName() + ":" + texts(shown.getView()));
        System.out.println("Next, the player types a user name and password and taps 登录 (login), or taps"
                + " 快速注册 (quick sign-up); on login code 0 the game calls enterServer.");

        assertTrue(reports.contains("init: 64"));
        assertTrue(shown instanceof LoginFragment);
    }

    /**
     * The texts (or, where empty, the hints) of the text views under view, in layout order.
     */
    private static String texts(View view) {
        String out = "";
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // A TextView with empty text falls back to its hint, and with neither it adds nothing.
            // For example, a group holding a label "Login" and an empty field hinting "Password"
            // gives " [Login] [Password]".
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            out = shown == null || shown.length() == 0 ? "" : " [" + shown + "]";
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out += texts(group.getChildAt(i));
            }
        }
        return out;
    }
}
