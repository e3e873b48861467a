/*
 * Pays through the Alipay SDK. invokePay asks the server for an order string through PayAction.
 * invokeAlipay then runs PayTask.pay on a new thread and posts the raw result to payHandler. The
 * handler parses that result with PayResult and reports PAY_SUCCESS, PAY_INPROGRESS or PAY_FAIL to
 * payCallback.
 */
package com.selvalin.sdk.union.pay.product;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.selvalin.sdk.union.common.Constants;
import com.selvalin.sdk.union.common.Log;
import com.selvalin.sdk.union.iapi.ICallback;
import com.selvalin.sdk.union.util.alipay.PayResult;

import java.util.HashMap;

import org.json.JSONObject;

public class AliPay extends IPay {

    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;

    /**
     * Built with the no-argument constructor, so it is bound to the Looper of the thread that
     * creates this AliPay, and the worker thread's result is handled there.
     */
    private Handler payHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    PayResult payResult = new PayResult((String) msg.obj);
                    Log.d("alipay payResult: " + payResult);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Log.d("alipay success");
                        payCallback.onFinished(Constants.Pay.PAY_SUCCESS, null);
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        Log.d("alipay in process");
                        payCallback.onFinished(Constants.Pay.PAY_INPROGRESS, null);
                    } else {
                        Log.d("alipay fail");
                        payCallback.onFinished(Constants.Pay.PAY_FAIL, null);
                    }
                    break;
                // Nothing in this class sends SDK_CHECK_FLAG, and this branch only logs.
                case SDK_CHECK_FLAG:
                    Log.d("alipay, check result");
                    break;
                default:
                    Log.d("alipay fail.");
                    break;
            }
        }
    };

    @Override
    public void invokePay(final Activity context, HashMap<String, Object> params, final ICallback callback) {
        Log.i(getClass().getSimpleName() + ", invokePay, params: " + params);
        // Stored before the order request, so both the order callback and payHandler report to the
        // same caller.
        payCallback = callback;
        PayAction.getInstance().requestOrder(context, Constants.Pay.Type.ALIPAY, params, new ICallback() {
            @Override
            public void onFinished(int retCode, JSONObject data) {
                Log.i(AliPay.class.getSimpleName() + ", requestOrder, retCode: " + retCode + ", data: " + data);
                switch (retCode) {
                    case Constants.Pay.GET_ORDER_SUCCESS: {
                        // "order" holds the server's content field as wrapped by PayAction, and
                        // this string goes unchanged to PayTask.
                        String payInfo = data.optString("order");
                        invokeAlipay(context, payInfo);
                    }
                    break;
                    case Constants.Pay.GET_ORDER_FAIL:
                        payCallback.onFinished(Constants.Pay.PAY_FAIL, null);
                        break;
                    default:
                        // Any other code, such as PAY_NET_WORK_ERROR from PayAction, is reported
                        // as a network error.
                        payCallback.onFinished(Constants.Pay.PAY_NET_WORK_ERROR, null);
                }
            }
        });
    }

    private void invokeAlipay(final Activity context, final String payInfo) {
        Log.i(getClass().getSimpleName() + ", invokeAlipay, payInfo: " + payInfo);
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(context);
                // pay() is synchronous, so it runs on this worker thread and returns its result
                // string only when the Alipay flow ends.
                String result = alipay.pay(payInfo);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Alipay results arrive through payHandler, so activity results are ignored here.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

}
