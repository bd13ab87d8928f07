// Stands in for the app's HTTP API server: the social graph (follow, lists, friends, contacts, nearby, shield, report, ranks of users).
package stubs.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

final class SocialApi {
    private SocialApi() {
    }

    static void register(ApiServer s) {
        s.route("user/follow.htm", SocialApi::follow);
        s.route("user/listuser.htm", SocialApi::listUser);
        // Not named by the first-commit code; the path of the app's added LastUserRequest.
        s.route("user/lastuser.htm", SocialApi::lastUsers);
        s.route("user/listfriend.htm", SocialApi::listFriend);
        s.route("user/newfriends.htm", SocialApi::newFriends);
        s.route("user/uploadaddress.htm", SocialApi::uploadAddress);
        s.route("user/listaddress.htm", SocialApi::listAddress);
        s.route("user/listweibo.htm", SocialApi::listWeibo);
        s.route("user/locallist.htm", SocialApi::nearby);
        s.route("user/refollow.htm", SocialApi::recommendUsers);
        s.route("common/rehotuser.htm", SocialApi::hotUsers);
        s.route("common/topuser.htm", SocialApi::topUsers);
        s.route("setting/defriend.htm", SocialApi::shield);
        s.route("setting/reportuser.htm", SocialApi::reportUser);
        s.route("app/user/baduser.htm", SocialApi::banUser);
        s.route("quick/forbid_send_msg.htm", SocialApi::forbidSendMsg);
    }

    /** action 1 follows, 0 unfollows; 1002 = already followed, 1004 = was not followed. */
    private static Object follow(Req r) throws Exception {
        Store.User me = r.me();
        Store.User to = r.userParam("followuid");
        if (to.uid == me.uid) {
            throw new ApiError(1001, "you cannot follow yourself");
        }
        int action = r.integer("action", 1);
        if (action == 1) {
            if (!me.following.add(to.uid)) {
                throw new ApiError(1002, "already followed");
            }
            r.store.notice(to.uid, me.uid, "fans", 0, me.uid, "");
        } else {
            if (!me.following.remove(to.uid)) {
                throw new ApiError(1004, "not followed");
            }
        }
        JSONObject o = new JSONObject();
        o.put("relation", r.store.relation(me, to));
        return o;
    }

    private static Object listUser(Req r) throws Exception {
        Store.User me = r.meOrNull();
        Store.User of = r.store.users.get(r.lng("to_uid", me == null ? 0 : me.uid));
        if (of == null) {
            throw new ApiError(404, "user not found");
        }
        List<Store.User> list = new ArrayList<>();
        if ("fan".equals(r.str("type")) || "fans".equals(r.str("type"))) {
            list.addAll(r.store.fansOf(of.uid));
        } else {
            for (long id : of.following) {
                list.add(r.store.users.get(id));
            }
        }
        return r.store.userPage(list, r, me);
    }

    /** The newest users (highest uid first) who are not banned; lastid -1 after the last page. */
    private static Object lastUsers(Req r) throws Exception {
        Store.User me = r.meOrNull();
        List<Store.User> list = new ArrayList<>();
        for (Store.User u : r.store.users.values()) {
            if (!u.banned) {
                list.add(u);
            }
        }
        JSONObject o = r.store.userPage(list, r, me);
        if (o.getJSONArray("list").length() < r.ps()) {
            o.put("lastid", -1);
        }
        return o;
    }

    static List<Store.User> friends(Store st, Store.User me) {
        List<Store.User> out = new ArrayList<>();
        for (long id : me.following) {
            Store.User u = st.users.get(id);
            if (u != null && u.following.contains(me.uid)) {
                out.add(u);
            }
        }
        return out;
    }

    private static Object listFriend(Req r) throws Exception {
        Store.User me = r.me();
        JSONArray arr = new JSONArray();
        for (Store.User u : friends(r.store, me)) {
            arr.put(r.store.userJson(u, me));
        }
        return Store.listData(arr, 0);
    }

