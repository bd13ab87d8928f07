// Stands in for the app's chat socket server (the host and port chatserver/auth/getpublickey.htm gives out), on 127.0.0.1.
package stubs.server;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.PrivateKey;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderException;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The socket protocol as the app's client speaks it (ClientUtil, MyCyouClientHandler):
 * <ul>
 * <li>a frame is a 1-4 byte big-endian length whose top two bits give its size (the length counts
 * the body plus 3), two zero bytes, a msgtype byte and the body;</li>
 * <li>msgtype 0 opens the session with plain JSON {cvn, ca, cm, rc4key, cu}: rc4key is the RC4 key,
 * RSA/PKCS#1 encrypted with the public key the API server hands out, in Base64; every later
 * non-empty body is RC4, the key stream running on from frame to frame, one stream per
 * direction;</li>
 * <li>10 is a heartbeat (answered with 11);</li>
 * <li>letters 2 text, 3 picture, 21 ten-second picture (1:1, "tg") and 5, 6, 7 (circle, "gid"):
 * each is acked to the sender with 40 {ct: msgid} (45 when the target is unknown or the sender no
 * member), and relayed with msgid, cu, tg/gid, ct, pic, w, h and the receiver's push switches
 * (sw, swd, swg); the receiver acks each 2/3/5/6/7 with an empty 40;</li>
 * <li>letters for a user who is offline (or not acked before the connection dropped) are kept
 * and sent as one 53 {data:[...]} after the next open-session; the client acks it with 37;</li>
 * <li>a second session of the same user gets the first one a 51 (signed in elsewhere).</li>
 * </ul>
 */
public final class ChatServer {

    static final int OPEN_SESSION = 0;
    static final int HEARTBEAT = 10;
    static final int HEARTBEAT_ANSWER = 11;
    static final int ACK = 40;
    static final int ARGUMENT_ERROR = 41;
    static final int REFUSED = 45;
    static final int BATCH_ACK = 37;
    static final int SIGNED_IN_ELSEWHERE = 51;
    static final int UNREAD_BATCH = 53;

    private static final String CONN = "chat.conn";

    private final ApiServer api;
    private final NioSocketAcceptor acceptor;
    private final Map<Long, Conn> online = new HashMap<>();
    private final Map<Long, List<JSONObject>> offline = new HashMap<>();
    private long lastMsgId;

    private ChatServer(ApiServer api) throws IOException {
        this.api = api;
        acceptor = new NioSocketAcceptor();
        acceptor.getFilterChain().addLast("cc", new ProtocolCodecFilter(new FrameCodec()));
        acceptor.setHandler(new Handler());
        acceptor.setReuseAddress(true);
        acceptor.bind(new InetSocketAddress("127.0.0.1", 0));
        api.setChatPort(port());
        log("listening on 127.0.0.1:" + port());
    }

    /** Starts the chat server on a free port and gives the port to the API server's getpublickey.htm. */
    public static ChatServer start(ApiServer api) throws IOException {
        return new ChatServer(api);
    }

    public int port() {
        return ((InetSocketAddress) acceptor.getLocalAddress()).getPort();
    }

    public void stop() {
        api.setChatPort(0);
        acceptor.unbind();
        acceptor.dispose(true);
    }

    /** Whether uid has an open session. */
    public synchronized boolean isOnline(long uid) {
        return online.containsKey(uid);
    }

    /** How many letters are kept for uid until it connects. */
    public synchronized int pending(long uid) {
        List<JSONObject> list = offline.get(uid);
        return list == null ? 0 : list.size();
    }

    /**
     * Sends a server push (54 counters, 61-69 notices, 81 system, 82 live ...) to uid when it is
     * online; returns whether it was sent.
     */
    public synchronized boolean push(long uid, int msgtype, JSONObject body) {
        Conn c = online.get(uid);
        if (c == null) {
            return false;
        }
        c.send(msgtype, body);
        return true;
    }

    static void log(String s) {
        System.out.println("[chat-server] " + s);
    }

    // ---- sessions

    private final class Handler extends IoHandlerAdapter {
        @Override
        public void messageReceived(IoSession session, Object message) throws Exception {
            Frame f = (Frame) message;
            Conn c = (Conn) session.getAttribute(CONN);
            if (c == null) {
                if (f.type != OPEN_SESSION) {
                    log("frame " + f.type + " before open-session: closed");
                    session.closeNow();
                    return;
                }
                open(session, new String(f.body, StandardCharsets.UTF_8));
                return;
            }
            if (f.type == HEARTBEAT) {
                c.send(HEARTBEAT_ANSWER, null);
                return;
            }
            String text = c.decrypt(f.body);
            synchronized (ChatServer.this) {
                received(c, f.type, text);
            }
        }

        @Override
        public void sessionClosed(IoSession session) {
            Conn c = (Conn) session.getAttribute(CONN);
            if (c != null) {
                synchronized (ChatServer.this) {
                    dropped(c);
                }
            }
        }

