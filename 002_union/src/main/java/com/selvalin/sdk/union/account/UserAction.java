/*
 * Sends every account request through one private post: newParams starts each form with the host's
 * app id, the public method adds its own fields and names the two result codes, and post parses
 * the answer and picks the code. login alone wraps its callback so the signed-in UserInfo is
 * updated before the caller hears back. The instance is created eagerly and holds no per-request
 * state.
 */
package com.selvalin.sdk.union.account;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.selvalin.sdk.union.common.Constants;
import com.selvalin.sdk.union.common.Log;
import com.selvalin.sdk.union.common.SdkInfo;
import com.selvalin.sdk.union.iapi.ICallback;
import com.selvalin.sdk.union.network.AsyncHttpClientInstance;
import com.selvalin.sdk.union.util.Cryptography;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * Calls to the account server. Each call is a form POST to its Constants.URL holding jh_app_id
 * (the host's JH_APPID) and:
 * <ul>
 * <li>login, URL.LOGIN: user_name, password</li>
 * <li>getQuickSignUpInfo, URL.GET_QUICK_SIGN_UP_INFO: nothing more</li>
 * <li>signUp, URL.SIGN_UP: user_name, password</li>
 * <li>requestSMSCode, URL.SEND_CODE: tel, type (e.g. "reset")</li>
 * <li>validateSMSCode, URL.VALIDATE_SMS_CODE: tel, code</li>
 * <li>resetPassword, URL.RESET_PWD: tel, code, password</li>
 * <li>checkBoundPhone, URL.BIND_TEL: user_name</li>
 * </ul>
 * A password on the wire is generatePassword's hash of what the user typed. The server answers
 * JSON {"ret": 1 or 0, "msg": text, "content": object}. ret 1 gives the call's success code with
 * content (the answer itself when it has no content object): login's content holds uid, user_name
 * and access_token, quick sign-up's user_name and password (plain, as the sign-up screen shows
 * it). ret 0 gives the failure code with the answer, whose msg the screens show. For
 * checkBoundPhone ret 1 means a phone is bound. An unreachable server or an HTTP error gives 170,
 * an answer that is not JSON 240, both with an empty object.
 */
public class UserAction {
    /**
     * Form keys this class alone uses; shared keys come from Constants.
     */
    private static final String TEL = "tel";
    private static final String SMS_TYPE = "type";

    private static UserAction instance = new UserAction();

    private UserAction() {
    }

    public static UserAction getInstance() {
        return instance;
    }

    /**
     * The form of a password that is sent and stored: its MD5 in hex.
     */
    public String generatePassword(String password) {
        // The same input always gives the same hash, so a stored hash can be sent again at login
        // without the plain password.
        return Cryptography.md5(password);
    }

    /**
     * 0 and the server's content on success, which also makes them the signed-in account; else 1.
     */
    public void login(final String userName, String password, final ICallback callback) {
        // password goes out exactly as passed, so callers hand in generatePassword's result, never
        // the typed text.
        RequestParams params = newParams();
        params.put(Constants.User.USER_NAME, userName);
        params.put(Constants.User.PASSWORD, password);
        post(Constants.URL.LOGIN, params, Constants.User.LOGIN_SUCCESS, Constants.User.LOGIN_FAIL, new ICallback() {
            @Override
            public void onFinished(int retCode, JSONObject data) {
                if (retCode == Constants.User.LOGIN_SUCCESS) {
                    UserInfo userInfo = UserManager.getInstance().getUserInfo();
                    // Keeps the server's spelling of the name when content holds one, else the
                    // name that was typed.
                    userInfo.setUserName(data.optString(Constants.Server.USER_NAME, userName));
                    // optString with no default stores an empty string when content has no
                    // access_token.
                    userInfo.setAccessToken(data.optString(Constants.Server.ACCESS_TOKEN));
                }
                // Runs on both results and after the update, so a caller seeing success can
                // already read the name and token; status is left to the caller.
                callback.onFinished(retCode, data);
            }
        });
    }

    /**
     * 10 with a proposed user_name and password, else 11.
     */
    public void getQuickSignUpInfo(ICallback callback) {
        // Sends only the app id; the proposed credentials come back as content.
        post(Constants.URL.GET_QUICK_SIGN_UP_INFO, newParams(), Constants.User.SIGN_UP_SUCCESS,
                Constants.User.SIGN_UP_FAIL, callback);
    }