    /** New fans (type 1) and registered contacts not yet followed (type 2). */
    private static Object newFriends(Req r) throws Exception {
        Store.User me = r.me();
        List<Store.Notice> list = new ArrayList<>();
        for (Store.Notice n : r.store.notices.descendingMap().values()) {
            if (n.toUid == me.uid && "fans".equals(n.type)) {
                list.add(n);
            }
        }
        List<Store.Notice> pg = Store.page(list, r, n -> n.id);
        JSONArray arr = new JSONArray();
        for (Store.Notice n : pg) {
            Store.User u = r.store.users.get(n.fromUid);
            if (u == null) {
                continue;
            }
            JSONObject o = new JSONObject();
            o.put("type", 1);
            o.put("user_info", r.store.userJson(u, me));
            o.put("name", u.nickname);
            o.put("fcount", r.store.fansOf(u.uid).size());
            o.put("weiboname", "");
            arr.put(o);
        }
        if (r.lng("lastid", 0) == 0) {
            for (Store.User u : contactUsers(r.store, me)) {
                if (!me.following.contains(u.uid)) {
                    JSONObject o = new JSONObject();
                    o.put("type", 2);
                    o.put("user_info", r.store.userJson(u, me));
                    o.put("name", contactName(me, u.mobile));
                    o.put("fcount", r.store.fansOf(u.uid).size());
                    o.put("weiboname", "");
                    arr.put(o);
                }
            }
        }
        return FeedApi.lastPage(Store.listData(arr, Store.lastId(pg, n -> n.id)), list, n -> n.id);
    }

    private static final Pattern MOBILE = Pattern.compile("(\\d{11})");

    /** The contact file: one contact a line ("name,mobile" or "name mobile"), or a JSON array. */
    private static Object uploadAddress(Req r) throws Exception {
        Store.User me = r.me();
        if (!r.str("mobile").isEmpty()) {
            me.contacts.add("me," + r.str("mobile"));
        }
        Req.Upload up = r.files.get("list");
        if (up != null) {
            String text = new String(up.bytes, StandardCharsets.UTF_8).trim();
            if (text.startsWith("[")) {
                JSONArray a = new JSONArray(text);
                for (int i = 0; i < a.length(); i++) {
                    JSONObject c = a.optJSONObject(i);
                    if (c != null) {
                        String m = c.optString("mobile", c.optString("phone"));
                        me.contacts.add(c.optString("name") + "," + m.replaceAll("\\D", ""));
                    }
                }
            } else {
                for (String line : text.split("\\r?\\n")) {
                    Matcher m = MOBILE.matcher(line.replaceAll("[ -]", ""));
                    if (m.find()) {
                        String name = line.replaceAll("[\\d+ -]", "").replace(",", "").trim();
                        me.contacts.add(name + "," + m.group(1));
                    }
                }
            }
        }
        JSONObject o = new JSONObject();
        o.put("count", me.contacts.size());
        return o;
    }

    static String contactName(Store.User me, String mobile) {
        for (String c : me.contacts) {
            if (mobile != null && c.endsWith("," + mobile)) {
                return c.substring(0, c.length() - mobile.length() - 1);
            }
        }
        return "";
    }

    static List<Store.User> contactUsers(Store st, Store.User me) {
        List<Store.User> out = new ArrayList<>();
        for (String c : me.contacts) {
            String mobile = c.substring(c.lastIndexOf(',') + 1);
            Store.User u = AccountApi.byMobile(st, mobile);
            if (u != null && u.uid != me.uid && !out.contains(u)) {
                out.add(u);
            }
        }
        return out;
    }

    /** Uploaded contacts: registered ones (regtype 1) first, then those to invite (regtype 2). */
    private static Object listAddress(Req r) throws Exception {
        Store.User me = r.me();
        JSONArray all = new JSONArray();
        List<Store.User> reg = contactUsers(r.store, me);
        for (Store.User u : reg) {
            JSONObject o = new JSONObject();
            o.put("regtype", 1);
            o.put("type", 0);
            o.put("fcount", r.store.fansOf(u.uid).size());
            o.put("user_info", r.store.userJson(u, me));
            o.put("weiboname", contactName(me, u.mobile));
            all.put(o);
        }
        for (String c : me.contacts) {
            String mobile = c.substring(c.lastIndexOf(',') + 1);
            if (AccountApi.byMobile(r.store, mobile) == null && !c.startsWith("me,")) {
                JSONObject o = new JSONObject();
                o.put("regtype", 2);
                o.put("name", c.substring(0, c.lastIndexOf(',')));
                o.put("mobile", mobile);
                all.put(o);
            }
        }
        int from = (int) r.lng("lastid", 0);
        JSONArray arr = new JSONArray();
        for (int i = from; i < all.length() && arr.length() < r.ps(); i++) {
            arr.put(all.get(i));
        }
        return Store.listData(arr, from + arr.length());
    }

