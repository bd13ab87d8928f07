package com.dorvelio.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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

import com.dorvelio.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.ActivityTracker;
import unnamed.ErrorCodes;
import unnamed.FakeApi;
import unnamed.LoadingDialog2;
import unnamed.UserSession;

/**
 * J6 phone login, J7 register with the SMS code, J8 password reset, J10 profile completion: the
 * input checks, the 59 s resend countdown and what a login reply leads to.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {

    private static final int LOGIN_PHONE = 2, REGISTER_PHONE = 3, FORGET_PHONE = 5;

    private FakeApi api;

    @Before
    public void setUp() throws Exception {
        api = FakeApi.install();
    }

    @After
    public void tearDown() {
        api.stop();
    }

    private static SignInActivity open(int status) {
        UserSession.logout();
        // Activities of earlier tests stay tracked (static); finish them so only this one counts.
        ActivityTracker.finishAll();
        Intent intent = new Intent().putExtra("status", status);
        return Robolectric.buildActivity(SignInActivity.class, intent).setup().get();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void type(SignInActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The message BaseActivity.showErrMsg put on screen last. */
    private static String lastMessage(SignInActivity a) {
        ViewGroup bar = (ViewGroup) a.findViewById(R.id.crouton_container);
        if (bar != null && bar.getChildCount() > 0) {
            return ((TextView) bar.getChildAt(0)).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    private static boolean loadingShown() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof LoadingDialog2 && d.isShowing();
    }

    @Test
    public void loginChecksPhoneThenPasswordBeforeSending() throws Exception {
        SignInActivity a = open(LOGIN_PHONE);
        View login = a.findViewById(R.id.login_btn);

        type(a, R.id.login_user, "1380000");
        type(a, R.id.login_pwd, "abcdef");
        login.performClick();
        assertEquals(ErrorCodes.PHONE_ERROR.msg, lastMessage(a));
        assertFalse(loadingShown());

        type(a, R.id.login_user, "13800000000");
        type(a, R.id.login_pwd, "abc");
        login.performClick();
        assertEquals(ErrorCodes.PASSWORD_ERROR.msg, lastMessage(a));
        assertFalse(loadingShown());

        assertTrue(api.calls("user/login.htm").isEmpty());

        type(a, R.id.login_pwd, "abcdef");
        login.performClick();
        assertTrue(loadingShown());
        assertEquals("13800000000", api.await("user/login.htm", 1).get(0).param("mobile"));
    }

    @Test
    public void registerSendsCodeAndCountsDownFiftyNineSeconds() throws Exception {
        SignInActivity a = open(REGISTER_PHONE);
        type(a, R.id.register_user, "13800000000");
        type(a, R.id.register_pwd, "abcdef");
        a.findViewById(R.id.security_btn).performClick();
        assertEquals("13800000000", api.await("user/sendsms.htm", 1).get(0).param("mobile"));

        TextView retry = (TextView) a.findViewById(R.id.retry_get_security);
        assertFalse(retry.isEnabled());
        assertEquals("59秒后重新获取", retry.getText().toString());
        idle(1000);
        assertEquals("58秒后重新获取", retry.getText().toString());
        assertFalse(retry.isEnabled());
        // The 59 s are up (with a second to spare for the first tick).
        idle(59000);
        assertTrue(retry.isEnabled());
        assertEquals("重新获取", retry.getText().toString());
    }

    @Test
    public void registerRejectsBadPhoneAndBadCode() {
        SignInActivity a = open(REGISTER_PHONE);
        type(a, R.id.register_user, "12345");
        type(a, R.id.register_pwd, "abcdef");
        a.findViewById(R.id.security_btn).performClick();
        assertEquals(ErrorCodes.PHONE_ERROR.msg, lastMessage(a));
        assertNull(a.findViewById(R.id.common_input));
        assertTrue(api.calls("user/sendsms.htm").isEmpty());

        type(a, R.id.register_user, "13800000000");
        a.findViewById(R.id.security_btn).performClick();
        type(a, R.id.common_input, "12a45");
        a.findViewById(R.id.common_btn).performClick();
        assertEquals("验证码不正确！", lastMessage(a));
        assertFalse(loadingShown());
    }

    @Test
    public void resetChecksPhoneThenCode() {
        SignInActivity a = open(FORGET_PHONE);
        type(a, R.id.common_input, "138");
        a.findViewById(R.id.common_btn).performClick();
        assertEquals(ErrorCodes.PHONE_ERROR.msg, lastMessage(a));

        type(a, R.id.common_input, "13800000000");
        a.findViewById(R.id.common_btn).performClick();
        // Now on the code step: a 5-digit code is refused.
        type(a, R.id.common_input, "12345");
        a.findViewById(R.id.common_btn).performClick();
        assertEquals(ErrorCodes.CODE_ERROR.msg, lastMessage(a));
    }

    private SignInActivity loginWithReply(String data) throws Exception {
        api.answer("user/login.htm", "{\"status\":200,\"msg\":\"ok\",\"data\":" + data + "}");
        SignInActivity a = open(LOGIN_PHONE);
        type(a, R.id.login_user, "13800000000");
        type(a, R.id.login_pwd, "abcdef");
        a.findViewById(R.id.login_btn).performClick();
        api.await("user/login.htm", 1);
        return a;
    }

    @Test
    public void loginReplyWithNicknameOpensMain() throws Exception {
        SignInActivity a = loginWithReply("{\"uid\":1001,\"key\":\"k-1001\",\"nickname\":\"小明\"}");

        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void loginReplyWithoutNicknameOpensProfileCompletion() throws Exception {
        SignInActivity a = loginWithReply("{\"uid\":1001,\"key\":\"k-1001\"}");

        assertEquals(1001L, UserSession.getUser().getUid());
        View nickname = a.findViewById(R.id.edit_nickname);
        assertNotNull(nickname);
        assertTrue(nickname.isShown());
    }
}