        @Override
        public void exceptionCaught(IoSession session, Throwable cause) {
            log("session " + session.getId() + ": " + cause);
            session.closeNow();
        }
    }

    private void open(IoSession session, String json) throws Exception {
        JSONObject o = new JSONObject(json);
        long uid = Long.parseLong(o.optString("cu", "0"));
        byte[] key;
        try {
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            PrivateKey priv = api.chatKeyPair().getPrivate();
            rsa.init(Cipher.DECRYPT_MODE, priv);
            key = rsa.doFinal(Base64.getMimeDecoder().decode(o.getString("rc4key")));
        } catch (Exception e) {
            log("open-session of " + uid + ": bad rc4key (" + e + "): closed");
            session.closeNow();
            return;
        }
        Conn c = new Conn(session, uid, key);
        if (!api.isSignedIn(uid)) {
            log("open-session of " + uid + ": not signed in");
            c.send(ARGUMENT_ERROR, new JSONObject().put("ct", "not signed in"));
            session.closeOnFlush();
            return;
        }
        session.setAttribute(CONN, c);
        synchronized (this) {
            Conn old = online.put(uid, c);
            if (old != null) {
                old.send(SIGNED_IN_ELSEWHERE, null);
                old.session.closeOnFlush();
                dropped(old);
                online.put(uid, c);
            }
            log("user " + uid + " connected (" + o.optString("cvn") + ")");
            sendKept(c);
        }
    }

    /** Returns what the dropped session had not acked to the front of its user's kept letters. */
    private void dropped(Conn c) {
        if (online.get(c.uid) == c) {
            online.remove(c.uid);
            log("user " + c.uid + " disconnected");
        }
        List<JSONObject> back = new ArrayList<>(c.batch);
        back.addAll(c.unacked);
        c.batch.clear();
        c.unacked.clear();
        if (!back.isEmpty()) {
            List<JSONObject> kept = offline.get(c.uid);
            if (kept != null) {
                back.addAll(kept);
            }
            offline.put(c.uid, back);
        }
    }

