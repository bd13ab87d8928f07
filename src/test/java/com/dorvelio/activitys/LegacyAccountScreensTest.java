package com.dorvelio.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.branelin.chatclientapi.ChatPeer;
import com.dorvelio.LegacyToastShadow;
import com.dorvelio.R;
import com.dorvelio.ServerUser;
import com.dorvelio.TestServers;
import com.dorvelio.widgets.refresh.PullToRefreshView;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.ActivityTracker;
import unnamed.GuestRefreshTask;
import unnamed.ObjectParser;
import unnamed.RecommendUsers;
import unnamed.SharedPrefs;
import unnamed.ApiResult;
import unnamed.BaseDialog;
import unnamed.User;
import unnamed.UserSession;

/**
 * The legacy account screens against the stand-in server: the guest feed and its buttons, and
 * login, register (code filled in from the SMS) and password reset on their own screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LegacyToastShadow.class)
public class LegacyAccountScreensTest {

    @Before
    public void signOut() {
        // Each test starts signed out, with no screens left open by the test before.
        UserSession.logout();
        ActivityTracker.finishAll();
    }

    private static JSONObject post(String path, String form) throws Exception {
        return ChatPeer.post(TestServers.api().baseUrl() + path, form);
    }

    private static String newMobile() {
        // "137" plus the last eight digits of nanoTime gives an 11-digit mobile, e.g. 137 +
        // 04512345; calls repeat a number only if nanoTime matches modulo 10^8.
        return String.format("137%08d", System.nanoTime() % 100000000L);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String startedBy(Activity a) {
        // getNextStartedActivity consumes the intent, so consecutive calls see successive starts.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * An SMS as the phone broadcasts it: one 3GPP deliver PDU (no SMSC, sender 10690000, UCS-2
     * text, a time stamp, the text's length in bytes, then the text).
     */
    private static Intent sms(String text) {
        // The length goes into one byte below: a text over 127 characters is more than 255 bytes
        // and the (byte) cast wraps.
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(new byte[]{0, 0x04, 8, (byte) 0x81, 0x01, 0x69, 0, 0, 0, 0x08,
                0x61, 0x10, 0x10, 0, 0, 0, 0, (byte) body.length}, 0, 18);
        pdu.write(body, 0, body.length);
        return new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{pdu.toByteArray()}).putExtra("format", "3gpp");
    }

    @Test
    public void guestSeesTheRecommendedUsersAndPicturesAndCanSignIn() throws Exception {
        ServerUser poster = ServerUser.signUp("guestpick");
        poster.post("tags=guest");
        // one fan more than the most followed user: the poster is recommended first
        JSONObject top = post("common/rehotuser.htm", "lastid=0&ps=1").getJSONObject("data").getJSONArray("list")
                .getJSONObject(0);
        // The <= makes fans + 1 follows, e.g. a top user with 5 fans gets the poster 6.
        for (int i = 0; i <= top.getInt("fans"); i++) {
            ServerUser.signUp("guestfan").call("user/follow.htm", "followuid=" + poster.uid + "&action=1");
        }
        GuestActivity a = Robolectric.buildActivity(GuestActivity.class).setup().get();
        final ListView list = (ListView) a.findViewById(R.id.guest_lv_list);
        TestServers.waitFor(() -> list.getAdapter() != null);
        // The list has header views, so rows are read from the wrapped adapter, where index 0 is
        // the first user.
        Adapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();

        JSONArray hot = post("common/rehotuser.htm", "lastid=0&ps=12").getJSONObject("data").getJSONArray("list");
        // Summed for the row count below, where (pictures + 2) / 3 rounds up, e.g. 7 pictures take
        // 3 rows.
        int pictures = 0;
        for (int i = 0; i < hot.length(); i++) {
            assertEquals(hot.getJSONObject(i).getLong("uid"), ((User) rows.getItem(i)).getUid());
            pictures += hot.getJSONObject(i).getJSONArray("piclist").length();
        }
        assertEquals(poster.uid, ((User) rows.getItem(0)).getUid());
        // the users, then their pictures three to a row (at its end the guest feed starts over)
        assertTrue(rows.getCount() >= hot.length() + (pictures + 2) / 3);

        a.findViewById(R.id.guest_login).performClick();
        assertEquals(LoginActivity.class.getName(), startedBy(a));
        a.findViewById(R.id.guest_register).performClick();
        assertEquals(RegisterActivity.class.getName(), startedBy(a));
    }

    /** A guest refreshes; the users come, the pictures fail after them: the spinner stops and scrolling on loads pictures. */
    @Test
    public void guestRefreshWithOnlyTheUsersStopsTheSpinnerAndLoadsMore() throws Exception {
        ServerUser.signUp("guestmore").post("tags=guest");
        JSONObject hot = post("common/rehotuser.htm", "lastid=0&ps=1").getJSONObject("data").getJSONArray("list")
                .getJSONObject(0);
        // the app's server out of reach: the first load fails
        String server = SharedPrefs.getString(SharedPrefs.SERVER_FILE, SharedPrefs.ServerKeys.apiServer);
        // A refused local port makes both first requests fail; the saved address is put back at
        // the restore below.
        SharedPrefs.put(SharedPrefs.SERVER_FILE, SharedPrefs.ServerKeys.apiServer.key, "http://127.0.0.1:1/");
        GuestActivity a = Robolectric.buildActivity(GuestActivity.class).setup().get();
        final PullToRefreshView spinner = GuestActivity.getRefreshView(a);
        // the first load, posted when the screen shows, fails on both requests and says so
        TestServers.waitForWithClock(() -> ShadowDialog.getLatestDialog() instanceof BaseDialog);

        // refresh again: the users arrive as their request hands them on, then the pictures' request fails
        new GuestRefreshTask(a).run();
        // The users' answer is built by hand, with the hot user parsed from the server's JSON, and
        // fed to onSuc as if the users' request had returned it.
        ApiResult users = new ApiResult();
        users.code = 200;
        users.data = new RecommendUsers();
        ((RecommendUsers) users.data).users.add(ObjectParser.parseUser(hot));
        a.onSuc(0, users);
        // the pictures' failure stops the spinner, and the users show
        TestServers.waitFor(() -> !spinner.isRefreshing());
        final ListView list = (ListView) a.findViewById(R.id.guest_lv_list);

        // Put back before asking for more, so the next page's request reaches the test server
        // again.
        SharedPrefs.put(SharedPrefs.SERVER_FILE, SharedPrefs.ServerKeys.apiServer.key, server);
        final Adapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Only the hand-fed user is listed, since the pictures failed.
        assertEquals(1, rows.getCount());
        // the next page's answer (its pictures depend on the other users the server holds) reaches the list
        final boolean[] answered = {false};
        // Any change to the rows counts as the next page's answer arriving.
        rows.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                // A one-element array, because the anonymous class can only capture effectively
                // final locals.
                answered[0] = true;
            }
        });
        // the list may have asked for more itself while the server was out of reach: ask again, as a scroll does
        TestServers.waitFor(() -> {
            // onLoadingMore is called again on every poll until the rows change.
            a.onLoadingMore();
            return answered[0];
        });
    }

    @Test
    public void loginOpensMainAsTheRegisteredUser() throws Exception {
        String mobile = newMobile();
        post("user/sendsms.htm", "mobile=" + mobile);
        JSONObject u = post("user/reg.htm", "mobile=" + mobile + "&password=p&code="
                + TestServers.api().lastSmsCode(mobile)).getJSONObject("data");
        post("user/modifyuser.htm", "uid=" + u.getLong("uid") + "&key=" + u.getString("key") + "&nickname=n" + mobile);
        final LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.login_et_user, mobile);
        type(a, R.id.login_et_pwd, "abcdef");
        a.findViewById(R.id.login_tv_login).performClick();

        // peekNextStartedActivity leaves the intent in place, so startedBy can still consume it.
        TestServers.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), startedBy(a));
        assertEquals(u.getLong("uid"), UserSession.getUser().getUid());
    }

    @Test
    public void registerTakesTheCodeFromTheSmsAndGoesOnToTheProfile() throws Exception {
        final String mobile = newMobile();
        final RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(a, R.id.register_et_user, mobile);
        type(a, R.id.register_et_pwd, "abcdef");
        a.findViewById(R.id.register_tv_code).performClick();
        TestServers.waitFor(() -> TestServers.api().lastSmsCode(mobile) != null);

        String code = TestServers.api().lastSmsCode(mobile);
        // The code is sent only inside the SMS text; the screen must fill register_et_code from
        // the broadcast.
        RuntimeEnvironment.getApplication().sendBroadcast(sms("【光圈】验证码" + code + "，10分钟内有效"));
        TestServers.waitFor(() -> code.equals(((EditText) a.findViewById(R.id.register_et_code)).getText().toString()));
        a.findViewById(R.id.register_tv_commit).performClick();

        TestServers.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(8, next.getIntExtra("status", 0));
        // signed in as the user the server now has under this mobile
        assertEquals(post("user/login.htm", "mobile=" + mobile + "&password=p").getJSONObject("data").getLong("uid"),
                UserSession.getUser().getUid());
    }

    @Test
    public void regainResetsThePasswordAndCloses() throws Exception {
        final String mobile = newMobile();
        post("user/sendsms.htm", "mobile=" + mobile);
        post("user/reg.htm", "mobile=" + mobile + "&password=p&code=" + TestServers.api().lastSmsCode(mobile));
        final RegainActivity a = Robolectric.buildActivity(RegainActivity.class).setup().get();
        type(a, R.id.regain_et_user, mobile);
        a.findViewById(R.id.regain_tv_code).performClick();
        TestServers.waitFor(() -> TestServers.api().lastSmsCode(mobile) != null);
        type(a, R.id.regain_et_code, TestServers.api().lastSmsCode(mobile));
        type(a, R.id.regain_et_pwd, "newpass1");
        a.findViewById(R.id.regain_tv_finish).performClick();

        // Polled until the screen closes after the reset succeeds.
        TestServers.waitFor(a::isFinishing);
        assertEquals("找回密码成功，请重新登录！", ShadowToast.getTextOfLatestToast());
    }
}
