/*
 * Checks the quit dialog and the SDK's web pages with a signed-in player, using the screens
 * through TestScreens as a player would. Each test starts the game with the account servers, adds
 * its own player to AccountServer and logs in. The quit dialog is an ActivityContainer opened with
 * ActionType.QUIT. Its answers land in one Result shared by every opening, so that Result's code
 * is always the latest answer.
 */
package com.selvalin.sdk.union;

import static com.selvalin.sdk.union.TestScreens.click;
import static com.selvalin.sdk.union.TestScreens.open;
import static com.selvalin.sdk.union.TestScreens.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.selvalin.sdk.stubs.AccountServer;
import com.selvalin.sdk.union.TestScreens.Result;
import com.selvalin.sdk.union.ui.ActionType;
import com.selvalin.sdk.union.ui.ActivityContainer;
import com.selvalin.sdk.union.ui.webview.WebViewActivity;
import com.selvalin.sdk.union.ui.webview.WebViewActivityManager;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Both tests share this class's JVM and so one SDK instance; NAME_ASCENDING makes the quit test
 * run before the web-page test.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class QuitTest {

    /**
     * U7: continue closes the quit dialog; its gift and activity rows open their pages; quit gives
     * 27, removes the float widget and reports EXIT.
     */
    @Test
    public void a_quitGives27AndReportsExit() throws Exception {
        Activity game = TestScreens.start();
        AccountServer.addAccount("player04", "secret04", "13800138004");
        Result login = TestScreens.login(game, "player04", "secret04");
        assertEquals(0, login.code);
        // The login adds the float widget, which the quit below must remove.
        assertNotNull(TestScreens.floatWidget());

        // This one Result is used for all three dialogs; after continue and after back it stays
        // -1, because neither calls the callback.
        Result result = new Result();
        ActivityController<ActivityContainer> dialog = open(game, ActionType.QUIT, result);
        click(dialog.get(), "jh_quit_btn_continue");
        assertTrue(dialog.get().isFinishing());
        assertEquals(-1, result.code);
        // close takes the finished dialog to onDestroy before the next one opens.
        TestScreens.close(dialog);
        // back closes it as continue does, and tells the login callback nothing
        dialog = open(game, ActionType.QUIT, result);
        dialog.get().onBackPressed();
        assertTrue(dialog.get().isFinishing());
        assertEquals(-1, result.code);
        assertEquals(0, login.code);
        TestScreens.close(dialog);

        dialog = open(game, ActionType.QUIT, result);
        // The signed-in user's query part. The gift page adds the device id from SDKManager; the
        // activity page does not.
        String user = "appid=test-app&uid=player04";
        click(dialog.get(), "jh_quit_layout_gift");
        // page() waits for the next started activity and takes it, so each click's page is read
        // once.
        assertEquals("https://forum.example/?" + user + "&uuid=" + SDKManager.getInstance().getDeviceId(), page());
        click(dialog.get(), "jh_quit_layout_activity");
        assertEquals("https://forum.example/?" + user, page());
        click(dialog.get(), "jh_quit_btn_quit");
        assertEquals(27, result.code);
        assertTrue(dialog.get().isFinishing());
        assertNull(TestScreens.floatWidget());
        // statistic waits until the EXIT event reaches StatisticsServer, so the report need not
        // have been sent by the time the click returns.
        assertTrue(TestGame.statistic("EXIT").has("DURATION"));
    }

    /**
     * U11: the web pages 65 to 69 carry the signed-in user and the device, and the web view loads
     * the URL it is started with.
     */
    @Test
    public void b_webPagesCarryUserAndDevice() throws Exception {
        Activity game = TestScreens.start();
        AccountServer.addAccount("player05", "secret05", null);
        assertEquals(0, TestScreens.login(game, "player05", "secret05").code);
        // player05 has no phone, so the login opens the bind-phone page. Taking it here keeps it
        // out of the loop's reads.
        assertEquals("https://center.example/index/bindTel?bind_type=1&user_name=player05", page());

        String user = "appid=test-app&uid=player05";
        String device = "&uuid=" + SDKManager.getInstance().getDeviceId();
        Bundle params = new Bundle();
        params.putString("user_name", "player05");
        // Indexed by type - 65: 65 is the center page with the device, 66 is the bind-phone page,
        // 67 and 68 are the forum with the user, and 69 adds the device.
        String[] urls = {"https://center.example/index/index?" + user + device,
                "https://center.example/index/bindTel?bind_type=1&user_name=player05",
                "https://forum.example/?" + user, "https://forum.example/?" + user,
                "https://forum.example/?" + user + device};
        for (int type = 65; type <= 69; type++) {
            WebViewActivityManager.getInstance().startWebViewActivity(game, type, params, null);
            assertEquals(urls[type - 65], page());
        }

        Intent intent = new Intent(game, WebViewActivity.class).putExtra(WebViewActivity.PARAM_URL, urls[0]);
        Activity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // The content view's first child is the page layout, and its second child is the WebView;
        // a change to that layout breaks these indexes.
        ViewGroup page = (ViewGroup) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        WebView view = (WebView) page.getChildAt(1);
        // The shadow records the last URL loadUrl was given.
        assertEquals(urls[0], shadowOf(view).getLastLoadedUrl());
    }
}
