/*
 * Exercises the login screen through the real SDK on Robolectric with stub servers. It covers
 * input checks, wrong and right passwords, stored credentials, the bind-phone page, back, and an
 * unreachable server. It counts the calls the stub account server receives to prove when the SDK
 * contacts it. Results are read from a TestScreens.Result that the SDK callback fills.
 */
package com.selvalin.sdk.union;

import static com.selvalin.sdk.union.TestScreens.click;
import static com.selvalin.sdk.union.TestScreens.open;
import static com.selvalin.sdk.union.TestScreens.type;
import static com.selvalin.sdk.union.TestScreens.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;

import com.selvalin.sdk.stubs.AccountServer;
import com.selvalin.sdk.stubs.StubServers;
import com.selvalin.sdk.union.TestScreens.Result;
import com.selvalin.sdk.union.account.UserManager;
import com.selvalin.sdk.union.ui.ActionType;
import com.selvalin.sdk.union.ui.ActivityContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * U2 and U5: empty and wrong input, then a login that keeps the account and opens the
     * bind-phone page; next time the stored account logs in untouched.
     */
    @Test
    public void loginKeepsAccountAndAsksToBindPhone() throws Exception {
        Activity game = TestScreens.start();
        AccountServer.Account account = AccountServer.addAccount("player01", "secret01", null);
        // A baseline of the server calls made so far, so later counts measure only what these
        // logins do.
        int asked = AccountServer.calls().size();
        Result result = new Result();
        ActivityController<ActivityContainer> screen = open(game, ActionType.LOGIN, result);
        // A second LOGIN request while the screen is open starts no new activity.
        UnionSDK.getInstance().invokeAction(game, ActionType.LOGIN, null, new Result());
        assertNull(shadowOf(game).getNextStartedActivity());

        Activity login = screen.get();
        type(login, "jh_login_edit_text_user_name", "player01");
        click(login, "jh_login_btn_quick_login");
        // With no password typed, a toast appears and the call count stays at the baseline, so
        // this check happens without the server.
        assertEquals("密码还木有填~", ShadowToast.getTextOfLatestToast());
        assertEquals(asked, AccountServer.calls().size());

        type(login, "jh_login_edit_text_password", "wrong001");
        click(login, "jh_login_btn_quick_login");
        // A wrong password gives code 1 with the server's message, which is also shown as a toast.
        assertEquals(1, result.await().code);
        assertEquals("用户名或密码错误", result.data.getString("msg"));
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());

        // The reused result's code is cleared, so a later 0 can only come from the next callback.
        result.code = -1;
        type(login, "jh_login_edit_text_password", "secret01");
        click(login, "jh_login_btn_quick_login");
        assertEquals(0, result.await().code);
        assertEquals(account.uid, result.data.getString("uid"));
        assertEquals("player01", result.data.getString("user_name"));
        assertEquals(account.accessToken, result.data.getString("access_token"));
        assertEquals(account.accessToken, UserManager.getInstance().getUserInfo().getAccessToken());
        Bundle stored = UserManager.getInstance().getStoredUserInfo(login);
        assertEquals("player01", stored.getString("user_name"));
        // The stored password is its MD5, not the plain text.
        assertEquals(AccountServer.md5("secret01"), stored.getString("password"));
        // An account with no phone is sent to the bind-phone page, whose URL carries the user
        // name.
        assertEquals("https://center.example/index/bindTel?bind_type=1&user_name=player01", TestScreens.page());
        TestScreens.close(screen);

        // With a phone now set on the stub account, the second login must open no page, which
        // getNextStartedActivity checks.
        account.phone = "13800138000";
        Result again = new Result();
        screen = open(game, ActionType.LOGIN, again);
        assertEquals("player01", ((EditText) view(screen.get(), "jh_login_edit_text_user_name")).getText().toString());
        click(screen.get(), "jh_login_btn_quick_login");
        assertEquals(0, again.await().code);
        assertEquals("player01", again.data.getString("user_name"));
        // Waits until the stub has seen five calls beyond the baseline, so requests still running
        // after the login finish before checking that no activity started.
        TestGame.waitUntil(() -> AccountServer.calls().size() == asked + 5);
        TestGame.idle();
        assertNull(shadowOf(game).getNextStartedActivity());
        TestScreens.close(screen);

        // unticked, keep-password forgets the password: the next screen asks for it
        Result third = new Result();
        screen = open(game, ActionType.LOGIN, third);
        click(screen.get(), "jh_login_text_view_keep_pwd");
        click(screen.get(), "jh_login_btn_quick_login");
        assertEquals(0, third.await().code);
        TestScreens.close(screen);
        screen = open(game, ActionType.LOGIN, new Result());
        assertEquals("", ((EditText) view(screen.get(), "jh_login_edit_text_password")).getText().toString());
        TestScreens.close(screen);
    }

    /**
     * Back on the login screen gives 2; an account server out of reach gives 170.
     */
    @Test
    public void backGives2AndNoServerGives170() throws Exception {
        Activity game = TestScreens.start();
        Result result = new Result();
        ActivityController<ActivityContainer> screen = open(game, ActionType.LOGIN, result);
        screen.get().onBackPressed();
        assertEquals(2, result.code);
        TestScreens.close(screen);

        StubServers.stop();
        Result failed = TestScreens.login(game, "player01", "secret01");
        assertEquals(170, failed.code);
        assertEquals("~登录异常~", ShadowToast.getTextOfLatestToast());
    }
}
