/*
 * IPay is the base of the payment handlers: it gives no-op invokePay and onActivityResult methods
 * for subclasses to override and a payCallback field for them to set. Its nested PayAction
 * singleton sends the shared order request. It serializes the order map and device extras, signs
 * them with an MD5 over a fixed-order string that includes the app key, and posts the form to a
 * URL chosen by pay type. The JSON reply becomes GET_ORDER_SUCCESS with an order string,
 * GET_ORDER_FAIL, or PAY_NET_WORK_ERROR.
 */
package com.selvalin.sdk.union.pay.product;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import com.selvalin.sdk.union.SDKManager;
import com.selvalin.sdk.union.common.Constants;
import com.selvalin.sdk.union.common.Log;
import com.selvalin.sdk.union.common.SdkInfo;
import com.selvalin.sdk.union.iapi.ICallback;
import com.selvalin.sdk.union.network.AsyncHttpClientInstance;
import com.selvalin.sdk.union.pay.PayParams;
import com.selvalin.sdk.union.util.Cryptography;
import com.selvalin.sdk.union.util.HttpParam;
import com.selvalin.sdk.union.common.TimeUtil;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;

import org.json.JSONObject;

public class IPay {
    public static final String TAG = "YOUYUN";

    /**
     * Subclasses set this in invokePay and read it when their asynchronous results arrive, and it
     * stays null until then.
     */
    protected ICallback payCallback = null;

    /**
     * Empty here, so a subclass that doesn't override it never reports to the callback.
     */
    public void invokePay(final Activity context, final HashMap<String, Object> params, final ICallback callback) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
  
    public static class PayAction {
        private static PayAction instance = new PayAction();

        private PayAction() {
        }

        public static PayAction getInstance() {
            return instance;
        }

        public void requestOrder(Activity context, final int payType, HashMap<String, Object> params,
                                 final ICallback callback) {
            Log.i("IPay, requestOrder, params from web: " + params);

            // One time value feeds both the signed message and the time form field, so the two
            // always agree.
            String time = TimeUtil.unixTimeString();
            String appID = SdkInfo.getInstance().getAppId();
            String message = "";

            //额外的参数
            HashMap<String, Object> extraData = getExtraParam();
            // Each map is encoded once, and those exact strings are both hashed and sent, so the
            // form values match the signed text.
            String extraString = HttpParam.map2JsonURLEncodeString(extraData);
            String orderString = HttpParam.map2JsonURLEncodeString(params);
            try {
                // The field order is fixed as order_data, extra_data, jh_app_id, jh_sign, time.
                // The app key fills jh_sign only in the hashed text and is never put in the form.
                message = PayParams.ORDER_DATA + "=" + orderString + "&" + PayParams.EXTRA_DATA
                        + "=" + extraString + "&" + PayParams.APP_ID + "="
                        + appID + "&" + "jh_sign" + "=" + SDKManager.getInstance().getAppKey() + "&" + PayParams.TIME + "=" + time;
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("requestOrder error: " + e.getMessage());
                // If building the message throws, the method returns without calling the callback,
                // so the caller gets no result.
                return;
            }
            String sign = Cryptography.md5(message);

            RequestParams requestParams = new RequestParams();
            requestParams.put(PayParams.EXTRA_DATA, extraString);
            requestParams.put(PayParams.ORDER_DATA, orderString);
            requestParams.put(PayParams.SIGN, sign);
            requestParams.put(PayParams.TYPE, payType);
            requestParams.put(PayParams.APP_ID, appID);
            requestParams.put(PayParams.TIME, time);

            Log.i("orderParams: " + params);
            Log.i("extraParams: " + extraData);
            Log.i("requestParams: " + requestParams);
            Log.i("sign: " + sign);

            // payType is sent twice: as the type form field and as the last URL path segment.
            AsyncHttpClientInstance.post("https://pay.example/api/request/" + payType,
                    requestParams, new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            Log.i("requestOrder, server response: " + response);

                            try {
                                // A missing ret reads as CODE_FAIL, so only an explicit CODE_OK
                                // counts as success.
                                int ret = response.optInt("ret", Constants.Server.CODE_FAIL);
                                if (ret == Constants.Server.CODE_OK) {
                                    JSONObject data = new JSONObject();
                                    // getString throws if content is absent, and the catch below
                                    // turns that into GET_ORDER_FAIL.
                                    data.put("order", response.getString("content"));
                                    callback.onFinished(Constants.Pay.GET_ORDER_SUCCESS, data);
                                } else {
                                    callback.onFinished(Constants.Pay.GET_ORDER_FAIL, null);
                                }
                            } catch (Exception e) {
                                callback.onFinished(Constants.Pay.GET_ORDER_FAIL, null);
                            }
                        }

                        // Both failure overloads report PAY_NET_WORK_ERROR, whether the error body
                        // came back as text or as JSON.
                        @Override
                        public void onFailure(int statusCode, Header[] headers, String errorBody, Throwable error) {
                            error.printStackTrace();
                            Log.e("connect to server fail, header: " + headers + "\n, errorBody: " + errorBody + ", exception: " + error.getMessage());
                            callback.onFinished(Constants.Pay.PAY_NET_WORK_ERROR, null);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject errorResponse) {
                            Log.e("connect to server fail, response: " + errorResponse + ", exception: " + error.getMessage());
                            callback.onFinished(Constants.Pay.PAY_NET_WORK_ERROR, null);
                        }
                    });
        }

        /**
         * Rebuilt on every request, so each value is whatever the SDKManager and SdkInfo getters
         * return at that moment.
         */
        public HashMap<String, Object> getExtraParam() {
            HashMap<String, Object> extraData = new HashMap<String, Object>();
            extraData.put(PayParams.EXTRA_PARAM.CHANNEL_ID, SDKManager.getInstance().getChannelId());
            extraData.put(PayParams.EXTRA_PARAM.SDK_VERSION, SdkInfo.VERSION);
            extraData.put(PayParams.EXTRA_PARAM.IMEI, SDKManager.getInstance().getIMEI());
            extraData.put(PayParams.EXTRA_PARAM.DEVICE_ID, SDKManager.getInstance().getDeviceId());
            extraData.put(PayParams.EXTRA_PARAM.IP_ADDRESS, SDKManager.getInstance().getLocalIpAddress());
            extraData.put(PayParams.EXTRA_PARAM.ANDROID_SDK_LEVEL, SDKManager.getInstance().getAndroidSDKLevel());
            extraData.put(PayParams.EXTRA_PARAM.ANDROID_VERSION, SDKManager.getInstance().getAndroidVersion());
            Log.d("==== IPay getExtraParam: " + extraData);
            return extraData;
        }

        /**
         * Returns orderData unchanged and does not use the context.
         */
        public Bundle getOrderParam(final Activity context, final Bundle orderData) {
            return orderData;
        }
    }
}
