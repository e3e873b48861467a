/*
 * Drives a payment in two steps. The first invokePay adds app, device, package and channel data to
 * the game's order map, stores the map as JSON in JavaInterface, and opens WebViewActivity on a
 * pay URL. The second invokePay later picks a handler from PayFactory and sends it the map saved
 * by the first step. The host must forward onActivityResult so the active handler receives
 * results.
 */
package com.selvalin.sdk.union.pay;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.selvalin.sdk.union.account.UserManager;
import com.selvalin.sdk.union.common.ApkInfo;
import com.selvalin.sdk.union.common.DeviceInfo;
import com.selvalin.sdk.union.common.Log;
import com.selvalin.sdk.union.common.SdkInfo;
import com.selvalin.sdk.union.iapi.ICallback;
import com.selvalin.sdk.union.pay.product.IPay;
import com.selvalin.sdk.union.ui.webview.JavaInterface;
import com.selvalin.sdk.union.ui.webview.WebViewActivity;
import com.selvalin.sdk.union.util.HttpParam;

import java.util.HashMap;

import org.json.JSONObject;

public class PayManager {
    private static PayManager instance = new PayManager();
    private ICallback payCallback;
    private IPay iPay;
    /**
     * This is the caller's own map from the first invokePay, with the fields added there, and the
     * second invokePay depends on it being set.
     */
    private HashMap<String, Object> basicParams;

    private PayManager() {

    }

    public static PayManager getInstance() {
        return instance;
    }

    public void invokePay(final Activity context, HashMap<String, Object> params, ICallback callback) {
        payCallback = callback;
        basicParams = params;
        // Concatenating with an empty string stores a missing token as the text "null" rather than
        // failing.
        UserManager.getInstance().getUserInfo().setAccessToken(params.get(PayParams.ACCESS_TOKEN) + "");
        // These puts change the caller's map directly, because params is not copied.
        params.put("app_id", SdkInfo.getInstance().getAppId());
        params.put(PayParams.EXTRA_PARAM.DEVICE_ID, DeviceInfo.getInstance(context).getDeviceUUID());
        params.put("package_name", ApkInfo.getApkPackageName(context));
        params.put("app_name", ApkInfo.getApkName(context));
        params.put(PayParams.EXTRA_PARAM.CHANNEL_ID, SdkInfo.getInstance().getChannelFromXML());

        // Runs before startActivity, so the JSON is already held by JavaInterface when
        // WebViewActivity launches.
        setPayParams(params);

        Intent intent = new Intent(context, WebViewActivity.class);

        // Only the product name and user name are URI-encoded: a product "Gold Pack" becomes
        // product=Gold%20Pack, while type, rate and amount go in as their plain toString values.
        String url = "https://union-pay.example/index/pay" + "?type=" + params.get(PayParams.TYPE) + "&" +
                PayParams.RATE + "=" + params.get( PayParams.RATE)+ "&" +
                PayParams.AMOUNT + "=" + params.get(PayParams.AMOUNT)+"&"+PayParams.PRODUCT_NAME + "=" + Uri.encode(String.valueOf(params.get(PayParams.PRODUCT_NAME)))+"&"+"userName" + "=" + Uri.encode(UserManager.getInstance().getUserInfo().getUserName())+"&"+ PayParams.EXTRA_PARAM.SDK_VERSION + "=" + SdkInfo.VERSION
                +"&"+ "app_id" + "=" + SdkInfo.getInstance().getAppId();
        Log.i("pay call , user info: " + UserManager.getInstance().getUserInfo());
        Log.i("pay url: " + url);
        // basicParams and params are the same map, so this repeats the app_id put above.
        basicParams.put("app_id", SdkInfo.getInstance().getAppId());
        Log.i("启动WebViewActivity.................................................. :"+basicParams.toString());
        intent.putExtra("PARAM_URL", url);
        context.startActivity(intent);
    }

    private void setPayParams(HashMap<String, Object> params) {
        Log.i("pay params: " + params);
        JavaInterface.setPayParams(HttpParam.map2JsonString(params).toString());
    }

    public ICallback getPayCallback() {
        return payCallback;
    }

    /**
     * The JSONObject argument is only logged. The handler receives basicParams, which is null if
     * the first invokePay has not run.
     */
    public void invokePay(Activity context, PayFactory.PayType payType, JSONObject params, ICallback callback) {
        Log.i(getClass().getSimpleName() + ", invokePay(context, payType, prams), payType: " + payType + ", params: " + params);
        // Replacing iPay here means onActivityResult reaches only the most recently chosen
        // handler.
        iPay = PayFactory.getInstance().getPay(payType);
        if (iPay != null) {
            iPay.invokePay(context, basicParams, callback);
        } else {

            Toast.makeText(context, "不支持的支付类型", Toast.LENGTH_SHORT).show();
            Log.e("invalid pay type");
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (iPay != null) {
            iPay.onActivityResult(activity, requestCode, resultCode, data);
        }
    }
}