    private void sendKept(Conn c) {
        List<JSONObject> kept = offline.remove(c.uid);
        if (kept == null || kept.isEmpty()) {
            return;
        }
        c.batch.addAll(kept);
        try {
            c.send(UNREAD_BATCH, new JSONObject().put("data", new JSONArray(kept)));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void received(Conn c, int type, String text) throws JSONException {
        switch (type) {
            case ACK:
                // the receiver's ack of one relayed letter, in the order they were sent
                c.unacked.pollFirst();
                return;
            case BATCH_ACK:
                c.batch.clear();
                return;
            case 30:
            case 31:
                // a request for the kept letters
                sendKept(c);
                return;
            case 2:
            case 3:
            case 21:
            case 5:
            case 6:
            case 7:
                letter(c, type, text.isEmpty() ? new JSONObject() : new JSONObject(text));
                return;
            default:
                log("user " + c.uid + ": msgtype " + type + " ignored");
        }
    }

    private void letter(Conn from, int type, JSONObject in) throws JSONException {
        boolean circle = type == 5 || type == 6 || type == 7;
        long target = circle ? in.optLong("gid") : in.optLong("tg");
        List<Long> to = new ArrayList<>();
        if (circle) {
            List<Long> members = api.groupMembers(target);
            if (!members.contains(from.uid)) {
                from.send(REFUSED, new JSONObject().put("ct", "not a member of circle " + target));
                return;
            }
            for (Long m : members) {
                if (m != from.uid) {
                    to.add(m);
                }
            }
        } else {
            if (target == 0 || api.nickname(target) == null) {
                from.send(REFUSED, new JSONObject().put("ct", "no such user " + target));
                return;
            }
            to.add(target);
        }
        long msgid = Math.max(System.currentTimeMillis(), lastMsgId + 1);
        lastMsgId = msgid;
        for (Long uid : to) {
            JSONObject out = new JSONObject();
            out.put("tp", type);
            out.put("msgid", msgid);
            out.put("cu", String.valueOf(from.uid));
            if (circle) {
                out.put("gid", String.valueOf(target));
            } else {
                out.put("tg", String.valueOf(uid));
            }
            out.put("ct", in.optString("ct"));
            if (in.has("pic")) {
                out.put("pic", in.optString("pic"));
                out.put("w", in.optInt("w"));
                out.put("h", in.optInt("h"));
            }
            String nick = api.nickname(from.uid);
            out.put("nickname", nick == null ? "" : nick);
            int chat = switchOf(uid, circle ? "groupchat" : "chat");
            out.put("sw", chat);
            out.put("swg", chat);
            out.put("swd", switchOf(uid, "chatdetail"));
            deliver(uid, type, out);
        }
        from.send(ACK, new JSONObject().put("ct", String.valueOf(msgid)));
    }

    private void deliver(long uid, int type, JSONObject letter) {
        Conn c = online.get(uid);
        if (c == null) {
            List<JSONObject> kept = offline.get(uid);
            if (kept == null) {
                kept = new ArrayList<>();
                offline.put(uid, kept);
            }
            kept.add(letter);
            return;
        }
        // the client acks 2, 3, 5, 6 and 7; a ten-second picture to one user (21) gets no ack
        if (type != 21) {
            c.unacked.addLast(letter);
        }
        c.send(type, letter);
    }

    /** The user's push switch as chatserver/pushswitch/find.htm reports it (1 on, 0 off). */
    private int switchOf(long uid, String name) {
        synchronized (api.store) {
            Store.User u = api.store.users.get(uid);
            Integer v = u == null ? null : u.pushSwitch.get(name);
            if (v != null) {
                return v;
            }
            try {
                return ((JSONObject) api.store.cat("push_switch")).optInt(name, 1);
            } catch (JSONException e) {
                return 1;
            }
        }
    }

    // ---- one connection: its user and the two RC4 streams

    private static final class Conn {
        final IoSession session;
        final long uid;
        final Rc4 in;
        final Rc4 out;
        final Deque<JSONObject> unacked = new ArrayDeque<>();
        final List<JSONObject> batch = new ArrayList<>();

        Conn(IoSession session, long uid, byte[] key) {
            this.session = session;
            this.uid = uid;
            this.in = new Rc4(key);
            this.out = new Rc4(key);
        }

        String decrypt(byte[] body) {
            if (body.length == 0) {
                return "";
            }
            synchronized (in) {
                return new String(in.apply(body), StandardCharsets.UTF_8);
            }
        }

        /** Encrypts and writes under one lock, so the frames leave in key-stream order. */
        void send(int type, JSONObject body) {
            synchronized (out) {
                byte[] bytes = body == null ? new byte[0] : out.apply(body.toString().getBytes(StandardCharsets.UTF_8));
                session.write(new Frame(type, bytes));
            }
        }
    }

    static final class Rc4 {
        private final int[] s = new int[256];
        private int x;
        private int y;

        Rc4(byte[] key) {
            for (int i = 0; i < 256; i++) {
                s[i] = i;
            }
            for (int i = 0, j = 0; i < 256; i++) {
                j = (j + s[i] + (key[i % key.length] & 0xff)) & 0xff;
                int t = s[i];
                s[i] = s[j];
                s[j] = t;
            }
        }

        byte[] apply(byte[] data) {
            byte[] r = new byte[data.length];
            for (int k = 0; k < data.length; k++) {
                x = (x + 1) & 0xff;
                y = (y + s[x]) & 0xff;
                int t = s[x];
                s[x] = s[y];
                s[y] = t;
                r[k] = (byte) (data[k] ^ s[(s[x] + s[y]) & 0xff]);
            }
            return r;
        }
    }

    // ---- frames

    static final class Frame {
        final int type;
        final byte[] body;

        Frame(int type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    static final class FrameCodec implements ProtocolCodecFactory {
        private final ProtocolEncoder encoder = new ProtocolEncoderAdapter() {
            @Override
            public void encode(IoSession session, Object message, ProtocolEncoderOutput out) {
                Frame f = (Frame) message;
                IoBuffer b = IoBuffer.allocate(f.body.length + 7).setAutoExpand(true);
                b.put(length(f.body.length + 3));
                b.put((byte) 0).put((byte) 0).put((byte) f.type).put(f.body);
                b.flip();
                out.write(b);
            }
        };

        @Override
        public ProtocolEncoder getEncoder(IoSession session) {
            return encoder;
        }

        @Override
        public ProtocolDecoder getDecoder(IoSession session) {
            return new CumulativeProtocolDecoder() {
                @Override
                protected boolean doDecode(IoSession session, IoBuffer in, ProtocolDecoderOutput out) throws Exception {
                    in.order(ByteOrder.BIG_ENDIAN);
                    int start = in.position();
                    if (in.remaining() < 1) {
                        return false;
                    }
                    int first = in.get(start) & 0xff;
                    int size = (first >> 6) + 1;
                    if (in.remaining() < size) {
                        return false;
                    }
                    int len = first & 0x3f;
                    for (int i = 1; i < size; i++) {
                        len = (len << 8) | (in.get(start + i) & 0xff);
                    }
                    if (len < 3) {
                        throw new ProtocolDecoderException("frame length " + len);
                    }
                    if (in.remaining() < size + len) {
                        return false;
                    }
                    in.position(start + size + 2);
                    int type = in.get() & 0xff;
                    byte[] body = new byte[len - 3];
                    in.get(body);
                    out.write(new Frame(type, body));
                    return true;
                }
            };
        }

        static byte[] length(int n) {
            if (n <= 0x3f) {
                return new byte[]{(byte) n};
            } else if (n <= 0x3fff) {
                return new byte[]{(byte) (0x40 | (n >> 8)), (byte) n};
            } else if (n <= 0x3fffff) {
                return new byte[]{(byte) (0x80 | (n >> 16)), (byte) (n >> 8), (byte) n};
            }
            return new byte[]{(byte) (0xc0 | (n >> 24)), (byte) (n >> 16), (byte) (n >> 8), (byte) n};
        }
    }
}
