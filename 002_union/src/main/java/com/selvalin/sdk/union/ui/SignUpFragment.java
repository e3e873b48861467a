/*
 * Shows a sign-up form and turns a valid entry into a registered and logged-in account. The user
 * name and password fields are kept in step with the two edit texts by the text watcher. The OK
 * button runs local validation and then signUp, which hashes the password through UserAction and
 * registers the account. A successful registration chains into autoLogin with the same name and
 * hashed password. Both the registration failure path and the login outcome report back through
 * ActivityContainer's login callback.
 */
package com.selvalin.sdk.union.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.selvalin.sdk.union.account.UserAction;
import com.selvalin.sdk.union.account.UserManager;
import com.selvalin.sdk.union.common.Constants;
import com.selvalin.sdk.union.common.Log;
import com.selvalin.sdk.union.entity.UserInfo;
import com.selvalin.sdk.union.iapi.ICallback;
import com.selvalin.sdk.union.statistics.StatisticsSubject;
import com.selvalin.sdk.union.ui.res.UI;
import com.selvalin.sdk.union.util.Validator;

import org.json.JSONObject;

/**
 * The fragment is its own click, checkbox and text-change listener, so every handler tells its
 * sources apart by view id or by reading both fields.
 */
public class SignUpFragment extends BaseFragment implements View.OnClickListener,
                                                             CompoundButton.OnCheckedChangeListener,
                                                             TextWatcher {

    private EditText etxUserName;
    private EditText etxPassword;
    private CheckBox cbxProtocol;
    private TextView txvProtocol;
    private Button btnOk;
    private Button btnBack;
    private static boolean isTextChange = false;
    /**
     * Starts true, so sign-up is allowed until the checkbox reports an unchecked state through
     * onCheckedChanged.
     */
    private boolean isAgreeProtocol = true;

    /**
     * Filled only by afterTextChanged, and read by signUp and the registration callback as the
     * account name.
     */
    private String userName;
    private String password;
    private String md5Password;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        // Layouts and ids are looked up by name at runtime through getIdentifier against the host
        // package, not through generated R constants.
        View view = inflater.inflate(getResources().getIdentifier("jh_fragment_sign_up", "layout",
                activity.getPackageName()), container, false);

        String packageName = activity.getPackageName();
        etxUserName = (EditText) view.findViewById(
                getResources().getIdentifier(UI.id.jh_sign_up_edit_text_user_name, "id", packageName)
        );
        etxPassword = (EditText) view.findViewById(
                getResources().getIdentifier(UI.id.jh_sign_up_edit_text_password, "id", packageName)
        );
        cbxProtocol = (CheckBox) view.findViewById(
                getResources().getIdentifier(UI.id.jh_sign_up_checkbox_game_protocol, "id", packageName)
        );
        txvProtocol = (TextView) view.findViewById(
                getResources().getIdentifier(UI.id.jh_sign_up_textview_game_protocol, "id", packageName)
        );
        btnOk = (Button) view.findViewById(
                getResources().getIdentifier(UI.id.jh_sign_up_btn_quick_sign_up, "id", packageName)
        );
        btnBack = (Button) view.findViewById(
                getResources().getIdentifier(UI.id.jh_sign_up_btn_back, "id", packageName)
        );

        // The watchers are attached before the prefill below, so those setText calls already
        // trigger afterTextChanged and fill userName and password even if the user never types.
        etxUserName.addTextChangedListener(this);
        etxPassword.addTextChangedListener(this);
        cbxProtocol.setOnCheckedChangeListener(this);
        txvProtocol.setOnClickListener(this);
        btnOk.setOnClickListener(this);
        btnBack.setOnClickListener(this);

        // Assumes getExtra returns a non-null bundle; a missing key leaves the field empty.
        Bundle extra = getExtra();
        Log.i(this.getClass().getSimpleName() + ", extra: " + extra);
        etxUserName.setText(extra.getString("user_name"));
        etxPassword.setText(extra.getString("password"));

        return view;
    }

    @Override
    public void onClick(View v) {
        // The back button returns early; a protocol tap falls through to the OK check, which
        // cannot match its id.
        int id = v.getId();
        if (id == btnBack.getId()) {
            backPress.onBackPress();

            return;
        } else {
            if (id == txvProtocol.getId()) {
                showProtocol();
            }
        }

        if (id == btnOk.getId()) {
            // Validation runs only when the protocol is agreed, so an unchecked box makes OK do
            // nothing and shows no message.
            if (isAgreeProtocol && validateInput()) {
                signUp();
            }
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a toast, so the user sees one
     * problem at a time.
     */
    private boolean validateInput() {
        Log.i("validateInput");
        String userName = etxUserName.getText().toString();
        String password = etxPassword.getText().toString();

        if (null == userName || userName.trim().isEmpty()) {
            Toast.makeText(activity, "用户名是空滴~", Toast.LENGTH_SHORT).show();

            return false;
        }

        if (null == password || password.trim().isEmpty()) {
            Toast.makeText(activity, "密码还木有填~", Toast.LENGTH_SHORT).show();

            return false;
        }

        // The length is taken on the untrimmed text, so "  abcd  " counts as 8 characters and
        // passes this check.
        if (password.length() < 6) {
            Toast.makeText(activity, "密码至少6位~", Toast.LENGTH_SHORT).show();

            return false;
        }

        // Character rules live in Validator; only a true/false result is used here.
        if (! Validator.validateUserName(userName)) {
            Toast.makeText(activity, "用户名包含特殊字符~", Toast.LENGTH_SHORT).show();

            return false;
        }

        if (! Validator.validatePassword(password)) {
            Toast.makeText(activity, "密码包含非法字符~", Toast.LENGTH_SHORT).show();

            return false;
        }

        return true;
    }

    private void signUp() {
        // The password is trimmed again here before it is hashed, while userName is taken as the
        // watcher left it, untrimmed.
        password = etxPassword.getText().toString().trim();
        md5Password = UserAction.getInstance().generatePassword(password);
        Log.d("user_name: " + userName);

        UserAction.getInstance().signUp(
            userName,
            md5Password,
            new ICallback() {
                @Override
                public void onFinished(int retCode, JSONObject json) {
                    Log.i("sign up onFinished, retCode: " + retCode + ", json: " + json);
                    // On success the shared entity UserInfo singleton is updated and statistics
                    // observers are told about the registration before the login starts.
                    if (Constants.User.SIGN_UP_SUCCESS == retCode) {
                        UserInfo userInfo = UserInfo.getInstance();
                        // The uid is set to the user name itself.
                        userInfo.setUid(userName);
                        userInfo.setUserName(userName);
                        StatisticsSubject.getInstance(activity).updateUserInfo(userInfo);
                        StatisticsSubject.getInstance(activity).notifyAllObserver(StatisticsSubject.Status.USER_REGISTER);

                        autoLogin(userName, md5Password);
                    } else {
                        // When the server JSON has no "msg" the toast falls back to a fixed text,
                        // and the login callback then receives LOGIN_FAIL with no data.
                        Toast.makeText(activity, json.optString("msg", "注册粗错.."), Toast.LENGTH_SHORT).show();
                        ActivityContainer.getLoginCallback().onFinished(
                            Constants.User.LOGIN_FAIL,
                            null
                        );
                    }
                }
            }
        );
    }

    /**
     * Receives the already hashed password, so the stored account keeps the hash and not the typed
     * text.
     */
    private void autoLogin(final String userName, final String password) {
        UserAction.getInstance().login(
            userName,
            password,
            new ICallback() {
                @Override
                public void onFinished(int retCode, JSONObject json) {
                    Log.i("autoLogin, retCode=" + retCode + ", json=" + json);
                    if (Constants.User.LOGIN_SUCCESS == retCode) {
                        Toast.makeText(activity, "注册完成，自动登录成功", Toast.LENGTH_SHORT).show();

                        // Fully qualified because the imported UserInfo is the entity singleton,
                        // while this is the account class that UserManager stores.
                        com.selvalin.sdk.union.account.UserInfo userInfo = new com.selvalin.sdk.union.account.UserInfo();
                        userInfo.setUserName(userName);
                        userInfo.setPassword(password);
                        userInfo.setStatus(Constants.User.STATUS_LOGINED);
                        UserManager.getInstance().storeUserInfo(activity, userInfo);

                        // On success the float widget is shown and the host activity is finished
                        // before the login callback gets the server JSON.
                        floatWidget.onShowFloatWidget();
                        activity.finish();
                        ActivityContainer.getLoginCallback().onFinished(
                            Constants.User.LOGIN_SUCCESS,
                            json
                        );
                    } else {
                        Toast.makeText(activity, "注册完成，自动登录失败", Toast.LENGTH_SHORT).show();
                        // A failed login still stores the name, with STATUS_UNKNOWN and no
                        // password.
                        com.selvalin.sdk.union.account.UserInfo temp = new com.selvalin.sdk.union.account.UserInfo();
                        temp.setUserName(userName);
                        temp.setStatus(Constants.User.STATUS_UNKNOWN);
                        UserManager.getInstance().storeUserInfo(activity, temp);

                        ActivityContainer.getLoginCallback().onFinished(
                            Constants.User.LOGIN_FAIL,
                            null
                        );
                    }
                }
            }
        );
    }

    private void showProtocol() {
        // Passes no arguments to the protocol fragment.
        fragmentChange.onFragmentChange(FragmentID.PROTOCOL_FRAGMENT, null);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Mirrors the checkbox into isAgreeProtocol, which onClick reads.
        isAgreeProtocol = isChecked;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Both fields are re-read on each edit, so a change to either box refreshes userName and
        // password together.
        isTextChange = true;
        userName = etxUserName.getText().toString();
        password = etxPassword.getText().toString();
    }
}
