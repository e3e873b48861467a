/*
 * Pays through PayPlugin's WAP flow. invokePay gets an order token from PayAction and opens
 * PayPlugin.unifiedH5Pay with it. The outcome comes back as an activity result that the host
 * forwards through PayManager to onActivityResult. There the resultCode extra, not the resultCode
 * parameter, decides success or failure.
 */
package com.selvalin.sdk.union.pay.product;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.selvalin.sdk.union.common.Constants;
import com.selvalin.sdk.union.common.Log;
import com.selvalin.sdk.union.iapi.ICallback;
import com.switfpass.pay.MainApplication;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.bean.RequestMsg;

import java.util.HashMap;

import org.json.JSONObject;

public class WXPay extends IPay {

   @Override
    public void invokePay(final Activity context,HashMap<String,Object> params, final ICallback callback) {
        // The base method is empty, so this call has no effect.
        super.invokePay(context,params,callback);
       payCallback = callback;
       PayAction.getInstance().requestOrder(context, Constants.Pay.Type.WEIXIN_PAY, params, new ICallback() {
           @Override
           public void onFinished(int retCode, JSONObject data) {
               Log.i(WXPay.class.getSimpleName() + ", requestOrder, retCode: " + retCode + ", data: " + data);
               switch (retCode) {
                   case Constants.Pay.GET_ORDER_SUCCESS:
                       RequestMsg msg = new RequestMsg();
                       msg.setTokenId(data.optString("order"));
                       // The order string from PayAction is used as the token, paired with trade
                       // type PAY_WX_WAP.
                       msg.setTradeType(MainApplication.PAY_WX_WAP);
                       PayPlugin.unifiedH5Pay(context, msg);
                       break;
                   case Constants.Pay.GET_ORDER_FAIL:
                       WXPay.this.payCallback.onFinished(Constants.Pay.PAY_FAIL, null);
                       break;
                   default:
                       WXPay.this.payCallback.onFinished(Constants.Pay.PAY_NET_WORK_ERROR, null);
               }
           }
       });
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // With no data intent no callback fires, so the caller gets no result for this attempt.
        if (data == null) {
            return;
        }
        // resultCode 为 success 表示支付成功，其余视为失败
        String respCode = data.getExtras().getString("resultCode");
        // The comparison ignores case, so "SUCCESS" also counts, and an absent or empty extra is
        // reported as failure.
        if (!TextUtils.isEmpty(respCode) && respCode.equalsIgnoreCase("success")) {
            payCallback.onFinished(Constants.Pay.PAY_SUCCESS, null);
        }else{
            payCallback.onFinished(Constants.Pay.PAY_FAIL, null);
        }

        super.onActivityResult(activity, requestCode, resultCode, data);
    }
}