    public void signUp(String userName, String password, ICallback callback) {
        RequestParams params = newParams();
        params.put(Constants.User.USER_NAME, userName);
        params.put(Constants.User.PASSWORD, password);
        // Shares the sign-up codes with getQuickSignUpInfo, so a callback cannot tell the two
        // apart by code alone.
        post(Constants.URL.SIGN_UP, params, Constants.User.SIGN_UP_SUCCESS, Constants.User.SIGN_UP_FAIL,
                callback);
    }

    /**
     * 22 when the server sent the code, else 21.
     */
    public void requestSMSCode(String tel, String type, ICallback callback) {
        RequestParams params = newParams();
        params.put(TEL, tel);
        // type tells the server what the code is for, e.g. "reset" ahead of resetPassword.
        params.put(SMS_TYPE, type);
        post(Constants.URL.SEND_CODE, params, Constants.User.SEND_SMS_CODE_SUCCESS,
                Constants.User.SEND_SMS_CODE_FAIL, callback);
    }

    /**
     * 24 when the code is the one sent to tel, else 23.
     */
    public void validateSMSCode(String tel, String code, ICallback callback) {
        RequestParams params = newParams();
        params.put(TEL, tel);
        params.put(Constants.Server.SMS_CODE, code);
        post(Constants.URL.VALIDATE_SMS_CODE, params, Constants.User.VALIDATE_SMS_CODE_SUCCESS,
                Constants.User.VALIDATE_SMS_CODE_FAIL, callback);
    }

    /**
     * 26 when the account of tel now has password, else 25.
     */
    public void resetPassword(String tel, String smsCode, String password, ICallback callback) {
        // Needs the code from requestSMSCode for the same tel; the new password goes as given, so
        // pass it hashed.
        RequestParams params = newParams();
        params.put(TEL, tel);
        params.put(Constants.Server.SMS_CODE, smsCode);
        params.put(Constants.User.PASSWORD, password);
        post(Constants.URL.RESET_PWD, params, Constants.User.RESET_PASSWORD_SUCCESS,
                Constants.User.RESET_PASSWORD_FAIL, callback);
    }

    /**
     * 35 when the account has a phone bound, else 34.
     */
    public void checkBoundPhone(String userName, ICallback callback) {
        RequestParams params = newParams();
        params.put(Constants.User.USER_NAME, userName);
        // Here the success code means a bound phone and the failure code means none, so neither
        // reports the request itself failing; only the network and parse paths do.
        post(Constants.URL.BIND_TEL, params, Constants.User.BINDED_TEL, Constants.User.NO_BIND_TEL,
                callback);
    }

    private RequestParams newParams() {
        RequestParams params = new RequestParams();
        // Every request begins with the app id under Constants.Sdk.APP_ID, taken from SdkInfo at
        // call time.
        params.put(Constants.Sdk.APP_ID, SdkInfo.getInstance().getAppId());
        return params;
    }

    private void post(final String url, RequestParams params, final int okCode, final int failCode,
                      final ICallback callback) {
        Log.i("UserAction post: " + url);
        // Both handlers end in exactly one callback.onFinished call.
        AsyncHttpClientInstance.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.i("UserAction " + url + ", server response: " + responseString);
                JSONObject response;
                // A body that is not JSON, including an empty one, takes the internal-error path.
                try {
                    response = new JSONObject(responseString);
                } catch (Exception e) {
                    Log.e("UserAction " + url + ", invalid response: " + e.getMessage());
                    callback.onFinished(Constants.INTERNAL_ERROR, new JSONObject());
                    return;
                }
                // A missing or non-numeric ret counts as failure through the CODE_FAIL default, so
                // only an explicit success value picks okCode.
                if (response.optInt(Constants.Server.RET_CODE, Constants.Server.CODE_FAIL) == Constants.Server.CODE_OK) {
                    JSONObject content = response.optJSONObject(Constants.Server.CONTENT);
                    // Falls back to the whole answer when content is absent or not an object, so
                    // callers always get a non-null object.
                    callback.onFinished(okCode, content != null ? content : response);
                } else {
                    // The whole answer is passed, so the screens can read msg from it.
                    callback.onFinished(failCode, response);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e("UserAction " + url + ", request failed, status: " + statusCode + ", " + throwable);
                // An empty object rather than null, so callers can use opt methods without a null
                // check.
                callback.onFinished(Constants.User.NET_WORK_REQUEST_FAIL, new JSONObject());
            }
        });
    }
}