    /** Weibo friendships are not known here: the users who signed in with Weibo. */
    private static Object listWeibo(Req r) throws Exception {
        Store.User me = r.me();
        List<Store.User> list = new ArrayList<>();
        for (Store.User u : r.store.users.values()) {
            if (u.platform == 2 && u.uid != me.uid) {
                list.add(u);
            }
        }
        return r.store.userPage(list, r, me);
    }

    static double distance(double la1, double lo1, double la2, double lo2) {
        double p = Math.PI / 180;
        double a = 0.5 - Math.cos((la2 - la1) * p) / 2 + Math.cos(la1 * p) * Math.cos(la2 * p) * (1 - Math.cos((lo2 - lo1) * p)) / 2;
        return 12742000 * Math.asin(Math.sqrt(a));
    }

    /** Users with a known position, nearest first; "dis" in metres. gender 0 = all. */
    private static Object nearby(Req r) throws Exception {
        Store.User me = r.me();
        final double lat = r.dbl("lat", me.lat);
        final double lng = r.dbl("lng", me.lng);
        me.lat = lat;
        me.lng = lng;
        me.posTime = System.currentTimeMillis();
        int gender = r.integer("gender", 0);
        List<Store.User> list = new ArrayList<>();
        for (Store.User u : r.store.users.values()) {
            if (u.uid != me.uid && u.posTime > 0 && !u.nickname.isEmpty() && (gender == 0 || u.gender == gender)
                    && !me.shielded.contains(u.uid)) {
                list.add(u);
            }
        }
        Collections.sort(list, (a, b) -> Double.compare(distance(lat, lng, a.lat, a.lng), distance(lat, lng, b.lat, b.lng)));
        int from = (int) r.lng("lastid", 0);
        JSONArray arr = new JSONArray();
        for (int i = from; i < list.size() && arr.length() < r.ps(); i++) {
            Store.User u = list.get(i);
            JSONObject o = new JSONObject();
            o.put("time", u.posTime);
            o.put("dis", (int) distance(lat, lng, u.lat, u.lng));
            o.put("user_info", r.store.userJson(u, me));
            arr.put(o);
        }
        return Store.listData(arr, from + arr.length());
    }

    /** A user with up to 3 of their posts, for the recommendation rows. */
    private static JSONObject userWithPics(Store st, Store.User u, Store.User me) throws Exception {
        JSONObject o = st.userJson(u, me);
        JSONArray pics = new JSONArray();
        for (Store.Pic p : st.picsOf(u.uid)) {
            if (pics.length() >= 3) {
                break;
            }
            Store.Group g = st.groups.get(p.groupid);
            if (g == null || g.type != 1) {
                pics.put(st.picJson(p, me));
            }
        }
        o.put("piclist", pics);
        return o;
    }

    private static Object rankedUsers(Req r, boolean notFollowed) throws Exception {
        final Store st = r.store;
        Store.User me = r.meOrNull();
        List<Store.User> list = new ArrayList<>();
        for (Store.User u : st.users.values()) {
            if (u.nickname.isEmpty() || (me != null && (u.uid == me.uid || (notFollowed && me.following.contains(u.uid))))) {
                continue;
            }
            list.add(u);
        }
        Collections.sort(list, (a, b) -> {
            int c = st.fansOf(b.uid).size() - st.fansOf(a.uid).size();
            return c != 0 ? c : st.picsOf(b.uid).size() - st.picsOf(a.uid).size();
        });
        int from = (int) r.lng("lastid", 0);
        JSONArray arr = new JSONArray();
        for (int i = from; i < list.size() && arr.length() < r.ps(); i++) {
            arr.put(userWithPics(st, list.get(i), me));
        }
        return Store.listData(arr, from + arr.length() < list.size() ? from + arr.length() : -1);
    }

    private static Object recommendUsers(Req r) throws Exception {
        return rankedUsers(r, true);
    }

