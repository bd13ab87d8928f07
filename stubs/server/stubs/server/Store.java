// Stands in for the app's HTTP API server: the in-memory state (users, posts, circles, lives, wallet) and its JSON forms.
package stubs.server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Store {
    final String baseUrl;
    final JSONObject catalog;
    final SecureRandom random = new SecureRandom();
    volatile int chatPort;
    volatile KeyPair chatKeys;
    private long nextId = 1000;
    final long startTime = System.currentTimeMillis();

    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<String, Sms> sms = new HashMap<>();
    final Map<String, byte[]> files = new java.util.concurrent.ConcurrentHashMap<>();
    final TreeMap<Long, Pic> pics = new TreeMap<>();
    final TreeMap<Long, Comment> comments = new TreeMap<>();
    final TreeMap<Long, Like> likes = new TreeMap<>();
    final TreeMap<Long, Notice> notices = new TreeMap<>();
    final TreeMap<Long, Group> groups = new TreeMap<>();
    final TreeMap<Long, Live> lives = new TreeMap<>();
    final TreeMap<Long, Order> orders = new TreeMap<>();
    final TreeMap<Long, Exchange> exchanges = new TreeMap<>();
    final TreeMap<Long, Gift> gifts = new TreeMap<>();
    /** Super-likes given, one record per like_pic.htm call; Like.type holds the praises given. */
    final TreeMap<Long, Like> superLikes = new TreeMap<>();
    final List<String> reports = new ArrayList<>();
    final List<String> feedback = new ArrayList<>();
    /** Campaign votes: "aid:uid" to votes received. */
    final Map<String, Integer> votes = new HashMap<>();
    /** Subject video views by video id. */
    final Map<String, Long> videoViews = new HashMap<>();
    /** Subject look and share counts by sid. */
    final Map<String, long[]> subjectCounts = new HashMap<>();
    /** Coupons won on the scratch-card page, by id: uid, luckcode, lucktime and the activity. */
    final TreeMap<Long, JSONObject> coupons = new TreeMap<>();
    /** "uid:day" for each day a user scratched a card. */
    final Set<String> scratched = new HashSet<>();

    Store(String baseUrl) throws IOException {
        this.baseUrl = baseUrl;
        this.catalog = loadCatalog();
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(1024);
            chatKeys = g.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        files.put("start.png", png(new Color(0x33, 0x99, 0xcc), 720, 1280));
        files.put("default_avatar.png", png(Color.GRAY, 160, 160));
        // Each picture the catalog names gets a plain coloured image.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\{base\\}files/([A-Za-z0-9_.]+\\.png)").matcher(catalog.toString().replace("\\/", "/"));
        while (m.find()) {
            if (!files.containsKey(m.group(1))) {
                files.put(m.group(1), png(new Color(m.group(1).hashCode() & 0xffffff), 128, 128));
            }
        }
    }

    synchronized long newId() {
        return ++nextId;
    }

    /** Stores an uploaded file and gives the URL it is served at. */
    String saveFile(Req.Upload up, String fallbackExt) {
        String ext = fallbackExt;
        if (up.fileName != null && up.fileName.lastIndexOf('.') > 0) {
            ext = up.fileName.substring(up.fileName.lastIndexOf('.')).toLowerCase();
        }
        String name = newId() + ext;
        files.put(name, up.bytes);
        return baseUrl + "files/" + name;
    }

    /** The shipped catalog (settings, version, stickers, gifts, props, prices, subjects). */
    private static JSONObject loadCatalog() throws IOException {
        InputStream in = Store.class.getResourceAsStream("/stubs/server/catalog.json");
        if (in == null) {
            File f = new File("stubs/server/resources/stubs/server/catalog.json");
            if (!f.exists()) {
                throw new IOException("catalog.json not on the class path nor at " + f.getAbsolutePath());
            }
            in = new FileInputStream(f);
        }
        try {
            return new JSONObject(new String(ApiServer.readAll(in), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(e);
        } finally {
            in.close();
        }
    }

    /** Catalog strings may name "{base}" for this server's base URL. */
    Object cat(String key) throws JSONException {
        String s = catalog.get(key).toString().replace("{base}", baseUrl);
        return s.startsWith("[") ? new JSONArray(s) : new JSONObject(s);
    }

    private static byte[] png(Color c, int w, int h) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(c);
        g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---- records ----

    static final class Sms {
        String code;
        long time;
    }

    static final class User {
        long uid;
        String key;
        String mobile;
        String openid;
        int platform;
        boolean loggedIn;
        String nickname = "";
        String avatar = "";
        String avatarS = "";
        int gender;
        String intro = "";
        String city = "";
        String province = "";
        String country = "";
        String gqid;
        String usersig;
        int userType;
        long exp;
        long halo;
        long gem;
        long inHalo;
        long outGem;
        long drawn;
        double lat;
        double lng;
        long posTime;
        int indexType;
        final Set<Long> following = new LinkedHashSet<>();
        final Set<Long> shielded = new HashSet<>();
        final Set<Long> likedPics = new LinkedHashSet<>();
        final List<String> contacts = new ArrayList<>();
        final Map<String, Integer> pushSwitch = new HashMap<>();
        final TreeMap<Long, BagItem> bag = new TreeMap<>();
        final Set<Long> followedGroups = new LinkedHashSet<>();
        final Set<String> signinDays = new LinkedHashSet<>();
        long signinTime;
        boolean banned;
    }

    static final class Pic {
        long pid;
        long uid;
        String content = "";
        String url;
        int width;
        int height;
        String tags = "";
        String stickers = "";
        long groupid;
        String loc = "";
        double lat;
        double lng;
        long createTime;
        boolean deleted;
        long superLikes;
        final List<Long> reportedBy = new ArrayList<>();
    }

    static final class Comment {
        long id;
        long pid;
        long uid;
        long puid;
        long toUid;
        String content;
        long createTime;
        boolean deleted;
    }

    static final class Like {
        long id;
        long pid;
        long uid;
        long ownerid;
        int type;
        long timestamp;
    }

    /** An interaction notice for msg/list.htm: comment, contacts (@) or like. */
    static final class Notice {
        long id;
        long toUid;
        long fromUid;
        String type;
        long pid;
        long refId;
        String content = "";
        long createTime;
    }

    static final class Group {
        long id;
        long uid;
        String name;
        String intro = "";
        int type;
        String avatar = "";
        int cipher;
        long expire;
        long createTime;
        long updateTime;
        final Set<Long> members = new LinkedHashSet<>();
        final Set<Long> followers = new LinkedHashSet<>();
        /** Users who asked to follow this private circle without being members. */
        final Set<Long> asks = new LinkedHashSet<>();
    }

    static final class Live {
        long rid;
        long uid;
        String title = "";
        String chartid = "";
        String sid = "";
        String location = "";
        long createTime;
        long keepAlive;
        boolean published;
        boolean closed;
        long likeNum;
        long lookNum;
        long shareNum;
        long halo;
        final Set<Long> viewers = new LinkedHashSet<>();
        final List<Long> reportedBy = new ArrayList<>();
        final List<String> vids = new ArrayList<>();
    }

    static final class Order {
        long id;
        String orderNum;
        long uid;
        String payfee;
        long gem;
        double price;
        int platform;
        long createTime;
        long paidTime;
    }

    static final class Exchange {
        long id;
        long uid;
        long halo;
        long gem;
        long createTime;
    }

    static final class Gift {
        long id;
        long fromUid;
        long toUid;
        long halo;
        long rid;
        long time;
    }

    static final class BagItem {
        long pid;
        int propsId;
        String name;
        int type;
        int num;
        int inUse;
        String mountName = "";
    }

    // ---- JSON forms ----

    JSONObject userJson(User u, User viewer) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("uid", u.uid);
        o.put("gqid", u.gqid);
        o.put("nickname", u.nickname);
        o.put("avatar", u.avatar);
        o.put("avatar_s", u.avatarS);
        o.put("gender", u.gender);
        o.put("intro", u.intro);
        o.put("city", u.city);
        o.put("province", u.province);
        o.put("country", u.country);
        o.put("follows", u.following.size());
        o.put("fans", fansOf(u.uid).size());
        o.put("likes", likesReceived(u.uid));
        o.put("photos", picsOf(u.uid).size());
        int pri = 0;
        int pub = 0;
        for (Group g : groups.values()) {
            if (g.members.contains(u.uid)) {
                if (g.type == 1) {
                    pri++;
                } else {
                    pub++;
                }
            }
        }
        o.put("private_groups", pri);
        o.put("public_groups", pub);
        long[] lv = level(u.exp);
        o.put("level", lv[0]);
        o.put("currentLevelExp", lv[1]);
        o.put("remainExp", lv[2]);
        o.put("userType", u.userType);
        o.put("out_tote_gem", u.outGem);
        o.put("status", liveOf(u.uid) == null ? 0 : 1);
        o.put("videos", 0);
        if (viewer != null) {
            o.put("relation", relation(viewer, u));
            o.put("isdefriend", viewer.shielded.contains(u.uid) ? 1 : 0);
        }
        return o;
    }

    /** The signed-in user's own record, with the session key and the IM user-sig. */
    JSONObject selfJson(User u) throws JSONException {
        JSONObject o = userJson(u, null);
        o.put("key", u.key);
        o.put("usersig", u.usersig);
        return o;
    }

    /** 0 none, 1 I follow them, 2 they follow me, 3 both. */
    int relation(User viewer, User u) {
        int r = 0;
        if (viewer.following.contains(u.uid)) {
            r |= 1;
        }
        if (u.following.contains(viewer.uid)) {
            r |= 2;
        }
        return r;
    }

    /** Level, exp into the level and exp still needed: each level needs 100 × level exp. */
    static long[] level(long exp) {
        long level = 1;
        long left = exp;
        while (left >= 100 * level) {
            left -= 100 * level;
            level++;
        }
        return new long[] {level, left, 100 * level - left};
    }

    List<User> fansOf(long uid) {
        List<User> out = new ArrayList<>();
        for (User u : users.values()) {
            if (u.following.contains(uid)) {
                out.add(u);
            }
        }
        return out;
    }

    List<Pic> picsOf(long uid) {
        List<Pic> out = new ArrayList<>();
        for (Pic p : pics.descendingMap().values()) {
            if (!p.deleted && p.uid == uid) {
                out.add(p);
            }
        }
        return out;
    }

    int likesReceived(long uid) {
        int n = 0;
        for (Like l : likes.values()) {
            if (l.ownerid == uid && pics.containsKey(l.pid) && !pics.get(l.pid).deleted) {
                n++;
            }
        }
        return n;
    }

    List<Like> likesOf(long pid) {
        List<Like> out = new ArrayList<>();
        for (Like l : likes.descendingMap().values()) {
            if (l.pid == pid) {
                out.add(l);
            }
        }
        return out;
    }

    List<Comment> commentsOf(long pid) {
        List<Comment> out = new ArrayList<>();
        for (Comment c : comments.descendingMap().values()) {
            if (c.pid == pid && !c.deleted) {
                out.add(c);
            }
        }
        return out;
    }

    Live liveOf(long uid) {
        for (Live l : lives.values()) {
            if (l.uid == uid && !l.closed) {
                return l;
            }
        }
        return null;
    }

    JSONObject picJson(Pic p, User viewer) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("bean_type", 0);
        o.put("pid", p.pid);
        o.put("uid", p.uid);
        o.put("content", p.content);
        o.put("create_time", p.createTime);
        o.put("pic_url", p.url);
        o.put("pic_url_l", p.url);
        o.put("pic_url_m", p.url);
        o.put("pic_url_s", p.url);
        o.put("width", p.width > 0 ? p.width : 400);
        o.put("height", p.height > 0 ? p.height : 400);
        o.put("tags", p.tags);
        o.put("loc", p.loc);
        o.put("groupid", p.groupid);
        Group g = groups.get(p.groupid);
        o.put("groupname", g == null ? "" : g.name);
        List<Like> ls = likesOf(p.pid);
        List<Comment> cs = commentsOf(p.pid);
        o.put("like_num", ls.size());
        o.put("comment_num", cs.size());
        o.put("avgscore", 0.0);
        o.put("score", 0);
        o.put("score_num", 0);
        o.put("is_score", 0);
        o.put("type", 0);
        boolean liked = false;
        JSONArray likeUsers = new JSONArray();
        for (Like l : ls) {
            if (viewer != null && l.uid == viewer.uid) {
                liked = true;
            }
            User lu = users.get(l.uid);
            if (lu != null && likeUsers.length() < 10) {
                JSONObject j = new JSONObject();
                j.put("uid", lu.uid);
                j.put("avatar", lu.avatar);
                j.put("avatar_s", lu.avatarS);
                j.put("nickname", lu.nickname);
                likeUsers.put(j);
            }
        }
        o.put("is_like", liked ? 1 : 0);
        o.put("likeusers", likeUsers);
        JSONArray cj = new JSONArray();
        for (int i = 0; i < cs.size() && i < 3; i++) {
            cj.put(commentJson(cs.get(i)));
        }
        o.put("comments", cj);
        o.put("trendStickers", new JSONArray(p.stickers.isEmpty() ? "[]" : p.stickers));
        User owner = users.get(p.uid);
        if (owner != null) {
            o.put("user_info", userJson(owner, viewer));
        }
        return o;
    }

    JSONObject commentJson(Comment c) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("id", c.id);
        o.put("pid", c.pid);
        o.put("uid", c.uid);
        o.put("puid", c.puid);
        o.put("to_uid", c.toUid);
        o.put("content", c.content);
        o.put("create_time", c.createTime);
        o.put("status", 0);
        User u = users.get(c.uid);
        if (u != null) {
            o.put("user_info", userJson(u, null));
        }
        User to = users.get(c.toUid);
        if (to != null) {
            o.put("to_userinfo", userJson(to, null));
        }
        return o;
    }

    JSONObject groupJson(Group g, User viewer) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("id", g.id);
        o.put("uid", g.uid);
        o.put("name", g.name);
        o.put("intro", g.intro);
        o.put("type", g.type);
        o.put("avatar", g.avatar);
        o.put("avatar_s", g.avatar);
        o.put("create_time", g.createTime);
        o.put("update_time", g.updateTime);
        o.put("member_num", g.members.size());
        int n = 0;
        for (Pic p : pics.values()) {
            if (!p.deleted && p.groupid == g.id) {
                n++;
            }
        }
        o.put("pic_num", n);
        o.put("isfollow", viewer != null && (g.followers.contains(viewer.uid) || g.members.contains(viewer.uid)) ? 1 : 0);
        o.put("status", 0);
        o.put("bus_corver", "");
        o.put("bus_desc", "");
        o.put("bus_url", "");
        return o;
    }

    JSONObject cipherJson(Group g) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("cipher", g.cipher);
        o.put("expire", g.expire);
        o.put("gid", g.id);
        return o;
    }

    JSONObject amountJson(User u) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("curr_halo", u.halo);
        o.put("curr_gem", u.gem);
        o.put("in_tote_halo", u.inHalo);
        o.put("out_tote_gem", u.outGem);
        return o;
    }

    JSONObject expJson(User u) throws JSONException {
        long[] lv = level(u.exp);
        JSONObject o = new JSONObject();
        o.put("level", lv[0]);
        o.put("currentLevelExp", lv[1]);
        o.put("remainExp", lv[2]);
        return o;
    }

    // ---- paging ----

    interface Ids<T> {
        long id(T t);
    }

    /** Items (already newest first) after "lastid" (id below it; 0 = from the top), at most ps. */
    static <T> List<T> page(Collection<T> items, Req r, Ids<T> ids) {
        long lastid = r.lng("lastid", 0);
        int ps = r.ps();
        List<T> out = new ArrayList<>();
        for (T t : items) {
            if (lastid > 0 && ids.id(t) >= lastid) {
                continue;
            }
            out.add(t);
            if (out.size() >= ps) {
                break;
            }
        }
        return out;
    }

    /** Page by page number ("page_number" or "page", from 1). */
    static <T> List<T> pageNumber(List<T> items, Req r) {
        int n = Math.max(1, r.integer("page_number", r.integer("page", 1)));
        int ps = r.ps();
        int from = (n - 1) * ps;
        if (from >= items.size()) {
            return Collections.emptyList();
        }
        return items.subList(from, Math.min(items.size(), from + ps));
    }

    static <T> long lastId(List<T> page, Ids<T> ids) {
        return page.isEmpty() ? 0 : ids.id(page.get(page.size() - 1));
    }

    static JSONObject listData(JSONArray list, long lastid) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("lastid", lastid);
        o.put("list", list);
        return o;
    }

    /** Users newest id first, paged by uid. */
    JSONObject userPage(List<User> list, Req r, User viewer) throws Exception {
        List<User> sorted = new ArrayList<>(list);
        Collections.sort(sorted, (a, b) -> Long.compare(b.uid, a.uid));
        List<User> pg = page(sorted, r, u -> u.uid);
        JSONArray arr = new JSONArray();
        for (User u : pg) {
            arr.put(userJson(u, viewer));
        }
        return FeedApi.lastPage(listData(arr, lastId(pg, u -> u.uid)), sorted, u -> u.uid);
    }

    JSONObject picPage(List<Pic> list, Req r, User viewer) throws Exception {
        List<Pic> pg = page(list, r, p -> p.pid);
        JSONArray arr = new JSONArray();
        for (Pic p : pg) {
            arr.put(picJson(p, viewer));
        }
        return FeedApi.lastPage(listData(arr, lastId(pg, p -> p.pid)), list, p -> p.pid);
    }

    /** Visible posts, newest first, without those of users the viewer shielded. */
    List<Pic> visiblePics(User viewer) {
        List<Pic> out = new ArrayList<>();
        for (Pic p : pics.descendingMap().values()) {
            if (!p.deleted && (viewer == null || !viewer.shielded.contains(p.uid))) {
                out.add(p);
            }
        }
        return out;
    }

    void notice(long toUid, long fromUid, String type, long pid, long refId, String content) {
        if (toUid == fromUid || !users.containsKey(toUid)) {
            return;
        }
        Notice n = new Notice();
        n.id = newId();
        n.toUid = toUid;
        n.fromUid = fromUid;
        n.type = type;
        n.pid = pid;
        n.refId = refId;
        n.content = content == null ? "" : content;
        n.createTime = System.currentTimeMillis();
        notices.put(n.id, n);
    }

    static String randomDigits(SecureRandom random, int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    String randomKey() {
        StringBuilder sb = new StringBuilder();
        String abc = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        for (int i = 0; i < 24; i++) {
            sb.append(abc.charAt(random.nextInt(abc.length())));
        }
        return sb.toString();
    }
}
