/*
 * Drives SignInActivity through phone login, registration, password reset and the profile step,
 * while calling the test server's HTTP API directly to set up users and read back server state.
 * Each test starts from open(), which logs out and finishes tracked activities before building the
 * screen in the requested status. Input errors are read from whichever surface showed them last,
 * crouton bar or toast. Whether a LoadingDialog is showing tells whether a request was sent.
 */
package com.dorvelio.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.branelin.chatclientapi.ChatPeer;
import com.dorvelio.LegacyToastShadow;
import com.dorvelio.R;
import com.dorvelio.TestServers;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.ActivityTracker;
import unnamed.ErrorCodes;
import unnamed.LoadingDialog;
import unnamed.UserSession;

/**
 * Phone login, register with the SMS code, password reset, profile completion, against
 * the stand-in server: the input checks, the 59 s resend countdown and what a login reply leads to.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LegacyToastShadow.class)
public class SignInActivityTest {

    /**
     * Values of the status extra that choose which form SignInActivity opens with.
     */
    private static final int LOGIN_PHONE = 2, REGISTER_PHONE = 3, FORGET_PHONE = 5;

    private static SignInActivity open(int status) {
        // Clearing the static session first means UserSession.getUser() afterwards reflects only
        // this test's login.
        UserSession.logout();
        // Activities of earlier tests stay tracked (static); finish them so only this one counts.
        ActivityTracker.finishAll();
        Intent intent = new Intent().putExtra("status", status);
        return Robolectric.buildActivity(SignInActivity.class, intent).setup().get();
    }

    private static String newMobile() {
        // Builds an 11-digit number from 139 and the low eight decimal digits of nanoTime,
        // zero-padded. For example, 12345678901 % 100000000 = 45678901 gives 13945678901.
        return String.format("139%08d", System.nanoTime() % 100000000L);
    }

    private static JSONObject post(String path, String form) throws Exception {
        return ChatPeer.post(TestServers.api().baseUrl() + path, form);
    }

    /** A mobile registered as the register screen does it (SMS code, reg.htm); gives the user. */
    private static JSONObject register(String mobile) throws Exception {
        post("user/sendsms.htm", "mobile=" + mobile);
        // The code is read from the test API's record of the last SMS sent to this mobile, so
        // sendsms.htm has to come first.
        return post("user/reg.htm", "mobile=" + mobile + "&password=p&code=" + TestServers.api().lastSmsCode(mobile))
                .getJSONObject("data");
    }

    /** The server's user for uid and key, or its error reply. */
    private static JSONObject serverUser(long uid, String key) throws Exception {
        JSONObject reply = post("user/getuser.htm", "uid=" + uid + "&key=" + key);
        // Error replies carry no data member, so the whole reply is returned and callers read its
        // status instead, as the reset test does with -101.
        return reply.has("data") ? reply.getJSONObject("data") : reply;
    }

    private static void waitShown(final SignInActivity a, final int id) throws Exception {
        // Both checks are needed: findViewById is null until the step's layout is inflated, and
        // isShown also requires every ancestor to be visible.
        TestServers.waitFor(() -> a.findViewById(id) != null && a.findViewById(id).isShown());
    }

    private static void idle(long ms) {
        // Advances Robolectric's paused main-looper clock, running delayed posts that fall due in
        // the span, such as countdown ticks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void type(SignInActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The message BaseActivity.showErrMsg put on screen last. */
    private static String lastMessage(SignInActivity a) {
        ViewGroup bar = (ViewGroup) a.findViewById(R.id.crouton_container);
        // Prefers the first child of the crouton container and falls back to the latest toast,
        // because the container may be absent or empty.
        if (bar != null && bar.getChildCount() > 0) {
            return ((TextView) bar.getChildAt(0)).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    private static boolean loadingShown() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only a LoadingDialog that is still showing counts, so a dismissed one or another dialog
        // type reads as no request in flight.
        return d instanceof LoadingDialog && d.isShowing();
    }

    @Test
    public void loginChecksPhoneThenPasswordThenCompletesANewProfile() throws Exception {
        String mobile = newMobile();
        long uid = register(mobile).getLong("uid");
        SignInActivity a = open(LOGIN_PHONE);
        View login = a.findViewById(R.id.login_btn);

        // A seven-digit number fails the phone check before the password is looked at, and no
        // loading dialog opens.
        type(a, R.id.login_user, "1380000");
        type(a, R.id.login_pwd, "abcdef");
        login.performClick();
        assertEquals(ErrorCodes.PHONE_ERROR.msg, lastMessage(a));
        assertFalse(loadingShown());

        type(a, R.id.login_user, mobile);
        // With a valid phone, a three-character password is the next thing rejected.
        type(a, R.id.login_pwd, "abc");
        login.performClick();
        assertEquals(ErrorCodes.PASSWORD_ERROR.msg, lastMessage(a));
        assertFalse(loadingShown());

        type(a, R.id.login_pwd, "abcdef");
        login.performClick();
        assertTrue(loadingShown());
        // no nickname yet: the profile step, signed in with the server's session
        waitShown(a, R.id.edit_nickname);
        assertEquals(uid, UserSession.getUser().getUid());
        // Looking up the user with the locally saved key shows that the session is the one the
        // server issued.
        assertEquals(uid, serverUser(uid, UserSession.getUser().getKey()).getLong("uid"));
    }

    @Test
    public void loginOfAUserWithANicknameOpensMain() throws Exception {
        String mobile = newMobile();
        JSONObject u = register(mobile);
        // The nickname is set on the server before login, so the login reply already carries it.
        post("user/modifyuser.htm", "uid=" + u.getLong("uid") + "&key=" + u.getString("key") + "&nickname=n" + mobile);
        final SignInActivity a = open(LOGIN_PHONE);
        type(a, R.id.login_user, mobile);
        type(a, R.id.login_pwd, "abcdef");
        a.findViewById(R.id.login_btn).performClick();

        TestServers.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        // getNextStartedActivity consumes the intent that peekNextStartedActivity only inspected
        // during the wait.
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("n" + mobile, UserSession.getUser().getNickname());
    }

    @Test
    public void registerWithTheSmsCodeThenCompleteTheProfile() throws Exception {
        final SignInActivity a = open(REGISTER_PHONE);
        type(a, R.id.register_user, "12345");
        type(a, R.id.register_pwd, "abcdef");
        a.findViewById(R.id.security_btn).performClick();
        assertEquals(ErrorCodes.PHONE_ERROR.msg, lastMessage(a));
        // The code entry field is never inflated while the phone number is rejected.
        assertNull(a.findViewById(R.id.common_input));

        final String mobile = newMobile();
        type(a, R.id.register_user, mobile);
        a.findViewById(R.id.security_btn).performClick();
        TestServers.waitFor(() -> TestServers.api().lastSmsCode(mobile) != null);
        TextView retry = (TextView) a.findViewById(R.id.retry_get_security);
        assertFalse(retry.isEnabled());
        // The countdown starts at 59 as soon as the code is sent, drops by one for each idled
        // second, and keeps the link disabled meanwhile.
        assertEquals("59秒后重新获取", retry.getText().toString());
        idle(1000);
        assertEquals("58秒后重新获取", retry.getText().toString());
        assertFalse(retry.isEnabled());
        // The 59 s are up (with a second to spare for the first tick).
        idle(59000);
        assertTrue(retry.isEnabled());
        assertEquals("重新获取", retry.getText().toString());

        type(a, R.id.common_input, "12a45");
        a.findViewById(R.id.common_btn).performClick();
        // A code containing a letter is rejected on the client with this text, and no loading
        // dialog opens.
        assertEquals("验证码不正确！", lastMessage(a));
        assertFalse(loadingShown());

        type(a, R.id.common_input, TestServers.api().lastSmsCode(mobile));
        a.findViewById(R.id.common_btn).performClick();
        waitShown(a, R.id.edit_nickname);
        String nickname = "n" + mobile;
        type(a, R.id.edit_nickname, nickname);
        a.findViewById(R.id.supplement_btn).performClick();
        TestServers.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(RecommendUsersActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The nickname typed in the profile step is read back from the server using the session's
        // own uid and key.
        assertEquals(nickname, serverUser(UserSession.getUser().getUid(), UserSession.getUser().getKey())
                .getString("nickname"));
    }

    @Test
    public void resetChecksPhoneThenCodeThenEndsTheOldSession() throws Exception {
        final String mobile = newMobile();
        JSONObject u = register(mobile);
        final SignInActivity a = open(FORGET_PHONE);
        type(a, R.id.common_input, "138");
        a.findViewById(R.id.common_btn).performClick();
        assertEquals(ErrorCodes.PHONE_ERROR.msg, lastMessage(a));

        type(a, R.id.common_input, mobile);
        a.findViewById(R.id.common_btn).performClick();
        TestServers.waitFor(() -> TestServers.api().lastSmsCode(mobile) != null);
        // Now on the code step: a 5-digit code is refused.
        type(a, R.id.common_input, "12345");
        a.findViewById(R.id.common_btn).performClick();
        assertEquals(ErrorCodes.CODE_ERROR.msg, lastMessage(a));

        type(a, R.id.common_input, TestServers.api().lastSmsCode(mobile));
        a.findViewById(R.id.common_btn).performClick();
        // The correct code moves to the new-password step, which reuses the same common_input and
        // common_btn.
        type(a, R.id.common_input, "newpass1");
        a.findViewById(R.id.common_btn).performClick();
        waitShown(a, R.id.login_user);
        assertEquals("找回密码成功，请重新登录！", ShadowToast.getTextOfLatestToast());
        // Status -101 for the key issued before the reset shows that the reset ended the old
        // session on the server.
        assertEquals(-101, serverUser(u.getLong("uid"), u.getString("key")).getInt("status"));
    }
}
