/*
 * Drives the SDK login screen: it inflates a layout looked up by resource name, wires click,
 * focus, text and editor listeners, and prefills the form from the stored user record. When that
 * record says the user is logged in and holds a password, the password box shows a placeholder and
 * auto-login mode is on, so the stored hash is sent unchanged. The focus flags, isEditTextModified
 * and isAutoLogin are shared between the listeners, validateInput() and login(), and decide
 * whether input is checked and hashed. login() calls UserAction asynchronously and, on its result,
 * stores user info, updates the UI and reports to the callback taken from ActivityContainer.
 */
package com.selvalin.sdk.union.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.selvalin.sdk.union.ui.webview.WebViewActivityManager;
import com.selvalin.sdk.union.util.Validator;

import org.json.JSONObject;

/**
 * A single onClick dispatch serves every view that initListener registers with this.
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Its text is never hashed while the fields are untouched, because login() then reuses the
	 * stored hash instead of reading the password box.
	 */
	private static final String PASSWORD_PLACE_HOLDER = "@@@@@@";

	/**
	 * The view fields are static, so every instance and every anonymous listener shares the views
	 * from the most recent onCreateView.
	 */
	private static EditText etxUserName;
	private static EditText etxPassword;

	private static CheckBox cbxKeepPwd;
	private static TextView txvKeepPwd;
	private static TextView txvForgetPwd;

	private static Button btnQuickLogin;
	private static Button btnQuickSignUp;
	private static boolean keepPwd = true;
	/**
	 * Filled from the stored bundle; passwordStored is whatever login() last saved, which is the
	 * output of generatePassword.
	 */
	private String userNameStored;
	private String passwordStored;
	/**
	 * Becomes true only when text changes while a field has focus, so the code's own appends
	 * during prefill do not count as edits.
	 */
	private static boolean isEditTextModified = false;
	private static int status = Constants.User.STATUS_UNKNOWN;
	private static boolean isAutoLogin = true;

	/**
	 * Kept as fields so the async login callback stores the same name and hash that were sent.
	 */
	private String userName;
	private String md5Password;

	@Override
	public void onAttach(Activity activity) {
		// Marks the login UI as active in ActivityContainer before any view is built.
		super.onAttach(activity);
		// 设置是否依然在登陆状态
		ActivityContainer.setLoginUIStatus(true);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i("onCreateView, " + this.getClass().getSimpleName());
		Log.i("savedInstanceState: " + savedInstanceState);

		// This callback receives the final result of a login, or of a failed quick sign-up.
		callback = ActivityContainer.getLoginCallback();

		View view = inflater.inflate(getResources().getIdentifier(
				"jh_fragment_login", "layout", packageName),
				container, false);

		etxUserName = (EditText) view.findViewById(getResources()
				.getIdentifier(UI.id.jh_login_edit_text_user_name,
						"id", packageName));
		etxPassword = (EditText) view.findViewById(getResources()
				.getIdentifier(UI.id.jh_login_edit_text_password,
						"id", packageName));

		cbxKeepPwd = (CheckBox) view.findViewById(getResources()
				.getIdentifier(UI.id.jh_login_checkbox_keep_pwd, "id",
						packageName));
		txvKeepPwd = (TextView) view.findViewById(getResources()
				.getIdentifier(UI.id.jh_login_text_view_keep_pwd,
						"id", packageName));
		txvForgetPwd = (TextView) view.findViewById(getResources()
				.getIdentifier(UI.id.jh_login_text_view_forget_pwd,
						"id", packageName));
		
		btnQuickLogin = (Button) view.findViewById(getResources()
				.getIdentifier(UI.id.jh_login_btn_quick_login, "id",
						packageName));
		btnQuickSignUp = (Button) view.findViewById(getResources()
				.getIdentifier(UI.id.jh_login_btn_quick_sign_up,
						"id", packageName));

		// Must run after every findViewById above, because it dereferences all the view fields.
		initListener();
		
		cbxKeepPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				keepPwd = isChecked;
			}
		});

		etxPassword
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v,
							int actionId, KeyEvent event) {
						// Only the Done key submits; returning false leaves the event unconsumed,
						// so the system's default Done handling still runs.
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							Log.i("actionDone click");
							if (validateInput()) {
								login();
							}
						}
						return false;
					}
				});

		// 先显示上次的登陆信息
		isAutoLogin = true;
		// Prefilling must come before the reset below; the reset then ensures no edit is recorded
		// when the screen opens.
		Bundle extra = UserManager.getInstance().getStoredUserInfo(activity);
		setAutoLoginInfo(extra);

		// 此时的编辑框还未被修改过，为false
		isEditTextModified = false;

		return view;
	}

	/**
	 * 设置自动登陆信息：先显示上次的登陆信息
	 */
	private void setAutoLoginInfo(Bundle extra) {

		// Example: status logged-in with password "  " gives a cleared box and isAutoLogin false;
		// logged-in with a non-blank password gives the placeholder and isAutoLogin true.
		if (extra != null) {

			userNameStored = extra.getString("user_name");
			passwordStored = extra.getString("password");
			// A missing status defaults to 17. Anything other than 16, or 16 with no kept password,
			// clears the password field and disables auto-login.
			status = extra.getInt("status", Constants.User.STATUS_LOGOUT);

			// append adds to any existing text rather than replacing it.
			etxUserName.append(userNameStored);
			if (status != Constants.User.STATUS_LOGINED || passwordStored == null || passwordStored.trim().isEmpty()) {
				Log.i("setAutoLoginInfo, status is not login ");
				// 未登陆
				etxPassword.getText().clear(); // 先将password表单置空，以便用户输入
				isAutoLogin = false;
			} else {
				// 登陆
				isAutoLogin = true;
				// 先显示密码表单@@@@@@
				etxPassword.append(PASSWORD_PLACE_HOLDER);
			}
		} else {
			// 无登陆缓存信息
			isAutoLogin = false;
		}
	}
	
	private void initListener() {

		txvKeepPwd.setOnClickListener(this);
		txvForgetPwd.setOnClickListener(this);
		
		btnQuickLogin.setOnClickListener(this);
		btnQuickSignUp.setOnClickListener(this);

		// 对用户名、密码表单设置监听器
		etxUserName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				// Only edits made while the name box has focus set the flag, which is still false
				// during the prefill appends.
				if (isUserNameFocus)
					isEditTextModified = true;

				Log.i("isUserNameFocus: " + isUserNameFocus);

			}
		});

		etxPassword.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				if (isPasswordFocus)
					isEditTextModified = true;

			}
		});

		etxPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The focus listeners write the instance flags that the text watchers read; both
				// flags start false.
				LoginFragment.this.isPasswordFocus = hasFocus;

				Log.i("isPasswordFocus: " + isPasswordFocus);
			}
		});

		etxUserName.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				LoginFragment.this.isUserNameFocus = hasFocus;

				Log.i("isUserNameFocus: " + isUserNameFocus);
			}
		});

	}

	private boolean isKeepPassword() {
		return cbxKeepPwd.isChecked();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == etxUserName.getId()) {
			return;
			
		} else if (id == etxPassword.getId()) {
			Log.d("keep password checkbox click");
			return;
			
		} else if (id == txvKeepPwd.getId()) {
			// Tapping the label toggles the checkbox, which fires onCheckedChanged and updates
			// keepPwd.
			cbxKeepPwd.setChecked(!cbxKeepPwd.isChecked());
			return;

		} else if (id == txvForgetPwd.getId()) {

			Log.d("forget password click");
			
			// 切换至忘记密码
			fragmentChange.onFragmentChange(FragmentID.FORGET_PWD_FRAGMENT, null);
			
		} else if (id == btnQuickLogin.getId()) {
			Log.d("btnQuickLogin click");

			if (validateInput()) {
				login();
			}

		} else if (id == btnQuickSignUp.getId()) {
			Log.d("btnQuickSignUp click");

			getQuickSignUpInfo();

		}
	}

	/**
	 * 登陆输入验证
	 */
	private boolean validateInput() {
		Log.i("validateInput");
		Log.i("isAutoLogin: " + isAutoLogin);
		Log.i("isEditTextModified: " + isEditTextModified);
		Log.i("isAutoLogin && !isEditTextModified: "
				+ (isAutoLogin && !isEditTextModified));

		// An untouched auto-login form passes without reading either field, so the placeholder is
		// never checked.
		if (isAutoLogin && !isEditTextModified) {
			Log.i("isAutoLogin && !isEditTextModified: "
					+ (isAutoLogin && !isEditTextModified));
			isAutoLogin = true;
			return true;
		}

		String userName = etxUserName.getText().toString();
		String password = etxPassword.getText().toString();

		// getText().toString() yields blank text rather than null here, so an empty box or one
		// holding only spaces is rejected.
		if (userName == null || userName.trim().isEmpty()) {
			Toast.makeText(activity, "用户名是空滴~", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (password == null || password.trim().isEmpty()) {
			Toast.makeText(activity, "密码还木有填~", Toast.LENGTH_SHORT).show();
			return false;
		}

		// Validator rules apply only after a user edit; a prefilled name with an untouched form
		// passes on the emptiness checks alone.
		if (isEditTextModified) {

			if (!Validator.validateUserName(userName)) {
				Toast.makeText(activity, "用户名有误~", Toast.LENGTH_SHORT).show();
				return false;
			}

			if (!Validator.validatePassword(password)) {
				Toast.makeText(activity, "密码有误或包含非法字符~", Toast.LENGTH_SHORT)
						.show();
				return false;
			}
		}

		return true;
	}

	/**
	 * 取得快速注册账号、密码
	 */
	private void getQuickSignUpInfo() {
		// Shows a modal spinner that is indeterminate and not cancelable; the callback dismisses
		// it first, whatever the result.
		ProgressDialog dialog = ProgressDialog.show(activity, null,
				"努力加载中，请稍候……", true, false);

		UserAction.getInstance().getQuickSignUpInfo(new ICallback() {

			@Override
			public void onFinished(int retCode, JSONObject data) {

				dialog.dismiss();

				Log.i("retCode=" + retCode + ", json=" + data);

				// On success, the server's name and password move to the sign-up fragment in a
				// Bundle and the login callback is not called; on failure, the toast shows the
				// server's "msg" or a default, and the callback gets the failure.
				if (retCode == Constants.User.SIGN_UP_SUCCESS) {

					Log.i("get sign up user name, password success");

					Bundle extra = new Bundle();
					extra.putString("user_name", data.optString("user_name"));
					extra.putString("password", data.optString("password"));
					fragmentChange
							.onFragmentChange(FragmentID.SIGN_UP_FRAGMENT, extra);

				} else {

					Log.i("get sign up user name, password fail");

					String info = "~注册异常~";
					if (data != null) {
						info = data.optString("msg", info);
					}
					Toast.makeText(activity, info, Toast.LENGTH_SHORT).show();
					
					callback.onFinished(retCode, data);
				}
			}
		});
	}

	/**
	 * 登陆操作
	 */
	private void login() {

		Log.i("cbxKeepPwd.isChecked(): " + cbxKeepPwd.isChecked());

		// The name is trimmed, and that trimmed value is what login stores later.
		userName = etxUserName.getText().toString().trim();

		// 先尝试使用之前加过密的密码，加密用户输入的密码
		md5Password = passwordStored;

		// 如果存的密码为空，或用户修改过输入框，则加密用户输入的密码
		if (passwordStored == null || passwordStored.isEmpty()
				|| passwordStored.trim().isEmpty() || isEditTextModified) {
			// The stored hash is reused only when it is non-blank and neither field was edited.
			// Example: stored hash present but the user retyped the password, so the box's trimmed
			// text is hashed instead.
			md5Password = UserAction.getInstance()
					.generatePassword(etxPassword.getText().toString().trim());

		}
		
		// 五秒后恢复按钮
		disableLoginButton();

		// The button becomes clickable again through whichever comes first: the 5-second timer or
		// the login callback.
		final ProgressDialog dialog = ProgressDialog.show(activity, null,
				"努力加载中，请稍候……", true, false);
		
		UserAction.getInstance().login(userName, md5Password,
				new ICallback() {

					@Override
					public void onFinished(int retCode, JSONObject data) {
						
						btnQuickLogin.setClickable(true);
						
						dialog.dismiss();
						
						if (retCode == Constants.User.LOGIN_SUCCESS) {

							Log.d("login success");
							Toast.makeText(activity, "登录成功", Toast.LENGTH_SHORT)
									.show();

							// 设置自动登陆的user name、password、status
							UserInfo info = new UserInfo();
							info.setUserName(userName);

							// 用户勾选保存密码时
							if (cbxKeepPwd.isChecked()) {

								info.setPassword(md5Password);
							} else { // 用户未勾选密码时，清除保存的密码
								clearPassword();
							}
							// The logged-in status lets the next setAutoLoginInfo turn on
							// auto-login.
							info.setStatus(Constants.User.STATUS_LOGINED);

							// 保存用户name、password、status
							storeUserInfo(info);

							// 显示悬浮球
							floatWidget.onShowFloatWidget();

							// The activity is finished before the phone-binding check starts, and
							// the login callback is called after that check has been started.
							activity.finish();

							// 判断是否绑定手机，弹框
							UserAction.getInstance().checkBoundPhone(userName, new ICallback() {
								
								@Override
								public void onFinished(int retCode, JSONObject data) {
									// Only the NO_BIND_TEL code opens the bind-phone web view with
									// the user name; the result of that view is ignored.
									if (retCode == Constants.User.NO_BIND_TEL) {
										
										Bundle bundle = new Bundle();
										bundle.putString("user_name", userName);
										WebViewActivityManager.getInstance().startWebViewActivity(activity, ActionType.BIND_TEL, bundle, new ICallback() {
											
											@Override
											public void onFinished(int retCode, JSONObject data) {
											}
										});
									}
								}
							});
							
							// 回调
							callback.onFinished(retCode, data);
						} else {
							Log.d("login fail");

							String info = "~登录异常~";
							if (data != null) {
								info = data.optString("msg", info);
							}
							Toast.makeText(activity, info, Toast.LENGTH_SHORT)
									.show();

							// 保存用户name
							UserInfo temp = new UserInfo();
							// Stores the name with unknown status, so the next screen prefills the
							// name but setAutoLoginInfo turns auto-login off.
							temp.setUserName(userName);
							temp.setStatus(Constants.User.STATUS_UNKNOWN);
							storeUserInfo(temp);
							
							// 回调
							callback.onFinished(retCode, data);
						}
					}
				});

	}

	private void boundPhone() {
		
	}
	
	/**
	 * 清除缓存的密码
	 */
	private void clearPassword() {
		Log.i("clear password");

		// Removes the password saved through UserManager for this activity.
		UserManager.getInstance().clearPassword(activity);

	}

	/**
	 * 保存用户名、密码
	 */
	private void storeUserInfo(UserInfo info) {
		UserManager.getInstance().storeUserInfo(activity, info);
	}

	/**
	 * 5秒后按钮恢复
	 */
	private void disableLoginButton() {
		btnQuickLogin.setClickable(false);
		// A 5000 ms timer with 1000 ms ticks; ticks do nothing and onFinish re-enables the button.
		new CountDownTimer(5000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {
				btnQuickLogin.setClickable(true);
			}
		}.start();
	}

	boolean isUserNameFocus = false;
	boolean isPasswordFocus = false;

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Nothing extra is saved; on recreation, the form is rebuilt from the stored user record
		// in onCreateView.
		super.onSaveInstanceState(outState);
	}

}
