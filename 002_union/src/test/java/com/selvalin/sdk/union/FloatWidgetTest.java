/*
 * Drives the float widget end to end on Robolectric against stub account and float-setting
 * servers. A real login creates the widget, the server switches decide which rows show, and touch
 * events are dispatched straight to the icon. The steps depend on order, since each click, drag
 * and lifecycle call changes the widget state that the next assertion reads.
 */
package com.selvalin.sdk.union;

import static com.selvalin.sdk.union.TestScreens.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.selvalin.sdk.stubs.AccountServer;
import com.selvalin.sdk.stubs.FloatSettingServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FloatWidgetTest {
    /**
     * U6: after login the widget shows the rows the server allows, each row opens its page, a drag
     * snaps it to the nearer edge, and it follows the game's pause, stop, resume and destroy.
     */
    @Test
    public void widgetFollowsServerSettingsAndGame() throws Exception {
        Activity game = TestScreens.start();
        // Only the gift switch is set on; the account row is expected visible without any switch,
        // and every other row is expected to stay gone.
        FloatSettingServer.set("gift", true);
        FloatSettingServer.set("home_page", false);
        AccountServer.addAccount("player03", "secret03", "13800138003");
        assertEquals(0, TestScreens.login(game, "player03", "secret03").code);

        View widget = TestScreens.floatWidget();
        assertEquals(View.VISIBLE, widget.getVisibility());
        // Only the gift row is polled, because it appears only once the server's answer has
        // arrived; the other rows are checked at once.
        TestGame.waitUntil(() -> row(widget, "gift").getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, row(widget, "account").getVisibility());
        assertEquals(View.GONE, row(widget, "website").getVisibility());
        assertEquals(View.GONE, row(widget, "activity").getVisibility());
        assertEquals(View.GONE, row(widget, "new_game").getVisibility());

        // The account and gift rows open pages whose user parameters are followed by a fresh UUID,
        // matched by regex; the activity and website rows open the same page with no UUID.
        String user = "appid=test-app&uid=player03";
        row(widget, "account").performClick();
        assertTrue(page().matches("https://center\\.example/index/index\\?" + user + "&uuid=[-0-9a-f]{36}"));
        row(widget, "gift").performClick();
        assertTrue(page().matches("https://forum\\.example/\\?" + user + "&uuid=[-0-9a-f]{36}"));
        // performClick runs the listener even on a GONE row, so the hidden rows' targets are
        // tested too.
        row(widget, "activity").performClick();
        assertEquals("https://forum.example/?" + user, page());
        row(widget, "website").performClick();
        assertEquals("https://forum.example/?" + user, page());

        View icon = widget.findViewById(TestScreens.id("jh_widget_image_btn_float"));
        // The display width in pixels; the two snap targets are 0 and this width.
        int width = ((WindowManager) game.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        View strip = widget.findViewById(TestScreens.id("jh_widget_content_layout"));
        // A drop at three quarters of the width snaps x to the right edge, and one at a quarter
        // snaps it to 0; with width 320, drops at 240 and 80 give 320 and 0.
        drag(icon, width * 3 / 4, 100);
        assertEquals(width, ((WindowManager.LayoutParams) widget.getLayoutParams()).x);
        drag(icon, width / 4, 100);
        assertEquals(0, ((WindowManager.LayoutParams) widget.getLayoutParams()).x);
        // a drag is no tap: the detail strip opens only on a tap
        assertEquals(View.GONE, strip.getVisibility());
        // A drop at (10, 10), the same point as the press, counts as a tap and opens the strip.
        drag(icon, 10, 10);
        assertEquals(View.VISIBLE, strip.getVisibility());

        // Pause and stop hide the widget as INVISIBLE, keeping it attached, and resume shows it
        // again; only destroy removes it, after which floatWidget returns null.
        UnionSDK.getInstance().onPause(game);
        assertEquals(View.INVISIBLE, widget.getVisibility());
        UnionSDK.getInstance().onResume(game);
        assertEquals(View.VISIBLE, widget.getVisibility());
        UnionSDK.getInstance().onStop(game);
        assertEquals(View.INVISIBLE, widget.getVisibility());
        UnionSDK.getInstance().onResume(game);
        assertEquals(View.VISIBLE, widget.getVisibility());
        UnionSDK.getInstance().onDestroy(game);
        assertNull(TestScreens.floatWidget());

        // the next login, from a new game activity, shows it again
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(0, TestScreens.login(next, "player03", "secret03").code);
        assertNotNull(TestScreens.floatWidget());
    }

    private static View row(View widget, String name) {
        return widget.findViewById(TestScreens.id("jh_widget_content_layout_" + name));
    }

    /**
     * Takes the icon at (10, 10) and lets it go at (x, y), screen coordinates; the finger stays
     * on the icon, 10 px into it.
     */
    private static void drag(View icon, int x, int y) {
        // All three events share one timestamp; TestGame.idle afterwards lets posted work run
        // before the caller asserts.
        long now = SystemClock.uptimeMillis();
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 10, 10}, {MotionEvent.ACTION_MOVE, x, y},
                {MotionEvent.ACTION_UP, x, y}}) {
            MotionEvent event = MotionEvent.obtain(now, now, step[0], step[1], step[2], 0);
            // setLocation moves only the view-relative point, while the raw point keeps the x and
            // y given to obtain.
            event.setLocation(10, 10);
            icon.dispatchTouchEvent(event);
            // Recycled after dispatch, since obtain takes its events from a pool.
            event.recycle();
        }
        TestGame.idle();
    }
}
