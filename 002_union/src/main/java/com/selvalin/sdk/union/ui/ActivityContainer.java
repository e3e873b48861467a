/*
 * Hosts the SDK's login, sign-up, password, quit and protocol screens as fragments inside one
 * activity. The static invokeAction stores the caller's callback in a static field for that
 * action, sets the login guard and starts this activity with the action type; onCreate then opens
 * the login or quit fragment. onFragmentChange hands the stored callback and an extra Bundle to
 * the target fragment class before it replaces the main frame. Fragments drive navigation back
 * through IFragmentChange, IBackPress and IShowFloatWidget. The static state outlives each
 * activity instance, so callbacks and the guard persist across launches.
 */
package com.selvalin.sdk.union.ui;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Window;

import com.selvalin.sdk.union.UnionSDK;
import com.selvalin.sdk.union.account.UserManager;
import com.selvalin.sdk.union.common.Constants;
import com.selvalin.sdk.union.common.Log;
import com.selvalin.sdk.union.iapi.ICallback;
import com.selvalin.sdk.union.ui.iapi.IBackPress;
import com.selvalin.sdk.union.ui.iapi.IFragmentChange;
import com.selvalin.sdk.union.ui.iapi.IShowFloatWidget;
import com.selvalin.sdk.union.ui.res.UI;

public class ActivityContainer extends Activity implements IFragmentChange,IBackPress,IShowFloatWidget {

