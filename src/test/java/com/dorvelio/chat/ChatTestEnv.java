package com.dorvelio.chat;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.branelin.chatclientapi.ChatPeer;
import com.dorvelio.TestServers;
import com.dorvelio.chat.message.ChatUtil;
import com.dorvelio.chat.message.ControlClientThreadUtil;

import java.time.Duration;

import org.json.JSONObject;

import stubs.server.ApiServer;
import stubs.server.ChatServer;
import unnamed.AuthKeyInfo;
import unnamed.User;
import unnamed.UserSession;

/**
 * The chat tests' world: the API and chat stand-ins, the app's server keys pointed at the API
 * stand-in, users signed in there, and the app's session and chat connection for one of them.
 */
public final class ChatTestEnv {

    /**
     * A check that may throw, polled by waitFor.
     */
    public interface Condition {
        boolean holds() throws Exception;
    }

    public final ApiServer api;
    public final ChatServer chat;

    public ChatTestEnv() {
        // The stand-ins the app's test host started, whose keys the app already points at: one
        // API server and one chat server (with one RSA key pair) for the whole test JVM.
        api = TestServers.api();
        chat = TestServers.chat();
    }

    /** A new user signed in at the API stand-in (uid, key, nickname). */
    public JSONObject signUp(String openid, String nickname) throws Exception {
        JSONObject u = ChatPeer.signUp(api.baseUrl(), openid);
        // The nickname goes into a form body, so it is URL-encoded: "a b" is sent as "a+b".
        ChatPeer.post(api.baseUrl() + "user/modifyuser.htm", "uid=" + u.getLong("uid") + "&key=" + u.getString("key")
                + "&nickname=" + java.net.URLEncoder.encode(nickname, "UTF-8"));
        // Kept on the returned object so that becomeAppUser can read it.
        u.put("nickname", nickname);
        return u;
    }

    /** The user buys 60 jewels (recharge r1), which the test's own call reports paid (ApiServer.orderPaid). */
    public static void buyJewels(long uid, String key) throws Exception {
        // The order made with payfee r1 is marked paid at once, so no payment screen is involved.
        TestServers.api().orderPaid(ChatPeer.post(TestServers.api().baseUrl() + "pay/order/alipay_order_create.htm",
                "uid=" + uid + "&key=" + key + "&payfee=r1").getJSONObject("data").getString("order_num"));
    }

    /** Makes the user the app's signed-in user, as the login screens do. */
    public static User becomeAppUser(JSONObject u) throws Exception {
        User user = new User();
        user.setUid(u.getLong("uid"));
        user.setKey(u.getString("key"));
        user.setNickname(u.getString("nickname"));
        // the IM password, as the login screens keep it
        user.setKeyTime(u.optString("usersig"));
        UserSession.getUser();
        UserSession.saveUser(user);
        return user;
    }

    /** The chat config getpublickey.htm gives the app, applied as ControlClientThreadUtil does. */
    public AuthKeyInfo chatConfig(long uid) throws Exception {
        JSONObject o = ChatPeer.post(api.baseUrl() + "chatserver/auth/getpublickey.htm", "ca=2&uid=" + uid)
                .getJSONObject("data");
        AuthKeyInfo info = new AuthKeyInfo();
        info.setId(uid);
        info.setIp(o.getString("ip"));
        info.setPort(o.getInt("port"));
        info.setPublicKey(o.getString("publicKey"));
        info.setHeartbeat(o.getInt("heartbeat"));
        return info;
    }

    /** Connects the app's chat client (CoreService must exist) for the signed-in uid. */
    public void connectApp(long uid) throws Exception {
        ControlClientThreadUtil.setConfig(chatConfig(uid));
        ChatUtil.openClient(uid);
        // A final copy of uid for the anonymous Condition.
        final long id = uid;
        // Connecting finishes on other threads. It counts as done only when the chat server lists
        // the uid online, within 10 s.
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return chat.isOnline(id);
            }
        }, 10000);
    }

    /** Another user's phone, connected. */
    public ChatPeer peer(JSONObject u) throws Exception {
        AuthKeyInfo info = chatConfig(u.getLong("uid"));
        // The peer counts as connected only once the server lists its uid online.
        final ChatPeer p = new ChatPeer(info.getPort(), u.getLong("uid"), info.getPublicKey());
        final long id = u.getLong("uid");
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return chat.isOnline(id);
            }
        }, 10000);
        return p;
    }

    /** Runs the main looper until the condition holds, failing after ms milliseconds. */
    public static void waitFor(Condition c, long ms) throws Exception {
        // A wall-clock deadline, since idleFor moves only Robolectric's clock and not
        // System.currentTimeMillis.
        long end = System.currentTimeMillis() + ms;
        while (!c.holds()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Both steps are needed: idleFor runs main-thread work due within 50 ms, and the sleep
            // gives real socket and server threads time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }
}
