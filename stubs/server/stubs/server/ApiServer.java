// Stands in for the app's HTTP API server (api, api2, publish, chat HTTP, search and www hosts), on 127.0.0.1.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Every path is served under one base URL, so all the app's server keys may point at
 * {@link #baseUrl()}. A leading path segment that is no route (for example "api2/") is skipped,
 * so the keys may also be given distinct prefixes. Uploaded files are served from "files/".
 */
public final class ApiServer {
    interface Handler {
        Object handle(Req r) throws Exception;
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<String, Handler> routes = new HashMap<>();
    final Store store;
    // a gift's last combo per sender, room and gift (relay)
    private final Map<String, JSONObject> combos = new HashMap<>();
    private volatile java.util.function.BiConsumer<String, byte[]> groupMessages = (group, data) -> { };

    private ApiServer(HttpServer http) throws IOException {
        this.http = http;
        this.store = new Store("http://127.0.0.1:" + http.getAddress().getPort() + "/");
        AccountApi.register(this);
        FeedApi.register(this);
        SocialApi.register(this);
        GroupApi.register(this);
        LiveApi.register(this);
        WalletApi.register(this);
        CommonApi.register(this);
        RankApi.register(this);
        http.createContext("/", this::serve);
        pool = Executors.newFixedThreadPool(8);
        http.setExecutor(pool);
        http.start();
        log("listening on " + baseUrl() + " with " + routes.size() + " paths");
    }

    /** Starts a server on a free port of 127.0.0.1. */
    public static ApiServer start() throws IOException {
        return new ApiServer(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0));
    }

    /**
     * "http://127.0.0.1:PORT/api/": the prefix for every server key. The skipped "api/" segment
     * keeps a path the app starts with "/" from making the request target "//…", which the JDK
     * HTTP server rejects with 400 before any handler runs.
     */
    public String baseUrl() {
        return store.baseUrl + "api/";
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The port the chat stand-in listens on, given out by chatserver/auth/getpublickey.htm. */
    public void setChatPort(int port) {
        store.chatPort = port;
    }

    /**
     * The RSA key pair whose public half getpublickey.htm hands out; the chat stand-in decrypts
     * the client's rc4key with its private half.
     */
    public KeyPair chatKeyPair() {
        return store.chatKeys;
    }

    /** The last SMS code sent to a mobile, as the SMS gateway would have delivered it, or null. */
    public String lastSmsCode(String mobile) {
        Store.Sms sms = store.sms.get(mobile);
        return sms == null ? null : sms.code;
    }

    /**
     * The payment provider's notice that a recharge order is paid (Alipay and WeChat Pay tell the
     * app server; neither is here, so only a test's own call pays): the order's jewels go to its
     * user once.
     */
    public void orderPaid(String orderNum) {
        synchronized (store) {
            for (Store.Order o : store.orders.values()) {
                if (o.orderNum.equals(orderNum) && o.paidTime == 0) {
                    o.paidTime = System.currentTimeMillis();
                    store.users.get(o.uid).gem += o.gem;
                }
            }
        }
    }

    /**
     * Records a gift sent in a live room (gifts travel over the IM relay, so {@link #relay} calls
     * this): the sender pays the catalog's jewel price × count, gains that much exp, and the
     * receiver's income (halo) grows by the same. Returns the sender's jewels left, or -1 when the
     * sender can't pay or a user or gift is unknown.
     */
    public long sendGift(long fromUid, long toUid, int giftPid, int count, long rid) {
        synchronized (store) {
            Store.User from = store.users.get(fromUid);
            Store.User to = store.users.get(toUid);
            long price = -1;
            try {
                org.json.JSONArray gifts = (org.json.JSONArray) store.cat("gifts");
                for (int i = 0; i < gifts.length(); i++) {
                    if (gifts.getJSONObject(i).getInt("pid") == giftPid) {
                        price = gifts.getJSONObject(i).getLong("gem");
                    }
                }
            } catch (org.json.JSONException e) {
                return -1;
            }
            long cost = price * Math.max(1, count);
            if (from == null || to == null || price < 0 || from.gem < cost) {
                return -1;
            }
            from.gem -= cost;
            from.outGem += cost;
            from.exp += cost;
            to.halo += cost;
            to.inHalo += cost;
            Store.Gift g = new Store.Gift();
            g.id = store.newId();
            g.fromUid = fromUid;
            g.toUid = toUid;
            g.halo = cost;
            g.rid = rid;
            g.time = System.currentTimeMillis();
            store.gifts.put(g.id, g);
            Store.Live l = store.lives.get(rid);
            if (l != null) {
                l.halo += cost;
            }
            return from.gem;
        }
    }

    /**
     * The app server's end of the IM relay (TIMRelay.setServer), answered with a status and msg:
     * a gift (tp 90) is paid with sendGift, to to_uid or else the room's host, and answered with
     * the jewels left, or 305 when the sender can't pay; a barrage line (tp 93) costs one jewel
     * (305 without one); tp 95 from the room's host closes it as close_live.htm does, and from a
     * viewer asks to go on air with the host (200 when the two follow each other, else 504); the
     * host's invitation (tp 96) is 200 when to_uid is in the room; a purchase in the shop (tp 99)
     * buys the prop propsid into the sender's backpack. A paid gift and a barrage line are told to
     * the room's IM group (tp 90 and tp 93 messages). Other packets get no answer.
     */
    public byte[] relay(String sender, byte[] data) throws Exception {
        JSONObject p = new JSONObject(new String(data, StandardCharsets.UTF_8));
        JSONObject o = new JSONObject();
        int tp = p.optInt("tp");
        long cu = p.getLong("cu");
        Store.Live l;
        synchronized (store) {
            l = store.lives.get(p.optLong("tg"));
        }
        if ((tp == 95 && l != null && l.uid != cu) || tp == 96) {
            synchronized (store) {
                Store.User viewer = store.users.get(cu);
                if (l == null) {
                    o.put("status", 404).put("msg", "live room not found");
                } else if (tp == 96) {
                    boolean in = l.viewers.contains(p.optLong("to_uid"));
                    o.put("status", in ? 200 : 404).put("msg", in ? "success" : "the viewer is not in the live room");
                } else if (viewer != null && viewer.following.contains(l.uid) && store.users.get(l.uid).following.contains(cu)) {
                    o.put("status", 200).put("msg", "success");
                } else {
                    o.put("status", 504).put("msg", "you and the host don't follow each other");
                }
            }
            return o.toString().getBytes(StandardCharsets.UTF_8);
        }
        if (tp == 95 || tp == 99) {
            Req q = new Req("relay", store);
            q.params.put("uid", String.valueOf(cu));
            q.params.put("rid", String.valueOf(p.optLong("tg")));
            q.params.put("pid", String.valueOf(p.optInt("propsid")));
            q.params.put("num", String.valueOf(p.optInt("num", 1)));
            try {
                synchronized (store) {
                    if (tp == 95) {
                        LiveApi.close(q);
                    } else {
                        WalletApi.buy(q);
                    }
                }
                o.put("status", 200).put("msg", "success");
            } catch (ApiError e) {
                o.put("status", e.status).put("msg", e.getMessage());
            }
            return o.toString().getBytes(StandardCharsets.UTF_8);
        }
        if (tp != 90 && tp != 93) {
            return null;
        }
        if (l == null) {
            return o.put("status", 404).put("msg", "live room not found").toString().getBytes(StandardCharsets.UTF_8);
        }
        JSONObject notice = new JSONObject().put("tp", tp).put("tg", l.rid).put("cu", cu);
        synchronized (store) {
            Store.User from = store.users.get(cu);
            long left = -1;
            if (tp == 90) {
                left = sendGift(cu, p.optLong("to_uid", l.uid), p.getInt("pid"), p.optInt("num", 1), l.rid);
            } else if (from != null && from.gem >= 1) {
                from.gem--;
                from.outGem++;
                left = from.gem;
            }
            if (left < 0) {
                return o.put("status", 305).put("msg", "not enough jewels").toString().getBytes(StandardCharsets.UTF_8);
            }
            Store.User host = store.users.get(l.uid);
            if (tp == 93) {
                notice.put("ct", p.optString("ct")).put("nn", from.nickname).put("pic", from.avatar).put("gem", left);
                for (Store.BagItem b : from.bag.values()) {
                    if (b.type == 3 && b.inUse == 1) {
                        // the mount the sender rides
                        notice.put("zid", b.propsId);
                    }
                }
            } else {
                // a double hit (dclick 1) goes on with the sender's last combo of this gift in the room
                String key = cu + "/" + l.rid + "/" + p.getInt("pid");
                JSONObject last = combos.get(key);
                boolean goesOn = p.optInt("dclick") == 1 && last != null;
                notice.put("pid", p.getInt("pid")).put("tnum", p.optInt("num", 1))
                        .put("dnum", goesOn ? last.getInt("dnum") + 1 : 0)
                        .put("flag", goesOn ? last.getString("flag") : String.valueOf(store.newId()))
                        .put("nickname", from.nickname).put("pic", from.avatar).put("gem", left)
                        .put("halo", host.halo).put("in_tote_halo", host.inHalo).put("school_halo", l.halo)
                        .put("time", System.currentTimeMillis());
                combos.put(key, notice);
                o.put("gem", left);
            }
        }
        groupMessages.accept(l.chartid, notice.toString().getBytes(StandardCharsets.UTF_8));
        return o.put("status", 200).put("msg", "success").toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Where the server's messages to a room's IM group go (the IM cloud's REST API); the start
     * command and the tests hand them to the IM stand-in. None go anywhere until it is set.
     */
    public void setGroupMessages(java.util.function.BiConsumer<String, byte[]> sink) {
        groupMessages = sink;
    }

    /** The feedback users sent with user/suggest.htm ("uid: text"), as the team would read it. */
    public java.util.List<String> feedback() {
        synchronized (store) {
            return new java.util.ArrayList<>(store.feedback);
        }
    }

    /** A user's nickname for the chat stand-in; null when unknown. */
    public String nickname(long uid) {
        synchronized (store) {
            Store.User u = store.users.get(uid);
            return u == null ? null : u.nickname;
        }
    }

    /** Whether uid is a signed-in user (for the chat stand-in's handshake). */
    public boolean isSignedIn(long uid) {
        synchronized (store) {
            Store.User u = store.users.get(uid);
            return u != null && u.loggedIn;
        }
    }

    /** The member uids of a circle (for the chat stand-in's circle messages); empty when unknown. */
    public java.util.List<Long> groupMembers(long gid) {
        synchronized (store) {
            Store.Group g = store.groups.get(gid);
            return g == null ? new java.util.ArrayList<Long>() : new java.util.ArrayList<>(g.members);
        }
    }

    void route(String path, Handler h) {
        routes.put(path, h);
    }

    static void log(String s) {
        System.out.println("[api-server] " + s);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            // An empty segment (a server key joined to a path that starts with "/") is ignored.
            path = path.replaceAll("/{2,}", "/");
            while (path.startsWith("/")) {
                path = path.substring(1);
            }
            if (path.startsWith("files/") || path.contains("/files/")) {
                serveFile(ex, path.substring(path.indexOf("files/") + 6));
                return;
            }
            if (path.startsWith("picture/") || path.contains("/picture/")) {
                sharePage(ex, path.substring(path.indexOf("picture/") + 8));
                return;
            }
            Handler h = routes.get(path);
            String p = path;
            while (h == null && p.indexOf('/') > 0) {
                p = p.substring(p.indexOf('/') + 1);
                h = routes.get(p);
            }
            if (h == null) {
                log("no route: " + path);
                send(ex, 404, "application/json", reply(404, "no such path " + path, null).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Req r = new Req(p, store);
            readParams(ex, r);
            String body;
            synchronized (store) {
                try {
                    Object data = h.handle(r);
                    body = reply(200, "success", data);
                } catch (ApiError e) {
                    body = reply(e.status, e.getMessage(), null);
                }
            }
            log(ex.getRequestMethod() + " " + p + " " + r.params.keySet() + " -> " + (body.length() > 300 ? body.substring(0, 300) + "..." : body));
            send(ex, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace(System.out);
            send(ex, 500, "application/json", reply(500, String.valueOf(e), null).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    static String reply(int status, String msg, Object data) {
        JSONObject o = new JSONObject();
        try {
            o.put("status", status);
            o.put("msg", msg == null ? "" : msg);
            if (data != null) {
                o.put("data", data);
            }
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        return o.toString();
    }

    /** The wwwServer share link picture/&lt;pid&gt;: a small page with the post's picture and text. */
    private void sharePage(HttpExchange ex, String id) throws IOException {
        Store.Pic p;
        synchronized (store) {
            long pid;
            try {
                pid = Long.parseLong(id.replaceAll("[^0-9]", ""));
            } catch (NumberFormatException e) {
                pid = -1;
            }
            p = store.pics.get(pid);
        }
        if (p == null || p.deleted) {
            send(ex, 404, "text/html; charset=utf-8", "<html><body>This post was deleted.</body></html>".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String text = p.content.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        String html = "<html><body><img src=\"" + p.url + "\" style=\"max-width:100%\"/><p>" + text + "</p></body></html>";
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        byte[] bytes = store.files.get(name);
        if (bytes == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = "application/octet-stream";
        String lower = name.toLowerCase();
        if (lower.endsWith(".png")) {
            type = "image/png";
        } else if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            type = "image/jpeg";
        } else if (lower.endsWith(".gif")) {
            type = "image/gif";
        } else if (lower.endsWith(".mp4")) {
            type = "video/mp4";
        } else if (lower.endsWith(".amr")) {
            type = "audio/amr";
        }
        send(ex, 200, type, bytes);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equals(ex.getRequestMethod())) {
            // the JDK sends no length given for a HEAD: it is set by hand, and no body follows
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }

    private static void readParams(HttpExchange ex, Req r) throws IOException {
        parseUrlEncoded(ex.getRequestURI().getRawQuery(), r.params);
        byte[] body = readAll(ex.getRequestBody());
        if (body.length == 0) {
            return;
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/")) {
            Multipart.parse(type, body, r.params, r.files);
        } else {
            parseUrlEncoded(new String(body, StandardCharsets.ISO_8859_1), r.params);
        }
    }

    static void parseUrlEncoded(String s, Map<String, String> out) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
