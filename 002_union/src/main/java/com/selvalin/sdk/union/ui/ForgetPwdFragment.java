/*
 * Resets a forgotten password by SMS and then logs in with the new one, driving a chain of
 * asynchronous UserAction calls from one form. A get-code request starts a 45-second countdown at
 * the same moment it is sent. Only a successful send sets isSMSCodeSent, which gates the OK button
 * and the code field's Done action. OK checks the code on the server; success leads to
 * resetPassword, and a successful reset leads to autoLogin using the value generatePassword
 * derived from the typed password. Each login outcome handled in autoLogin is reported to
 * ActivityContainer's login callback, and a successful login also finishes the activity.
 */
package com.selvalin.sdk.union.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.selvalin.sdk.union.account.UserAction;
import com.selvalin.sdk.union.account.UserInfo;
import com.selvalin.sdk.union.account.UserManager;
import com.selvalin.sdk.union.common.Constants;
import com.selvalin.sdk.union.common.Log;
import com.selvalin.sdk.union.iapi.ICallback;
import com.selvalin.sdk.union.ui.res.UI;
import com.selvalin.sdk.union.util.Validator;

import org.json.JSONObject;

/**
 * Password reset by SMS: request a code, check it with the server on OK, reset the password, then
 * log in with the new one.
 */
public class ForgetPwdFragment extends BaseFragment implements View.OnClickListener {
    private EditText etxTelNum;
    private EditText etxPassword;
    private EditText etxVerifyCode;
    /**
     * Its clickable flag doubles as the "no countdown running" test in the password field's Done
     * handler; countDown clears it, and onFinish, resetGetSMSCode and Back restore it.
     */
    private Button btnGetCode;
    private Button btnOk;
    private Button btnBack;
    /**
     * Set only when the server confirms a code was sent; nothing in this class sets it back to
     * false.
     */
    private boolean isSMSCodeSent = false;
    /**
     * Null until the first countDown call; Back and autoLogin check for null, while
     * resetGetSMSCode relies on sendSMSCode having called countDown first.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        // The layout and view IDs are looked up by name at run time through getIdentifier, so
        // these names must match resources packaged in the host application.
        final View view = inflater.inflate(getResources().getIdentifier("jh_fragment_forgetpwd", "layout", activity.getPackageName()), container, false);
        String packageName = activity.getPackageName();
        etxTelNum = (EditText) view.findViewById(getResources().getIdentifier(UI.id.jh_forgetpwd_edit_text_tel, "id", packageName));
        etxPassword = (EditText) view.findViewById(getResources().getIdentifier(UI.id.jh_forgetpwd_edit_text_new_password, "id", packageName));
        etxVerifyCode = (EditText) view.findViewById(getResources().getIdentifier(UI.id.jh_forgetpwd_edit_text_verify_code, "id", packageName));
        btnGetCode = (Button) view.findViewById(getResources().getIdentifier(UI.id.jh_forgetpwd_btn_verify_code, "id", packageName));
        btnOk = (Button) view.findViewById(getResources().getIdentifier(UI.id.jh_forgetpwd_btn_ok, "id", packageName));
        btnBack = (Button) view.findViewById(getResources().getIdentifier(UI.id.jh_forgetpwd_btn_back, "id", packageName));
        etxTelNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Checks only when the field loses focus; the toast is advisory and blocks no
                // later action.
                if (!hasFocus) {
                    String telNum = etxTelNum.getText().toString();
                    if (!Validator.validatePhoneNum(telNum)) {
                        Toast.makeText(activity, "手机号码是11位数字", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        etxVerifyCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String code = etxVerifyCode.getText().toString();
                    // An empty field fails without calling the validator; otherwise the trimmed
                    // text is checked, so surrounding spaces are ignored.
                    if (null == code || code.isEmpty() || !Validator.validateSMSCode(code.trim())) {
                        Toast.makeText(activity, "验证码不对~", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        etxVerifyCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Done on the code field skips checkSMSCode and calls resetPassword directly,
                    // but only once a code was sent and all three fields pass local validation.
                    if (isSMSCodeSent && validateInput()) {
                        resetPassword();
                    }
                }
                // Returning false lets the system still apply its default Done handling.
                return false;
            }
        });

        etxPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done here requests an SMS code if the phone number is valid and no countdown
                // runs. It returns false so default Done handling still runs; any other action
                // returns true and is consumed.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String telNumber = etxTelNum.getText().toString();
                    if (Validator.validatePhoneNum(telNumber) && btnGetCode.isClickable()) {
                        sendSMSCode();
                    }
                    return false;
                }
                return true;
            }
        });

        btnBack.setOnClickListener(this);
        btnGetCode.setOnClickListener(this);
        btnOk.setOnClickListener(this);
        return view;
    }

    /**
     * Trims every field, then requires the phone number, the password and the code all to pass
     * Validator; only the code field's Done path uses it.
     */
    private boolean validateInput() {
        String telNumber = etxTelNum.getText().toString().trim();
        String password = etxPassword.getText().toString().trim();
        String smsCode = etxVerifyCode.getText().toString().trim();
        if (Validator.validatePhoneNum(telNumber) && Validator.validatePassword(password) && Validator.validateSMSCode(smsCode)) {
            return true;
        } else {
            return false;
        }
    }

