/*
 * Walks the sign-up and forgotten-password screens inside the login ActivityContainer, typing and
 * clicking by view name, and checks the accounts AccountServer holds afterwards.
 * BackStackActivityShadow is installed as a shadow for both tests. Each test waits on its own
 * Result, and ShadowToast shows when a server answer has reached the screen.
 */
package com.selvalin.sdk.union;

import static com.selvalin.sdk.union.TestScreens.click;
import static com.selvalin.sdk.union.TestScreens.open;
import static com.selvalin.sdk.union.TestScreens.type;
import static com.selvalin.sdk.union.TestScreens.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.selvalin.sdk.stubs.AccountServer;
import com.selvalin.sdk.union.TestScreens.Result;
import com.selvalin.sdk.union.account.UserManager;
import com.selvalin.sdk.union.ui.ActionType;
import com.selvalin.sdk.union.util.Validator;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Methods run in name order, a_ before b_, sharing the SDK singleton of this class's JVM.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@Config(shadows = BackStackActivityShadow.class)
public class SignUpTest {

    /**
     * U3: the proposed account on the sign-up screen, the protocol screen and back, then OK
     * registers, logs in and reports the new player to statistics.
     */
    @Test
    public void a_quickSignUpRegistersAndLogsIn() throws Exception {
        Activity game = TestScreens.start();
        Result result = new Result();
        Activity screen = open(game, ActionType.LOGIN, result).get();
        click(screen, "jh_login_btn_quick_sign_up");
        // The proposed account only appears after a server answer, so the test waits for the name
        // field to exist.
        TestGame.waitUntil(() -> view(screen, "jh_sign_up_edit_text_user_name") != null);
        String name = text(screen, "jh_sign_up_edit_text_user_name");
        String password = text(screen, "jh_sign_up_edit_text_password");
        // The proposed password is checked with the user-name rule, so it too must be 6 to 32
        // letters or digits.
        assertTrue(Validator.validateUserName(name) && Validator.validateUserName(password));
        // The proposed name is not registered yet.
        assertNull(AccountServer.account(name));

        click(screen, "jh_sign_up_textview_game_protocol");
        // The protocol screen replaces the sign-up screen, so the sign-up button is gone until
        // back is pressed.
        assertNull(view(screen, "jh_sign_up_btn_quick_sign_up"));
        click(screen, "jh_protocol_btn_back");
        // Back restores the sign-up screen with the same proposed name.
        assertEquals(name, text(screen, "jh_sign_up_edit_text_user_name"));

        // unticked, the protocol stops the sign-up; a password with a symbol is fine
        click(screen, "jh_sign_up_checkbox_game_protocol");
        click(screen, "jh_sign_up_btn_quick_sign_up");
        // There is no callback or toast to wait on here, so a fixed second and one looper run come
        // before the account is checked.
        Thread.sleep(1000);
        TestGame.idle();
        assertNull(AccountServer.account(name));
        click(screen, "jh_sign_up_checkbox_game_protocol");
        // pass#word1 fails the user-name rule but meets the password rule of 6 to 32 characters of
        // any kind.
        type(screen, "jh_sign_up_edit_text_password", "pass#word1");
        click(screen, "jh_sign_up_btn_quick_sign_up");
        assertEquals(0, result.await().code);
        assertEquals(name, result.data.getString("user_name"));
        // AccountServer keeps the MD5 of the password, so this shows the typed password reached it
        // unchanged.
        assertEquals(AccountServer.md5("pass#word1"), AccountServer.account(name).password);
        // The login also stores the user info on the device, read back through the screen's
        // context.
        assertEquals(name, UserManager.getInstance().getStoredUserInfo(screen).getString("user_name"));
        // The new player's name is reported as SETPLAYER's USERID.
        assertEquals(name, TestGame.statistic("SETPLAYER").getString("USERID"));
    }

    /**
     * U4: an SMS code for the bound phone, a wrong code refused, then the new password set and a
     * login with the phone number.
     */
    @Test
    public void b_forgottenPasswordIsResetBySmsCode() throws Exception {
        Activity game = TestScreens.start();
        // The account's password field is read later to see whether a reset took effect.
        AccountServer.Account account = AccountServer.addAccount("player02", "oldpass1", "13800138002");
        Result result = new Result();
        Activity screen = open(game, ActionType.LOGIN, result).get();
        click(screen, "jh_login_text_view_forget_pwd");
        type(screen, "jh_forgetpwd_edit_text_tel", "13800138002");
        click(screen, "jh_forgetpwd_btn_verify_code");
        // Waits for the toast reporting the code as sent; after it, AccountServer holds the code.
        TestGame.waitUntil(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        String code = AccountServer.smsCode("13800138002");
        assertNotNull(code);

        // Picks a six-digit code that differs from the real one, whatever the real one is.
        type(screen, "jh_forgetpwd_edit_text_verify_code", code.equals("123456") ? "654321" : "123456");
        type(screen, "jh_forgetpwd_edit_text_new_password", "newpass1");
        click(screen, "jh_forgetpwd_btn_ok");
        TestGame.waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The wrong code leaves the old password hash in place.
        assertEquals(AccountServer.md5("oldpass1"), account.password);

        type(screen, "jh_forgetpwd_edit_text_verify_code", code);
        click(screen, "jh_forgetpwd_btn_ok");
        assertEquals(0, result.await().code);
        assertEquals("player02", result.data.getString("user_name"));
        assertEquals(AccountServer.md5("newpass1"), account.password);
        // A successful reset ends with the auto-login toast.
        assertEquals("自动登录成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Works for EditTexts too, since they are TextViews.
     */
    private static String text(Activity activity, String name) {
        return ((TextView) view(activity, name)).getText().toString();
    }
}
