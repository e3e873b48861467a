/*
 * Runs a pay by asking the server for an order and, on success, opening the order's URL in the
 * SDK's web view. Subclasses only choose the order type given to the constructor, which
 * requestOrder receives along with the caller's parameters. The callback is stored in payCallback
 * before the request starts, so the asynchronous answer reports to the callback of the latest
 * invokePay.
 */
package com.selvalin.sdk.union.pay.product;

import android.app.Activity;

import com.selvalin.sdk.union.common.Constants;
import com.selvalin.sdk.union.common.Log;
import com.selvalin.sdk.union.iapi.ICallback;
import com.selvalin.sdk.union.ui.webview.WebViewActivityManager;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * A pay whose order is the URL of an H5 pay page, which opens in the SDK's web view. The page
 * itself takes the payment; only a refused order (33) or a network error (36) reaches the callback.
 */
public abstract class H5Pay extends IPay {
    /**
     * The order type of Constants.Pay.Type.
     */
    private final int payType;

    protected H5Pay(int payType) {
        this.payType = payType;
    }

    @Override
    public void invokePay(final Activity context, HashMap<String, Object> params, final ICallback callback) {
        Log.i(getClass().getSimpleName() + ", invokePay, params: " + params);
        payCallback = callback;
        PayAction.getInstance().requestOrder(context, payType, params, new ICallback() {
            @Override
            public void onFinished(int retCode, JSONObject data) {
                Log.i(H5Pay.this.getClass().getSimpleName() + ", requestOrder, retCode: " + retCode + ", data: " + data);
                switch (retCode) {
                    case Constants.Pay.GET_ORDER_SUCCESS:
                        // The "order" field holds the page URL; payCallback is handed to the web
                        // view manager rather than called here.
                        WebViewActivityManager.getInstance().startWebViewActivity(context, data.optString("order"), payCallback);
                        break;
                    case Constants.Pay.GET_ORDER_FAIL:
                        payCallback.onFinished(Constants.Pay.PAY_FAIL, null);
                        break;
                    // Any code other than the two order results maps to PAY_NET_WORK_ERROR.
                    default:
                        payCallback.onFinished(Constants.Pay.PAY_NET_WORK_ERROR, null);
                }
            }
        });
    }
}
