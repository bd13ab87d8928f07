package unnamed;

import android.os.Looper;

import com.branelin.chatclientapi.ChatPeer;
import com.dorvelio.TestServers;
import com.dorvelio.chat.ChatTestEnv;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.robolectric.Shadows;

/**
 * Test helper: users signed up at the stand-in API server (TestServers), its routes called as
 * their phones would, and the app's session.
 */
public final class WalletTestSupport {

    private WalletTestSupport() {
    }

    /** A new user at the stand-in with a nickname of its own (the server is shared by the test JVM). */
    public static JSONObject signUp(String name) throws Exception {
        String unique = name + Long.toString(System.nanoTime(), 36);
        return new ChatTestEnv().signUp(unique, unique);
    }

    /** A new user, made the app's signed-in user as the login screens do. */
    public static JSONObject signIn(String name) throws Exception {
        JSONObject u = signUp(name);
        ChatTestEnv.becomeAppUser(u);
        return u;
    }

    /** The user's phone calls a route; the whole reply (status, msg, data). */
    public static JSONObject call(JSONObject u, String path, String form) throws Exception {
        return ChatPeer.post(TestServers.api().baseUrl() + path,
                "uid=" + u.getLong("uid") + "&key=" + u.getString("key") + (form.isEmpty() ? "" : "&" + form));
    }

    /** The user's phone posts a picture with a text (feed/pub.htm); gives the post's id. */
    public static long post(JSONObject u, String content) throws Exception {
        String b = "b" + System.nanoTime();
        StringBuilder head = new StringBuilder();
        for (String[] f : new String[][]{{"uid", u.getString("uid")}, {"key", u.getString("key")},
                {"content", content}}) {
            head.append("--").append(b).append("\r\nContent-Disposition: form-data; name=\"").append(f[0])
                    .append("\"\r\n\r\n").append(f[1]).append("\r\n");
        }
        head.append("--").append(b).append("\r\nContent-Disposition: form-data; name=\"pic\"; filename=\"p.jpg\"\r\n\r\n");
        HttpURLConnection c = (HttpURLConnection) new URL(TestServers.api().baseUrl() + "feed/pub.htm").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
        try (OutputStream out = c.getOutputStream()) {
            out.write(head.toString().getBytes(StandardCharsets.UTF_8));
            out.write(new byte[]{(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9});
            out.write(("\r\n--" + b + "--\r\n").getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
        }
        return new JSONObject(body.toString("UTF-8")).getJSONObject("data").getLong("pid");
    }

    /**
     * Runs the main looper, its clock going on, until the condition holds (answers arrive from the
     * server's threads; some screens apply them after a delay), at most 10 s.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }
}
