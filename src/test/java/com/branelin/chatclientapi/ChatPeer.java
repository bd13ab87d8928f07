/*
 * Connects to a local chat port as a second client for tests, using the app's frame codec and
 * RC4-encrypted bodies. The constructor installs the codec and a handler that decrypts each
 * incoming frame and queues it, connects, seeds both RC4 states from one key and writes the
 * open-session message. send encrypts and writes further frames, next waits for a frame of one
 * type, and close ends the session. Two static helpers sign a user up by form POST and parse the
 * JSON reply.
 */
package com.branelin.chatclientapi;

import com.branelin.chatclientapi.codec.CodecFactory;
import com.branelin.chatclientapi.util.Rc4Util;
import com.branelin.chatclientapi.util.Rc4VO;
import com.branelin.chatclientapi.vo.Message;
import com.branelin.chatclientapi.vo.Package;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;
import org.json.JSONObject;

/**
 * Another user's phone on the chat socket, for tests: the app's frame codec, open-session message
 * and RC4 state handling, as ClientUtil and MyCyouClientHandler use them (the same session
 * attribute names).
 */
public final class ChatPeer implements AutoCloseable {

    /** One frame received: its msgtype and its decrypted JSON ("" when it has no body). */
    public static final class Frame {
        /**
         * The frame's msgtype byte as the decoder read it.
         */
        public final int type;
        public final String json;

        Frame(int type, String json) {
            this.type = type;
            this.json = json;
        }
    }

    public final long uid;
    private final NioSocketConnector connector = new NioSocketConnector();
    private final IoSession session;
    /**
     * Filled by the handler on MINA's I/O thread and drained by next on the test thread; the
     * blocking queue hands frames between them.
     */
    private final BlockingQueue<Frame> frames = new LinkedBlockingQueue<>();

    public ChatPeer(int port, long uid, String publicKey) throws Exception {
        this.uid = uid;
        // The codec has to be in the chain before connecting, so the handler receives decoded
        // Package objects instead of raw buffers.
        connector.getFilterChain().addLast("cc", new ProtocolCodecFilter(new CodecFactory()));
        connector.setHandler(new IoHandlerAdapter() {
            @Override
            public void messageReceived(IoSession s, Object message) {
                Package p = (Package) message;
                String json = "";
                // A frame with no body skips decryption and leaves the RDE state unchanged, which
                // matches a sender that encrypted nothing for it.
                if (p.getJson() != null && p.getJson().length > 0) {
                    Rc4VO vo = Rc4Util.decryptionRC4(p.getJson(), (byte[]) s.getAttribute("RDE"),
                            (Integer) s.getAttribute("RDEx"), (Integer) s.getAttribute("RDEy"));
                    // The advanced key state and x, y indices are stored back, so the next frame
                    // continues the key stream where this one ended; starting again from the first
                    // state would garble every frame after the first.
                    s.setAttribute("RDE", vo.getKey());
                    s.setAttribute("RDEx", vo.getX());
                    s.setAttribute("RDEy", vo.getY());
                    json = vo.getStr();
                }
                frames.add(new Frame(p.getMsgtype(), json));
            }
        });
        ConnectFuture f = connector.connect(new InetSocketAddress("127.0.0.1", port));
        // Waits at most 5 seconds before taking the session from the future.
        f.awaitUninterruptibly(5000);
        session = f.getSession();
        // Both directions start from this one key, which the open message also carries, so the
        // server can build matching states.
        byte[] key = new byte[]{1, 2, 3};
        session.setAttribute("REN", Rc4Util.initKey2(key));
        session.setAttribute("RDE", Rc4Util.initKey2(key));
        // The x and y indices of both directions start at 0.
        session.setAttribute("RENx", 0);
        session.setAttribute("RENy", 0);
        session.setAttribute("RDEx", 0);
        session.setAttribute("RDEy", 0);
        // OpenSessionMessageTest shows where these arguments end up: "2" in ca, the uid in cu, and
        // the key RSA-encrypted under the public key in rc4key.
        Message open = new Message("2", String.valueOf(uid), "peer-" + uid, "test", key, publicKey);
        Package p = new Package(open.queryJSON().getBytes(StandardCharsets.UTF_8));
        // Msgtype 0 marks the open-session message, which goes out as plain UTF-8 JSON, unlike the
        // frames written by send.
        p.setMsgtype(0);
        session.write(p).awaitUninterruptibly(5000);
    }

    /** Writes one frame as ClientUtil.write does: RC4 for a body, nothing for null. */
    public synchronized void send(int type, String json) {
        Package p;
        // A null body gives a frame that carries only the type, and the REN state is not advanced.
        if (json == null) {
            p = new Package(type);
        } else {
            // send is synchronized because it reads and then rewrites the REN state; two callers
            // encrypting from the same state would put the server's decryption out of step.
            Rc4VO vo = Rc4Util.encryptionRC4Byte(json, (byte[]) session.getAttribute("REN"),
                    (Integer) session.getAttribute("RENx"), (Integer) session.getAttribute("RENy"));
            session.setAttribute("REN", vo.getKey());
            session.setAttribute("RENx", vo.getX());
            session.setAttribute("RENy", vo.getY());
            p = new Package(vo.getRs());
            p.setMsgtype(type);
        }
        // Waiting for each write keeps frames in order and ensures they have left before the test
        // goes on.
        session.write(p).awaitUninterruptibly(5000);
    }

    /** The next frame of the given msgtype within ms milliseconds (others are skipped), or null. */
    public Frame next(int type, long ms) throws InterruptedException {
        // One deadline covers the whole wait, so skipped frames use up the same time budget: with
        // ms 1000 and a skipped frame at 300 ms, the next poll waits about 700 ms.
        long end = System.currentTimeMillis() + ms;
        while (true) {
            long left = end - System.currentTimeMillis();
            // Once time is up this returns null without polling. Frames of other types are
            // dropped, not put back.
            Frame f = left <= 0 ? null : frames.poll(left, TimeUnit.MILLISECONDS);
            if (f == null || f.type == type) {
                return f;
            }
        }
    }

    public boolean isConnected() {
        return session.isConnected();
    }

    @Override
    public void close() {
        // closeNow closes without waiting for pending writes; dispose then releases the connector.
        session.closeNow().awaitUninterruptibly(2000);
        connector.dispose();
    }

    /** Signs a new user in at the API stand-in (user/thirdlogin.htm) and gives its uid and key. */
    public static JSONObject signUp(String baseUrl, String openid) throws Exception {
        // The openid is URL-encoded and the access token is a fixed "t". getJSONObject throws if
        // the reply has no data object.
        return post(baseUrl + "user/thirdlogin.htm", "platform=1&openid=" + URLEncoder.encode(openid, "UTF-8")
                + "&access_token=t").getJSONObject("data");
    }

    public static JSONObject post(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // For a status of 400 or above the error stream is read, so error bodies are parsed as
        // JSON too.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            byte[] b = new byte[4096];
            int n;
            while ((n = in.read(b)) > 0) {
                body.write(b, 0, n);
            }
        }
        return new JSONObject(new String(body.toByteArray(), StandardCharsets.UTF_8));
    }
}
