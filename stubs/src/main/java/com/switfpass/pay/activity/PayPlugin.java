package com.switfpass.pay.activity;

import android.app.Activity;
import android.content.Intent;

import com.switfpass.pay.bean.RequestMsg;

/**
 * Billing stand-in for the WeChat H5 pay plugin's PayPlugin, which no registry serves. Like the
 * real plugin, unifiedH5Pay starts the plugin's screen for a result, which ends in the calling
 * activity's onActivityResult with an Intent whose extra "resultCode" is "success" when paid. The
 * stand-in screen, PayPluginActivity, returns at once and takes no payment: its resultCode is
 * "fail" unless a test's own answerNext call chose the code of the next pay ("success" for paid);
 * that choice serves one pay only. A host declares PayPluginActivity in its manifest.
 * Under Robolectric, which does not run a started activity by itself, a test takes the started
 * intent from shadowOf(activity).getNextStartedActivityForResult() (the one whose requestCode is
 * REQUEST_CODE: earlier starts come first), runs it with
 * Robolectric.buildActivity(PayPluginActivity.class, intent).setup(), and hands that activity's
 * result back with shadowOf(activity).receiveResult(intent, resultCode, resultIntent).
 */
public class PayPlugin {
    public static final int REQUEST_CODE = 0x5750;
    static final String RESULT_CODE = "resultCode";

    private static volatile String nextResultCode;
    private static volatile RequestMsg lastRequest;

    /**
     * The resultCode of the next pay only.
     */
    public static void answerNext(String resultCode) {
        nextResultCode = resultCode;
    }

    /**
     * The request of the last pay, or null.
     */
    public static RequestMsg lastRequest() {
        return lastRequest;
    }

    public static void unifiedH5Pay(Activity activity, RequestMsg msg) {
        lastRequest = msg;
        String resultCode = nextResultCode == null ? "fail" : nextResultCode;
        nextResultCode = null;
        Intent intent = new Intent(activity, PayPluginActivity.class);
        intent.putExtra(RESULT_CODE, resultCode);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
