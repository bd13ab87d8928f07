package com.dorvelio;

import com.branelin.chatclientapi.ChatPeer;
import com.dorvelio.chat.ChatTestEnv;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

import unnamed.User;

/**
 * A user of the stand-in API server (TestServers), acting through its HTTP routes as the user's
 * other phone would: signs up, posts, follows. Names are made unique, as the server lives for the
 * whole test JVM.
 */
public final class ServerUser {
    public final long uid;
    public final String key;
    public final String nickname;
    private final JSONObject json;

    private ServerUser(JSONObject json) throws Exception {
        this.json = json;
        uid = json.getLong("uid");
        key = json.getString("key");
        nickname = json.getString("nickname");
    }

    /** A word no other test of this JVM uses: prefix and a number. */
    public static String unique(String prefix) {
        // nanoTime mod 10^11 in base 36 gives at most 8 chars (36^8 > 10^11), so "taken" plus a
        // suffix is at most 13. Values repeat after 100 s of nanoTime.
        return prefix + Long.toString(System.nanoTime() % 100000000000L, 36);
    }

    /** A new user with the nickname name plus a unique suffix. */
    public static ServerUser signUp(String name) throws Exception {
        String nickname = unique(name);
        // The unique nickname is also the openid, so a second sign-up never lands on an existing
        // account.
        return new ServerUser(new ChatTestEnv().signUp(nickname, nickname));
    }

    /** Makes this the app's signed-in user, as the sign-in screens do. */
    public ServerUser signIn() throws Exception {
        // The User is not needed here; signIn returns this so a test can chain it after signUp.
        ChatTestEnv.becomeAppUser(json);
        return this;
    }

    public User appUser() throws Exception {
        return ChatTestEnv.becomeAppUser(json);
    }

    /** The server's reply to path with this user's uid and key added to the form. */
    public JSONObject call(String path, String form) throws Exception {
        // uid and key come first; an empty form leaves a trailing "&" for the server to ignore.
        return ChatPeer.post(TestServers.api().baseUrl() + path, "uid=" + uid + "&key=" + key + "&" + form);
    }

    /** The data of call's reply, failing on any status but 200. */
    public JSONObject data(String path, String form) throws Exception {
        JSONObject reply = call(path, form);
        if (reply.getInt("status") != 200) {
            throw new AssertionError(path + ": " + reply);
        }
        // null when the reply has no "data" object.
        return reply.optJSONObject("data");
    }

    /** Posts a picture (feed/pub.htm) with the form's fields; gives its pid. */
    public long post(String form) throws Exception {
        // Auth and form fields go in the query string; the body carries only the picture part.
        HttpURLConnection c = (HttpURLConnection) new URL(TestServers.api().baseUrl() + "feed/pub.htm?uid=" + uid
                + "&key=" + key + "&" + form).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=b0");
        try (OutputStream out = c.getOutputStream()) {
            // One part named "pic" with the 4 bytes "jpeg"; "b0" must match the boundary in the
            // header.
            out.write(("--b0\r\nContent-Disposition: form-data; name=\"pic\"; filename=\"p.jpg\"\r\n\r\n"
                    + "jpeg\r\n--b0--\r\n").getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // HttpURLConnection throws here on an HTTP error code, so the status check below sees only
        // replies the server sent as success.
        try (InputStream in = c.getInputStream()) {
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) {
                body.write(b, 0, n);
            }
        }
        JSONObject reply = new JSONObject(new String(body.toByteArray(), StandardCharsets.UTF_8));
        if (reply.getInt("status") != 200) {
            throw new AssertionError("feed/pub.htm: " + reply);
        }
        return reply.getJSONObject("data").getLong("pid");
    }
}