    private static Object hotUsers(Req r) throws Exception {
        return rankedUsers(r, false);
    }

    /** Top users by likes received, per topic (the id of a tag in topiclist; 0 = all); one page, lastid -1. */
    private static Object topUsers(Req r) throws Exception {
        final Store st = r.store;
        long topicId = r.lng("topic", 0);
        List<String> tags = new ArrayList<>(FeedApi.tagCounts(st).keySet());
        String topic = topicId > 0 && topicId <= tags.size() ? tags.get((int) topicId - 1) : "";
        List<Store.User> list = new ArrayList<>(st.users.values());
        final java.util.Map<Long, Integer> score = new java.util.HashMap<>();
        for (Store.Like l : st.likes.values()) {
            Store.Pic p = st.pics.get(l.pid);
            if (p != null && !p.deleted && (topic.isEmpty() || FeedApi.splitTags(p.tags).contains(topic))) {
                score.put(p.uid, score.containsKey(p.uid) ? score.get(p.uid) + 1 : 1);
            }
        }
        List<Store.User> ranked = new ArrayList<>();
        for (Store.User u : list) {
            if (score.containsKey(u.uid)) {
                ranked.add(u);
            }
        }
        Collections.sort(ranked, (a, b) -> score.get(b.uid) - score.get(a.uid));
        JSONArray arr = new JSONArray();
        for (int i = 0; i < ranked.size() && i < 10; i++) {
            JSONObject o = new JSONObject();
            o.put("uid", ranked.get(i).uid);
            o.put("num", score.get(ranked.get(i).uid));
            o.put("time", System.currentTimeMillis());
            o.put("topic", topicId);
            o.put("info", userWithPics(st, ranked.get(i), r.meOrNull()));
            arr.put(o);
        }
        JSONObject d = Store.listData(arr, -1);
        JSONArray topics = new JSONArray();
        int sort = 0;
        for (String t : tags) {
            JSONObject o = new JSONObject();
            o.put("id", ++sort);
            o.put("name", t);
            o.put("sort", sort);
            topics.put(o);
        }
        d.put("topiclist", topics);
        return d;
    }

    /** opt 1 shields (hides their posts, unfollows both ways), 0 lifts it. */
    private static Object shield(Req r) throws Exception {
        Store.User me = r.me();
        Store.User to = r.userParam("to_uid");
        if (r.integer("opt", 1) == 1) {
            me.shielded.add(to.uid);
            me.following.remove(to.uid);
            to.following.remove(me.uid);
        } else {
            me.shielded.remove(to.uid);
        }
        return null;
    }

    private static Object reportUser(Req r) throws Exception {
        Store.User me = r.me();
        Store.User to = r.userParam("to_uid");
        r.store.reports.add("user " + to.uid + " by " + me.uid + ": " + r.str("ct"));
        return null;
    }

    /** Admin ban (userType > 0 only): opt 1 bans (and ends the session and live), 0 lifts it. */
    private static Object banUser(Req r) throws Exception {
        Store.User me = r.me();
        if (me.userType == 0) {
            throw new ApiError(403, "only administrators may ban users");
        }
        Store.User to = r.userParam("to_uid");
        boolean ban = r.integer("opt", 1) == 1;
        to.banned = ban;
        if (ban) {
            to.loggedIn = false;
            if (r.integer("dis_live", 0) == 1 || r.lng("rid", 0) != 0) {
                Store.Live l = r.store.liveOf(to.uid);
                if (l != null) {
                    l.closed = true;
                }
            }
        }
        r.store.reports.add("ban " + to.uid + " by " + me.uid + " reason " + r.str("reason_type") + " " + r.str("reason"));
        return null;
    }

    private static Object forbidSendMsg(Req r) throws Exception {
        Store.User me = r.me();
        Store.User to = r.userParam("to_uid");
        Store.Live l = r.store.liveOf(me.uid);
        if (l == null || !l.chartid.equals(r.str("chartid"))) {
            if (me.userType == 0) {
                throw new ApiError(403, "only the host may silence a viewer");
            }
        }
        r.store.reports.add("silenced " + to.uid + " in " + r.str("chartid") + " by " + me.uid);
        return null;
    }
}
