/*
 * Gives the UI tests a player's hands. start readies the game with the account and float-setting
 * servers, and open turns an invokeAction into a running ActivityContainer. type, click and view
 * find widgets by their resource id names. Result keeps a callback's code and data for await, and
 * page reads the URL of the web view the SDK starts. A click runs the main looper before it
 * returns, but network answers still need waitUntil.
 */
package com.selvalin.sdk.union;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.selvalin.sdk.stubs.AccountServer;
import com.selvalin.sdk.stubs.FloatSettingServer;
import com.selvalin.sdk.union.iapi.ICallback;
import com.selvalin.sdk.union.ui.ActionType;
import com.selvalin.sdk.union.ui.ActivityContainer;
import com.selvalin.sdk.union.ui.webview.WebViewActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The SDK's screens as a player uses them: opened through UnionSDK.invokeAction, views looked up
 * by their layout names, typing, clicks, and the web pages they start.
 */
public class TestScreens {

    /**
     * The game after init, with the account and float-settings stand-ins running.
     */
    public static Activity start() throws Exception {
        Activity game = TestGame.start();
        AccountServer.start();
        FloatSettingServer.start();
        return game;
    }

    /**
     * What a callback got; code -1 until it is called.
     */
    public static class Result implements ICallback {
        /**
         * await treats -1 as not yet called, so a callback that gives -1 keeps it waiting until
         * the 40 s limit.
         */
        public int code = -1;
        public JSONObject data;

        @Override
        public void onFinished(int retCode, JSONObject data) {
            code = retCode;
            this.data = data;
        }

        public Result await() throws InterruptedException {
            TestGame.waitUntil(() -> code != -1);
            return this;
        }
    }

    /**
     * Invokes the action as a game does and runs the ActivityContainer it starts.
     */
    public static ActivityController<ActivityContainer> open(Activity game, int action, ICallback callback) {
        // The action is given null parameters.
        UnionSDK.getInstance().invokeAction(game, action, null, callback);
        // The intent invokeAction started is taken here, and the container is built from it.
        Intent intent = shadowOf(game).getNextStartedActivity();
        // setup runs create, start and resume, so the screen's views exist on return.
        return Robolectric.buildActivity(ActivityContainer.class, intent).setup();
    }

    /**
     * Logs in on the login screen and closes it; the callback's result.
     */
    public static Result login(Activity game, String name, String password) throws Exception {
        Result result = new Result();
        ActivityController<ActivityContainer> screen = open(game, ActionType.LOGIN, result);
        type(screen.get(), "jh_login_edit_text_user_name", name);
        type(screen.get(), "jh_login_edit_text_password", password);
        click(screen.get(), "jh_login_btn_quick_login");
        // Waits for the login answer before closing, so the screen is not destroyed while its
        // request is still out.
        result.await();
        close(screen);
        return result;
    }

    public static int id(String name) {
        Context app = RuntimeEnvironment.getApplication();
        // The name is looked up among the app package's ids; getIdentifier gives 0 for an unknown
        // name, and findViewById then gives null.
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T view(Activity activity, String name) {
        // The cast is not checked here; a wrong T fails with ClassCastException at the caller's
        // use of the view.
        return (T) activity.findViewById(id(name));
    }

    public static void type(Activity activity, String field, String text) {
        EditText editText = view(activity, field);
        // The field takes focus first, as a player's tap would give it, and then the text is set.
        editText.requestFocus();
        editText.setText(text);
    }

    public static void click(Activity activity, String name) {
        view(activity, name).performClick();
        // Runs the looper so the work the click posts is done before the test goes on.
        TestGame.idle();
    }

    /**
     * Runs a screen through to onDestroy, as Android does when it finished or the player left it.
     */
    public static void close(ActivityController<? extends Activity> screen) {
        // Runs pause, stop and destroy in that order, on a controller that has already been set
        // up.
        screen.pause().stop().destroy();
    }

    /**
     * The float widget's window, or null when none is added.
     */
    public static View floatWidget() {
        // The shadow lists every window added through the window manager; the widget's window is
        // the one holding the float button.
        ShadowWindowManagerImpl windows = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            if (view.findViewById(id("jh_widget_image_btn_float")) != null) {
                return view;
            }
        }
        return null;
    }

    /**
     * Waits for the next started activity, which must be the SDK's web view, and gives its URL.
     */
    public static String page() throws InterruptedException {
        // peek looks without taking, so the intent is taken only once, by the next line.
        TestGame.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Any other activity fails here, after it has already been taken from the queue.
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra(WebViewActivity.PARAM_URL);
    }
}
