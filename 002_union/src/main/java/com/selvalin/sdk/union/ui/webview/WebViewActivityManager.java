/*
 * Opens the SDK's web pages in WebViewActivity, chosen either by an action type or by a full URL.
 * Both public methods first store the caller's application context in a static field. The
 * action-type method then builds a query from the app id, the current user name and the device
 * UUID. Both hand the finished URL to the private helper, which starts the activity with the URL
 * in the "PARAM_URL" extra. The helper reads the static context, so it works only after a public
 * method has set it.
 */
package com.selvalin.sdk.union.ui.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.selvalin.sdk.union.account.UserInfo;
import com.selvalin.sdk.union.account.UserManager;
import com.selvalin.sdk.union.common.DeviceInfo;
import com.selvalin.sdk.union.common.Log;
import com.selvalin.sdk.union.common.SdkInfo;
import com.selvalin.sdk.union.iapi.ICallback;
import com.selvalin.sdk.union.ui.ActionType;

public class WebViewActivityManager {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static final WebViewActivityManager instance = new WebViewActivityManager();
    private static final String TAG = "ACME";
    /**
     * Holds the application context rather than the caller's; every public call overwrites it.
     */
    private static Context context;
    private static ICallback payCallback;
    private static ICallback accountCallback;
    private static ICallback giftCallback;
    private static ICallback homePageCallback;
    private static ICallback activityCallback;

    private WebViewActivityManager() {
    }

    public static WebViewActivityManager getInstance() {
        return instance;
    }

    public void startWebViewActivity(Context context, int actionType, Bundle params, ICallback callback) {
        WebViewActivityManager.context = context.getApplicationContext();
        // If reading the user or app id throws, uri keeps this text and the page still opens with
        // it in place of the appid/uid query.
        String uri = "unknow";
        String uuidParams;

        try {
            UserInfo userInfo = UserManager.getInstance().getUserInfo();
            uri = "appid=" + SdkInfo.getInstance().getAppId() + "&" + "uid=" + userInfo.getUserName();
        } catch (Exception e) {
            e.printStackTrace();
            Log.w("startWebViewActivity exception: " + e.getMessage());
        }
        // Read outside the try, so an exception from the device lookup reaches the caller and no
        // page opens.
        uuidParams = "uuid=" + DeviceInfo.getInstance(context).getDeviceUUID();
        switch (actionType) {
            case ActionType.USER_CENTER:
                Log.i("user center url: " + "https://center.example/index/index?" + uri + "&" + uuidParams);
                startWebViewActivity("https://center.example/index/index?" + uri + "&" + uuidParams);
                break;
            case ActionType.BIND_TEL:
                // BIND_TEL ignores uri and uuidParams and reads "user_name" from params, so params
                // must be non-null for this action.
                startWebViewActivity("https://center.example/index/bindTel?"
                        + "bind_type=1" + "&" + "user_name=" + params.getString("user_name"));
                break;
            case ActionType.ACTIVITY_CENTER:
                startWebViewActivity("https://forum.example/" + "?" + uri);
                break;
            case ActionType.HOME_PAGE:
                startWebViewActivity("https://forum.example/" + "?" + uri);
                break;
            case ActionType.GIFT:
                startWebViewActivity("https://forum.example/" + "?" + uri  + "&" + uuidParams);
                break;
            // Unknown action types open nothing and report nothing.
            default:
                break;
        }
    }

    public void startWebViewActivity(Context context, String url, ICallback callback) {
        WebViewActivityManager.context = context.getApplicationContext();
        startWebViewActivity(url);
    }
    private void startWebViewActivity(String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        // Needed because the context is an application context, which cannot start an activity
        // without a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("PARAM_URL", url);
        context.startActivity(intent);
    }
}