    /**
     * Callbacks are static because invokeAction runs before the activity exists; each one stays
     * set until the next request of its type overwrites it.
     */
    private static ICallback loginCallback;
    private static ICallback signUpCallback;
    private static ICallback forgetPwdCallback;
    /**
     * Minutes, as passed to setAutoLoginInterval; the default 10080 is 7 × 24 × 60, one week.
     */
    private static int autoLoginInterval = 10080;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private SignUpFragment signUpFragment;
    private Fragment loginFragment;
    private ForgetPwdFragment forgetFragment;
    private QuitFragment quitFragment;
    private static ICallback quitCallback;
    private static ICallback buyCallback;
    private static ICallback destroyCallback;
    private static ICallback payCallback;
    private static final String ACTION_PARAMS = "ACTION_PARAMS";
    /**
     * Guards against opening the login screen twice. It is set by a login request and in
     * onCreate, and cleared on back press, onBackPress and onDestroy.
     */
    private static boolean isLoginUIShowed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is looked up by name at runtime through getIdentifier instead of an R
        // constant, so the host app's merged resources must contain jh_activity_container.
        setContentView(getResources().getIdentifier("jh_activity_container", "layout",getPackageName()));

        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);

        Bundle bundle = getIntent().getExtras();
        // Without extras the activity shows an empty container; invokeAction always adds the TYPE
        // extra, so this happens only for other launches.
        if(bundle == null){
            return;
        }

        // Only LOGIN and QUIT open a fragment here. Other codes, such as SIGN_UP or PAY, and the
        // INVALID_TYPE fallback leave the container empty, even though invokeAction stored their
        // callback.
        int type = bundle.getInt(ActionType.TYPE, ActionType.INVALID_TYPE);
        switch (type){
            case ActionType.LOGIN://需要防止连续两次调用的问题
                onFragmentChange(FragmentID.LOGIN_FRAGMENT,getLoginExtra());
                isLoginUIShowed = true;
                break;
            case ActionType.QUIT:
                onFragmentChange(FragmentID.QUIT_FRAGMENT,null);
                break;
        }
    }

    private Bundle getLoginExtra() {
        return UserManager.getInstance().getStoredUserInfo(this);
    }

    public static void invokeAction(Activity context, int actionType, Bundle params, ICallback callback){
        switch (actionType){
            case ActionType.LOGIN:
                // A second login request while the flag is set is dropped: no activity starts, and
                // its callback is neither stored nor called.
                if(isLoginUIShowed){
                    //为了方便控制界面，如果登录界面已经显示，不对界面进行任何操作
                    return;

                }
                loginCallback = callback;
                isLoginUIShowed = true;
                break;
            case ActionType.SIGN_UP:
                signUpCallback = callback;
                break;
            case ActionType.QUIT:
                quitCallback = callback;
                break;
            case ActionType.DESTROY:
                destroyCallback = callback;
                break;
            case ActionType.PAY:
                payCallback = callback;
                break;
        }
        // Started from the caller's Activity, so no new-task flag is needed.
        Intent intent = new Intent();
        intent.setClass(context,ActivityContainer.class);
        intent.putExtra(ActionType.TYPE, actionType);
        intent.putExtra(ACTION_PARAMS, params);
        context.startActivity(intent);
    }

    public static void setAutoLoginInterval(int minute){
        autoLoginInterval = minute;
    }

    /**
     * 实现接口方法
     */
    @Override
    public void onFragmentChange(int newFragmentId,Bundle extra) {
        // A new transaction is built on each call; commit() throws IllegalStateException if it
        // runs after the activity has saved its state.
        fragmentManager = getFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        // Any other id builds a transaction that is never committed.
        switch (newFragmentId) {
            case FragmentID.LOGIN_FRAGMENT:
                Log.d("change to LoginFragment");
                    loginFragment = new LoginFragment();
                    LoginFragment.setCallback(loginCallback);
                    LoginFragment.setExtra(extra);
                // The container id is also resolved by name. replace swaps out whatever fragment
                // is in the main frame, and the back stack entry lets Back return to it, except
                // where onBackPressed finishes instead.
                fragmentTransaction.replace(getResources().getIdentifier(UI.id.jh_container_layout_main_frame, "id", getPackageName()),loginFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
            case FragmentID.SIGN_UP_FRAGMENT:
                Log.d("change to SignUpFragment");
                    SignUpFragment.setCallback(signUpCallback);
                    SignUpFragment.setExtra(extra);

                // Sign-up and forgot-password fragments are reused across calls in this activity.
                // Login and quit are recreated each time.
                if(signUpFragment == null){
                    signUpFragment = new SignUpFragment();
                }
                fragmentTransaction.replace(getResources().getIdentifier(UI.id.jh_container_layout_main_frame, "id", getPackageName()), signUpFragment);
                fragmentTransaction.addToBackStack("sign_up");
                fragmentTransaction.commit();
                break;
            case FragmentID.FORGET_PWD_FRAGMENT:
                Log.d("change to ForgetPwdFragment");

                ForgetPwdFragment.setExtra(extra);
                ForgetPwdFragment.setCallback(forgetPwdCallback);

                if(forgetFragment == null){
                    forgetFragment = new ForgetPwdFragment();
                }
                fragmentTransaction.replace(getResources().getIdentifier(UI.id.jh_container_layout_main_frame, "id", getPackageName()), forgetFragment);
                fragmentTransaction.addToBackStack("forget");
                fragmentTransaction.commit();
                break;
            case FragmentID.QUIT_FRAGMENT:
                Log.d("change to QuitFragment");
                QuitFragment.setCallback(quitCallback);
                quitFragment = new QuitFragment();
                fragmentTransaction.replace(getResources().getIdentifier(UI.id.jh_container_layout_main_frame, "id", getPackageName()), quitFragment);
                fragmentTransaction.addToBackStack("quit");
                fragmentTransaction.commit();
                break;
            case FragmentID.PROTOCOL_FRAGMENT:
                Log.d("change to ProtocolFragment");
                // The protocol screen gets no callback and no extra.
                fragmentTransaction.replace(getResources().getIdentifier(UI.id.jh_container_layout_main_frame, "id", getPackageName()), new ProtocolFragment());
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
        }
    }

    //点击透明区域时拦截事件
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches that no view consumed reach here. Coordinates strictly inside the decor
        // view go to the default handling. Anything else, including a touch at exactly 0, returns
        // true without calling super, so Activity's close-on-touch-outside handling never runs.
        int windowWidth = getWindow().getDecorView().getWidth();
        int windowHeight = getWindow().getDecorView().getHeight();
        int x = (int) event.getX();
        int y = (int) event.getY();
        if(x > 0 && y > 0 && x < windowWidth && y < windowHeight){//Touch inside
            return super.onTouchEvent(event);
        }
        //Touch outside
        return true;
    }
    @Override
    public void onBackPressed() {
        Log.e("ActivityContainer onBackPressed.......................");
        // Cleared before the branch, so any back press reopens the guard, even when only a
        // sub-screen is popped.
        isLoginUIShowed = false;
        Log.e("loginFragment != null && loginFragment.isVisible() = " + (loginFragment != null && loginFragment.isVisible()));
        Log.e("quitFragment != null && quitFragment.isVisible() = " + (quitFragment != null && quitFragment.isVisible()));
        // Back on the login or quit screen closes the activity instead of popping the back stack.
        // Only the login screen reports code 2 to loginCallback; the quit screen closes as
        // continue does.
        if((loginFragment != null && loginFragment.isVisible()) || (quitFragment != null && quitFragment.isVisible())){
            Log.e("loginCallback != null = " + (loginCallback != null));
            if (loginCallback != null && loginFragment != null && loginFragment.isVisible()) {
                loginCallback.onFinished(Constants.User.LOGIN_CANCEL,null);
            }
            finish();
        }else{
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the guard however the activity ends, so the next login request can open a new
        // container.
        isLoginUIShowed = false;
    }

    /**
     * Entry point for fragments through IBackPress; it behaves exactly like the system Back key.
     */
    @Override
    public void onBackPress() {
        isLoginUIShowed = false;
        onBackPressed();
    }

    /**
     * Returns the callback from the last accepted login request, or null if none has been made.
     */
    public static ICallback getLoginCallback(){
        return loginCallback;
    }

    @Override
    public void onShowFloatWidget() {
        UnionSDK.getInstance().onShowFloatWidget(ActivityContainer.this);
    }

    public static boolean isLoginUIShowed(){
        return isLoginUIShowed;
    }

    /**
     * Writes the guard directly; setting it to false lets the next LOGIN request through
     * invokeAction even while a login screen is shown.
     */
    public static void setLoginUIStatus(boolean isShowed){
        isLoginUIShowed = isShowed;
    }
}
