/*
 * Drives a pay from the game's onPay call to its callback. The intent onPay starts is run as a
 * WebViewActivity. WebViewBase.getJavaInterface() is then called the way the page's script would
 * call it, and PayOrderServer, PayTask and PayPlugin answer the order and the payment. The codes
 * list collects every retCode the pay callback receives, and result waits for the oldest code and
 * removes it, so each pay attempt is matched by exactly one result call. Every test calls onPay
 * first, since it starts the game and PayOrderServer and sets page.
 */
package com.selvalin.sdk.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alipay.sdk.app.PayTask;
import com.selvalin.sdk.stubs.PayOrderServer;
import com.selvalin.sdk.stubs.StubServers;
import com.selvalin.sdk.union.ui.webview.WebViewActivity;
import com.selvalin.sdk.union.ui.webview.WebViewBase;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.activity.PayPluginActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/**
 * U8: onPay opens the pay page; the page's choice of a pay type, made through the bridge, gets an
 * order from the pay-order stand-in and pays with it; the result reaches the game's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * Filled on the main looper by the pay callback and drained by result in arrival order; an
     * empty list means no callback ran.
     */
    private final List<Integer> codes = new ArrayList<>();
    /**
     * The WebViewActivity built from onPay's intent; the tests read its started activities, its
     * results and whether it is finishing.
     */
    private Activity page;

    /**
     * The pay page, opened by the game's onPay with these order parameters.
     */
    private Intent onPay(HashMap<String, Object> params) throws Exception {
        Activity game = TestGame.start();
        PayOrderServer.start("test-app", "test-key");
        // The callback records only the code and drops the data.
        UnionSDK.getInstance().onPay(game, params, (retCode, data) -> codes.add(retCode));
        // getNextStartedActivity takes the intent off the shadow's queue, so a later read of the
        // same game sees only activities started after it.
        Intent intent = shadowOf(game).getNextStartedActivity();
        // setup takes the page through create, start and resume, as it would be on screen, before
        // choose calls the bridge.
        page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        return intent;
    }

    /**
     * Each call builds a new map, so a test may remove keys without touching the others. total_fee
     * 600, exchange_rate 10 and the product reappear in the page URL and in the order that
     * PayOrderServer receives.
     */
    private static HashMap<String, Object> order() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("total_fee", 600);
        params.put("product", "60 gems");
        params.put("exchange_rate", 10);
        params.put("cp_trade_no", "T-1001");
        params.put("product_id", "gems60");
        params.put("server_id", "s1");
        params.put("app_role_id", "r7");
        params.put("app_role_name", "Hero");
        params.put("access_token", "tok");
        params.put("notify_url", "http://game.example/notify");
        params.put("type", 1);
        return params;
    }

    /**
     * The page's choice of a pay type, as its script makes it.
     */
    private void choose(int type) {
        // Builds the JSON the bridge's pay takes; for example, type 1 gives {"type":1}.
        WebViewBase.getJavaInterface().pay("{\"type\":" + type + "}");
    }

    private int result() throws Exception {
        // Pay answers reach the callback only after the main looper runs, so waitUntil idles it
        // until a code arrives or 40 s pass.
        TestGame.waitUntil(() -> !codes.isEmpty());
        // Taking the head lets the Alipay loop read exactly one code per attempt.
        return codes.remove(0);
    }

    @Test
    public void alipayPaysTheServersOrder() throws Exception {
        String url = onPay(order()).getStringExtra(WebViewActivity.PARAM_URL);
        // The query begins with type, exchange_rate, total_fee and product in that order, and the
        // space in "60 gems" is encoded as %20. Only this prefix is fixed; later parameters are
        // not checked.
        assertTrue(url, url.startsWith("https://union-pay.example/index/pay?type=1&exchange_rate=10&total_fee=600&product=60%20gems&"));
        // What the page's script reads back: the game's order parameters plus the app id that
        // SDKManager takes from the host manifest.
        JSONObject pageParams = new JSONObject(WebViewBase.getJavaInterface().getPayParams());
        assertEquals("T-1001", pageParams.getString("cp_trade_no"));
        assertEquals("test-app", pageParams.getString("app_id"));

        // Three attempts on the same page, each making a new order request. PayTask.answerNext
        // sets what the next Alipay call returns: "8000" gives 35, null gives 33 and "9000" gives
        // 32.
        for (String status : Arrays.asList("8000", null, "9000")) {
            PayTask.answerNext(status);
            choose(1);
            assertEquals(status == null ? 33 : status.equals("8000") ? 35 : 32, result());
        }
        // The last* values come from the third attempt; all three sent type 1 and the same order.
        assertEquals(1, PayOrderServer.lastType());
        assertEquals("60 gems", PayOrderServer.lastOrder().getString("product"));
        assertEquals("T-1001", PayOrderServer.lastOrder().getString("cp_trade_no"));
        // The channel id from the host manifest is sent as jh_channel in the request's extra
        // block.
        assertEquals("test-channel", PayOrderServer.lastExtra().getString("jh_channel"));
        // The content PayOrderServer returned goes to Alipay unchanged, and it carries the game's
        // trade number as out_trade_no.
        assertEquals(PayOrderServer.lastContent(), PayTask.lastOrderInfo());
        assertTrue(PayTask.lastOrderInfo().contains("out_trade_no=\"T-1001\""));
    }

    @Test
    public void wechatH5PaysThroughThePlugin() throws Exception {
        onPay(order());
        // PayPlugin.answerNext sets the plugin's answer: null gives 33 and "success" gives 32.
        for (String answer : Arrays.asList(null, "success")) {
            PayPlugin.answerNext(answer);
            choose(6);
            // A one-element array lets the lambda keep the intent it found.
            IntentForResult[] started = new IntentForResult[1];
            TestGame.waitUntil(() -> {
                // Each call takes one entry off the queue, so entries with another request code
                // are passed over while waiting.
                started[0] = shadowOf(page).getNextStartedActivityForResult();
                return started[0] != null && started[0].requestCode == PayPlugin.REQUEST_CODE;
            });
            // Building PayPluginActivity runs the plugin, which sets its result. receiveResult
            // hands that code and intent back to the page as its activity result.
            Activity plugin = Robolectric.buildActivity(PayPluginActivity.class, started[0].intent).setup().get();
            shadowOf(page).receiveResult(started[0].intent, shadowOf(plugin).getResultCode(),
                    shadowOf(plugin).getResultIntent());
            assertEquals(answer == null ? 33 : 32, result());
        }
        assertEquals(6, PayOrderServer.lastType());
        // The plugin request's token id is the content the order server returned.
        assertEquals(PayOrderServer.lastContent(), PayPlugin.lastRequest().getTokenId());
        assertEquals("T-1001", PayOrderServer.lastOrder().getString("cp_trade_no"));
    }

    /**
     * TenPay, WanyinPay and YibaoPay are one H5Pay with their own order types.
     */
    @Test
    public void tenPayOpensTheOrdersPayPage() throws Exception {
        onPay(order());
        choose(4);
        Intent[] next = new Intent[1];
        // The page starts a second WebViewActivity whose URL is the order's own pay page, built
        // from type 4 and the trade number.
        TestGame.waitUntil(() -> (next[0] = shadowOf(page).getNextStartedActivity()) != null);
        assertEquals(WebViewActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("https://pay.example/h5/4?order=T-1001", next[0].getStringExtra(WebViewActivity.PARAM_URL));
        assertEquals(4, PayOrderServer.lastType());
        // Opening a pay page is not a result, so the callback has received nothing.
        assertTrue(codes.isEmpty());
    }

    @Test
    public void refusedOrderGives33() throws Exception {
        HashMap<String, Object> params = order();
        // Without cp_trade_no the order still reaches PayOrderServer, as lastOrder shows, and the
        // refusal reaches the game as 33.
        params.remove("cp_trade_no");
        onPay(params);
        choose(1);
        assertEquals(33, result());
        // The server receives total_fee as the string "600", although the game passed the int 600.
        assertEquals("600", PayOrderServer.lastOrder().getString("total_fee"));
    }

    @Test
    public void unreachableServerGives36() throws Exception {
        onPay(order());
        // Stopping the servers after onPay leaves the page open, so only the order request fails,
        // and that failure is given as 36.
        StubServers.stop();
        choose(6);
        assertEquals(36, result());
    }

    @Test
    public void unionPayIsNotSupported() throws Exception {
        onPay(order());
        // Type 3 is turned down on the device with a toast, and the callback is never called.
        choose(3);
        assertEquals("不支持的支付类型", ShadowToast.getTextOfLatestToast());
        assertTrue(codes.isEmpty());
    }

    @Test
    public void pageClosesItsScreen() throws Exception {
        onPay(order());
        // A quit from the page's script finishes the pay page itself.
        WebViewBase.getJavaInterface().quit();
        assertTrue(page.isFinishing());
    }
}
