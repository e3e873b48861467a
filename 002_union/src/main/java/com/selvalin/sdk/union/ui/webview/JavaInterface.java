/*
 * Connects a pay page's JavaScript to the native pay flow. quit and pay forward to whichever
 * screen was registered through the setters. pay parses the page's JSON and maps its numeric type
 * to a PayFactory.PayType, then forwards the whole JSON object. Bad JSON or an unknown type is
 * only logged, so the page gets no answer.
 */
package com.selvalin.sdk.union.ui.webview;

import android.webkit.JavascriptInterface;

import com.selvalin.sdk.union.common.Constants;
import com.selvalin.sdk.union.common.Log;
import com.selvalin.sdk.union.pay.PayFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The JavaScript bridge of the SDK's web view, added as "android". A page reads the order's
 * parameters with android.getPayParams(), closes its screen with android.quit() and chooses a pay
 * type with android.pay('{"type": 1, ...}'), the type one of Constants.Pay.Type.
 */
public class JavaInterface {
    /**
     * Static and shared by every bridge instance, so a later setPayParams call also changes what
     * an already open page reads on its next getPayParams.
     */
    private static String payParams;

    private QuitInterface quitInterface;
    private WebPayInterface webPayInterface;

    /**
     * The screen a page can close.
     */
    public interface QuitInterface {
        void onQuit();
    }

    /**
     * The screen that pays with the type a page chose.
     */
    public interface WebPayInterface {
        void onWebPay(PayFactory.PayType payType, JSONObject params);
    }

    /**
     * The order's parameters as a JSON object, set by PayManager before the pay page opens.
     */
    public static void setPayParams(String params) {
        payParams = params;
    }

    /**
     * Called from JavaScript on the web view's bridge thread, not the UI thread; it returns null
     * until setPayParams has run.
     */
    @JavascriptInterface
    public String getPayParams() {
        return payParams;
    }

    public void setQuitInterface(QuitInterface quitInterface) {
        this.quitInterface = quitInterface;
    }

    public void setWebPayInterface(WebPayInterface webPayInterface) {
        this.webPayInterface = webPayInterface;
    }

    @JavascriptInterface
    public void quit() {
        Log.i("JavaInterface quit");
        // setQuitInterface has to be called before a page calls quit.
        quitInterface.onQuit();
    }

    @JavascriptInterface
    public void pay(String params) {
        Log.i("JavaInterface pay, params: " + params);
        try {
            JSONObject json = new JSONObject(params);
            // optInt returns 0 when the type key is missing or not a number, and such a value ends
            // in the default case unless it matches a type constant.
            PayFactory.PayType payType = getPayType(json.optInt(Constants.Pay.PAY_TYPE));
            if (payType == null) {
                Log.e("JavaInterface pay, invalid pay type");
                return;
            }
            // The whole JSON, type included, goes to the screen as the pay parameters.
            webPayInterface.onWebPay(payType, json);
        } catch (JSONException e) {
            Log.e("JavaInterface pay, invalid params: " + e.getMessage());
        }
    }

    private PayFactory.PayType getPayType(int type) {
        switch (type) {
            case Constants.Pay.Type.ALIPAY:
                return PayFactory.PayType.ALIPAY;
            case Constants.Pay.Type.WANYIN_PAY:
                return PayFactory.PayType.WANYIN_PAY;
            case Constants.Pay.Type.UNION_PAY:
                return PayFactory.PayType.UNION_PAY;
            case Constants.Pay.Type.TEN_PAY:
                return PayFactory.PayType.TEN_PAY;
            case Constants.Pay.Type.YIBAO_PAY:
                return PayFactory.PayType.YIBAO_PAY;
            case Constants.Pay.Type.WEIXIN_PAY:
                return PayFactory.PayType.WEIXIN_PAY;
            default:
                return null;
        }
    }
}