    private void countDown() {
        // Locking the button before the request goes out means repeated taps during the 45 seconds
        // are not delivered.
        btnGetCode.setClickable(false);

        // 45000 ms in total with a 1000 ms tick; integer division truncates the label, so 44980 ms
        // remaining displays 44.
        countDownTimer = new CountDownTimer(45000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                btnGetCode.setText(millisUntilFinished / 1000 + "秒后重发");
            }

            @Override
            public void onFinish() {
                // Once the countdown ends, another code can be requested.
                btnGetCode.setClickable(true);
                btnGetCode.setText("重新发送");
            }
        }.start();

    }

    private void resetGetSMSCode() {
        // Stops the countdown early after a failed send so the user can retry at once, rather than
        // waiting out the 45 seconds.
        countDownTimer.cancel();
        btnGetCode.setClickable(true);
        btnGetCode.setText("重新发送");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == btnBack.getId()) {
            // Back stops any countdown and restores the initial label before handing navigation to
            // the inherited backPress listener.
            if (null != countDownTimer) {
                countDownTimer.cancel();
            }
            btnGetCode.setClickable(true);
            btnGetCode.setText("获取验证码");
            backPress.onBackPress();
            return;
        }
        if (id == btnGetCode.getId()) {
            // While countDown holds the button unclickable it receives no taps, so a running
            // countdown also prevents a second request from this branch.
            if (Validator.validatePhoneNum(etxTelNum.getText().toString())) {
                sendSMSCode();
            }else{
                Toast.makeText(activity, "手机号码是11位数字", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        // Before a successful send, a tap on OK falls through and does nothing.
        if (isSMSCodeSent && id == btnOk.getId()) {
            checkSMSCode();
            return;
        }
    }

    private void sendSMSCode() {
        String telNumber = etxTelNum.getText().toString();
        Log.i(ForgetPwdFragment.class.getSimpleName() + ", sendSMSCode telNumber: " + telNumber);
        // The countdown starts before the reply arrives, so the button stays locked while the call
        // is pending; each failure branch unlocks it, while success leaves the countdown running.
        countDown();
        UserAction.getInstance().requestSMSCode(telNumber, "reset", new ICallback() {
            @Override
            public void onFinished(int retCode, JSONObject data) {
                Log.i(ForgetPwdFragment.class.getSimpleName() + ", sendSMSCode retCode: " + retCode + ", data: " + data);
                switch (retCode) {
                    case Constants.User.SEND_SMS_CODE_SUCCESS:
                        Toast.makeText(activity, "验证码发送成功", Toast.LENGTH_SHORT).show();
                        isSMSCodeSent = true;
                        break;
                    case Constants.User.SEND_SMS_CODE_FAIL:
                        resetGetSMSCode();
                        // optString falls back to the fixed text when the reply carries no msg
                        // key.
                        Toast.makeText(activity, data.optString("msg", "木有拿到验证码~"), Toast.LENGTH_SHORT).show();
                        break;
                    case Constants.User.NET_WORK_REQUEST_FAIL:
                        resetGetSMSCode();
                        Toast.makeText(activity, data.optString("msg", "网络出错啦~"), Toast.LENGTH_SHORT).show();
                        break;
                    case Constants.INTERNAL_ERROR:
                        resetGetSMSCode();
                        Toast.makeText(activity, data.optString("msg", "出错啦~"), Toast.LENGTH_SHORT).show();
                        break;
                    // Unlisted codes change nothing and leave the countdown running.
                    default:
                        break;
                }
            }
        });
    }


    /**
     * Sends the untrimmed number and code for a server check; only VALIDATE_SMS_CODE_SUCCESS
     * continues to resetPassword, and every other result just shows a toast and leaves the form as
     * it is.
     */
    private void checkSMSCode() {
        String telNumber = etxTelNum.getText().toString();
        String smsCode = etxVerifyCode.getText().toString();
        Log.i(ForgetPwdFragment.class.getSimpleName() + ", checkSMSCode, telNumber: " + telNumber + ", smsCode: " + smsCode);
        UserAction.getInstance().validateSMSCode(telNumber, smsCode, new ICallback() {
            @Override
            public void onFinished(int retCode, JSONObject data) {
                Log.i(ForgetPwdFragment.class.getSimpleName() + ", checkSMSCode retCode: " + retCode + ", data: " + data);
                switch (retCode) {
                    case Constants.User.VALIDATE_SMS_CODE_SUCCESS:
                        resetPassword();
                        break;
                    case Constants.User.VALIDATE_SMS_CODE_FAIL:
                        Toast.makeText(activity, data.optString("msg", "验证码不对啊~"), Toast.LENGTH_SHORT).show();
                        break;
                    case Constants.INTERNAL_ERROR:
                        Toast.makeText(activity, data.optString("msg", "出错啦~"), Toast.LENGTH_SHORT).show();
                        break;
                    case Constants.User.NET_WORK_REQUEST_FAIL:
                        Toast.makeText(activity, data.optString("msg", "网络出错啦~"), Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void resetPassword() {
        final String telNumber = etxTelNum.getText().toString().trim();
        String smsCode = etxVerifyCode.getText().toString().trim();
        String temp = etxPassword.getText().toString().trim();
        // The derived value, not the typed text, is what gets sent, reused for autoLogin and
        // stored in UserInfo.
        final String password =  UserAction.getInstance().generatePassword(temp);
        Log.i(ForgetPwdFragment.class.getSimpleName() + ", resetPassword telNumber: " + telNumber);
        UserAction.getInstance().resetPassword(telNumber, smsCode, password, new ICallback() {
            @Override
            public void onFinished(int retCode, JSONObject data) {
                Log.i(ForgetPwdFragment.class.getSimpleName() + ", resetPassword retCode: " + retCode + ", data: " + data);
                switch (retCode) {
                    case Constants.User.RESET_PASSWORD_SUCCESS: {
                        // telNumber and password are final so this callback can carry them on to
                        // the login.
                        autoLogin(telNumber, password);
                        break;
                    }
                    case Constants.User.RESET_PASSWORD_FAIL: {
                        Toast.makeText(activity, data.optString("msg", "重置密码粗错啦~"), Toast.LENGTH_SHORT).show();
                        break;
                    }
                    case Constants.INTERNAL_ERROR:
                        Toast.makeText(activity, data.optString("msg", "出错啦~"), Toast.LENGTH_SHORT).show();
                        break;
                    case Constants.User.NET_WORK_REQUEST_FAIL: {
                        Toast.makeText(activity, data.optString("msg", "网络出错啦~"), Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
            }
        });
    }

    private void autoLogin(final String telNumber, final String password) {
        Log.i("after resetPassword, autoLogin. telNumber: " + telNumber);
        // Each login outcome handled below is forwarded to ActivityContainer's login callback, so
        // the caller learns the result even though the login started from this fragment.
        UserAction.getInstance().login(telNumber, password, new ICallback() {
            @Override
            public void onFinished(int retCode, JSONObject data) {
                Log.i("after resetPassword, autoLogin. retCode: " + retCode + ", data: " + data);
                switch (retCode) {
                    // On success: store credentials, show the float widget, stop the countdown,
                    // finish the activity, then report 0 with the server data to the login callback.
                    case Constants.User.LOGIN_SUCCESS: {
                        Toast.makeText(activity, "自动登录成功", Toast.LENGTH_SHORT).show();

                        //更新account信息
                        UserInfo info = new UserInfo();
                        info.setUserName(telNumber);
                        info.setPassword(password);
                        info.setStatus(Constants.User.STATUS_LOGINED);
                        UserManager.getInstance().storeUserInfo(activity, info);

                        // floatWidget is inherited from BaseFragment.
                        floatWidget.onShowFloatWidget();

                        if (null != countDownTimer) {
                            countDownTimer.cancel();
                        }
                        activity.finish();

                        ActivityContainer.getLoginCallback().onFinished(Constants.User.LOGIN_SUCCESS, data);

                        break;
                    }
                    case Constants.User.LOGIN_FAIL: {
                        Toast.makeText(activity, data.optString("msg", "自动登录粗错啦~"), Toast.LENGTH_SHORT).show();

                        // On failure the number is stored without a password and with unknown
                        // status, so the account name is kept but not marked as logged in.
                        UserInfo tempUser = new UserInfo();
                        tempUser.setUserName(telNumber);
                        tempUser.setStatus(Constants.User.STATUS_UNKNOWN);
                        UserManager.getInstance().storeUserInfo(activity, tempUser);

                        ActivityContainer.getLoginCallback().onFinished(Constants.User.LOGIN_FAIL, data);
                        break;
                    }
                    case Constants.User.NET_WORK_REQUEST_FAIL: {
                        Toast.makeText(activity, data.optString("msg", "网络出错啦~"), Toast.LENGTH_SHORT).show();
                        // Network and internal errors pass null rather than the reply data to the
                        // callback.
                        ActivityContainer.getLoginCallback().onFinished(Constants.User.NET_WORK_REQUEST_FAIL, null);
                        break;
                    }
                    case Constants.INTERNAL_ERROR: {
                        Toast.makeText(activity, data.optString("msg", "出错啦~"), Toast.LENGTH_SHORT).show();
                        ActivityContainer.getLoginCallback().onFinished(Constants.INTERNAL_ERROR, null);
                        break;
                    }
                }
            }
        });
    }
}
