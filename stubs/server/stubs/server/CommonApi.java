// Stands in for the app's HTTP API server: settings, app version, catalogs, chat-server config and files, push switches, sign-in days, campaigns, the scratch card and its coupons.
package stubs.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;

final class CommonApi {
    private CommonApi() {
    }

    static void register(ApiServer s) {
        s.route("common/settinglist.htm", r -> r.store.cat("settings"));
        s.route("setting/app_version.htm", CommonApi::appVersion);
        s.route("common/findstickers2.htm", CommonApi::stickers);
        s.route("common/findstickers4.htm", r -> r.store.cat("sticker_topics"));
        s.route("app/resource/list.htm", CommonApi::resources);
        s.route("chatserver/auth/getpublickey.htm", CommonApi::publicKey);
        s.route("chatserver/file/upload.htm", CommonApi::chatUpload);
        s.route("chatserver/message/query.htm", CommonApi::systemMessages);
        s.route("chatserver/pushswitch/find.htm", CommonApi::pushFind);
        s.route("chatserver/pushswitch/modify.htm", CommonApi::pushModify);
        s.route("common/findNewRecommend.htm", CommonApi::recommend);
        s.route("root/content_info/list", CommonApi::contentInfo);
        s.route("app/signin/getSignin.htm", CommonApi::getSignin);
        s.route("app/signin/signin.htm", CommonApi::signin);
        s.route("h5/show/get_activity_user.htm", CommonApi::activityUser);
        s.route("activity/hotuser/has_active.htm", CommonApi::hasActive);
        s.route("activity/hotuser/hot_list.htm", CommonApi::hotList);
        s.route("activity/hotuser/like_user.htm", CommonApi::likeUser);
        s.route("activity/hotuser/tag_list.htm", CommonApi::tagList);
        s.route("setting/guagua.htm", CommonApi::luck);
        s.route("setting/myactivity.htm", CommonApi::coupons);
        // The scratch-card web page's own call: not the app's (it only opens the page).
        s.route("luck/scratch.htm", CommonApi::scratch);
    }

    /** The shipped version when it is newer than the one sent, with its package (plain bytes) to download. */
    private static Object appVersion(Req r) throws Exception {
        JSONObject info = (JSONObject) r.store.cat("appinfo");
        int sent = r.integer("version", 0);
        if (sent >= info.getInt("version")) {
            throw new ApiError(304, "You have the latest version.");
        }
        String url = info.getString("url");
        r.store.files.putIfAbsent(url.substring(url.lastIndexOf('/') + 1), new byte[20000]);
        JSONObject o = new JSONObject();
        o.put("appinfo", info);
        return o;
    }

    /** classify 0: the sticker categories (the sticker topics); another: the stickers of that category. */
    private static Object stickers(Req r) throws Exception {
        int classify = r.integer("classify", 0);
        if (classify == 0) {
            return r.store.cat("sticker_topics");
        }
        JSONArray all = (JSONArray) r.store.cat("stickers");
        JSONArray out = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject s = all.getJSONObject(i);
            if (s.optInt("classify") == classify) {
                out.put(s);
            }
        }
        return out;
    }

    private static Object resources(Req r) throws Exception {
        JSONObject o = new JSONObject();
        o.put("gifts", r.store.cat("gifts"));
        o.put("mounts", r.store.cat("mounts"));
        o.put("tag", r.str("tag"));
        return o;
    }

    /** 301 when the uid is no known user (the app then re-reads its user). */
    private static Object publicKey(Req r) throws Exception {
        Store.User u = r.store.users.get(r.lng("uid", 0));
        if (u == null || !u.loggedIn) {
            throw new ApiError(301, "unknown user");
        }
        if (r.store.chatPort == 0) {
            throw new ApiError(503, "the chat server is not running");
        }
        JSONObject o = new JSONObject();
        o.put("ip", "127.0.0.1");
        o.put("port", r.store.chatPort);
        o.put("publicKey", Base64.getEncoder().encodeToString(r.store.chatKeys.getPublic().getEncoded()));
        o.put("heartbeat", r.store.catalog.optInt("heartbeat", 30));
        return o;
    }

    /** Chat pictures and voice: stored and served back; the key is the file's URL. */
    private static Object chatUpload(Req r) throws Exception {
        r.me();
        Req.Upload up = r.files.get("file");
        if (up == null || up.bytes.length == 0) {
            throw new ApiError(1001, "missing file");
        }
        String ext = r.integer("tp", 0) == 2 ? ".amr" : ".jpg";
        JSONObject o = new JSONObject();
        o.put("key", r.store.saveFile(up, ext));
        o.put("w", r.integer("w", 0));
        o.put("h", r.integer("h", 0));
        return o;
    }

    private static Object systemMessages(Req r) throws Exception {
        r.me();
        JSONArray shipped = (JSONArray) r.store.cat("system_messages");
        JSONArray list = new JSONArray();
        for (int i = 0; i < shipped.length(); i++) {
            JSONObject m = shipped.getJSONObject(i);
            m.put("createTime", r.store.startTime);
            list.put(m);
        }
        JSONObject o = new JSONObject();
        o.put("list", list);
        return o;
    }

    private static JSONObject switches(Req r, Store.User u) throws Exception {
        JSONObject def = (JSONObject) r.store.cat("push_switch");
        JSONObject o = new JSONObject();
        Iterator<String> keys = def.keys();
        while (keys.hasNext()) {
            String k = keys.next();
            Integer v = u.pushSwitch.get(k);
            o.put(k, v == null ? def.getInt(k) : v);
        }
        return o;
    }

    private static Object pushFind(Req r) throws Exception {
        return switches(r, r.me());
    }

    private static Object pushModify(Req r) throws Exception {
        Store.User u = r.me();
        JSONObject def = (JSONObject) r.store.cat("push_switch");
        Iterator<String> keys = def.keys();
        while (keys.hasNext()) {
            String k = keys.next();
            if (r.params.containsKey(k)) {
                u.pushSwitch.put(k, r.integer(k, 1));
            }
        }
        return switches(r, u);
    }

    /** Recommendations: the hosts of open live rooms (type 5, uid in rid) then the most liked public posts (type 4, pid in rid). */
    private static Object recommend(Req r) throws Exception {
        JSONArray out = new JSONArray();
        int sort = 0;
        for (Store.Live l : r.store.lives.descendingMap().values()) {
            if (l.closed || !l.published) {
                continue;
            }
            Store.User host = r.store.users.get(l.uid);
            JSONObject o = new JSONObject();
            o.put("id", l.rid);
            o.put("rid", l.uid);
            o.put("type", 5);
            o.put("name", l.title);
            o.put("picture", host == null ? "" : host.avatar);
            o.put("bus_corver", host == null ? "" : host.avatar);
            o.put("bus_desc", l.title);
            o.put("bus_url", "");
            o.put("sort", ++sort);
            o.put("update_time", l.createTime);
            o.put("vo", host == null ? JSONObject.NULL : r.store.userJson(host, null));
            out.put(o);
        }
        final Store st = r.store;
        List<Store.Pic> pics = new ArrayList<>(st.visiblePics(r.meOrNull()));
        Collections.sort(pics, (a, b) -> st.likesOf(b.pid).size() - st.likesOf(a.pid).size());
        for (int i = 0; i < pics.size() && i < 5; i++) {
            Store.Pic p = pics.get(i);
            JSONObject o = new JSONObject();
            o.put("id", p.pid);
            o.put("rid", p.pid);
            o.put("type", 4);
            o.put("name", p.content);
            o.put("picture", p.url);
            o.put("bus_corver", p.url);
            o.put("bus_desc", p.content);
            o.put("bus_url", "");
            o.put("sort", ++sort);
            o.put("update_time", p.createTime);
            o.put("vo", st.picJson(p, null));
            out.put(o);
        }
        return out;
    }

    /** One content block per subject (album), with the users who posted under its tag; the newest is the block's user. */
    private static Object contentInfo(Req r) throws Exception {
        Store.User me = r.meOrNull();
        JSONArray subs = (JSONArray) r.store.cat("subjects");
        List<JSONObject> subjects = new ArrayList<>();
        for (int i = 0; i < subs.length(); i++) {
            subjects.add(subs.getJSONObject(i));
        }
        JSONArray infos = new JSONArray();
        for (JSONObject sub : Store.pageNumber(subjects, r)) {
            String t = sub.getString("tag");
            JSONArray users = new JSONArray();
            List<Long> seen = new ArrayList<>();
            for (Store.Pic p : r.store.visiblePics(me)) {
                if (FeedApi.splitTags(p.tags).contains(t) && !seen.contains(p.uid)) {
                    seen.add(p.uid);
                    Store.User u = r.store.users.get(p.uid);
                    Store.Live l = r.store.liveOf(u.uid);
                    JSONObject o = new JSONObject();
                    o.put("uid", u.uid);
                    o.put("status", l == null ? 0 : 1);
                    o.put("rid", l == null ? 0 : l.rid);
                    o.put("isFollow", me != null && me.following.contains(u.uid) ? 1 : 0);
                    JSONObject uj = r.store.userJson(u, me);
                    uj.put("user_type", u.userType);
                    o.put("user", uj);
                    users.put(o);
                }
            }
            JSONObject c = users.length() == 0 ? new JSONObject() : new JSONObject(users.getJSONObject(0).toString());
            c.put("sid", sub.getString("sid"));
            c.put("name", sub.getString("name"));
            c.put("tag", t);
            c.put("show_people", users.length());
            c.put("userInfos", users);
            infos.put(c);
        }
        JSONObject o = new JSONObject();
        o.put("contentInfos", infos);
        return o;
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /**
     * currentDay = days in a row up to today, totalDay = all days, historyDay = the most days in a
     * row, enabled = 1 when the user may sign in today (the app reads these as numbers).
     */
    private static JSONObject signinState(Store.User u) throws Exception {
        int run = 0;
        long day = 24 * 3600 * 1000L;
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        long t = System.currentTimeMillis();
        if (!u.signinDays.contains(today())) {
            t -= day;
        }
        while (u.signinDays.contains(f.format(new Date(t)))) {
            run++;
            t -= day;
        }
        int best = 0;
        int len = 0;
        long prev = 0;
        for (String d : new TreeSet<>(u.signinDays)) {
            long at = f.parse(d).getTime();
            len = Math.round((at - prev) / (double) day) == 1 ? len + 1 : 1;
            best = Math.max(best, len);
            prev = at;
        }
        JSONObject o = new JSONObject();
        o.put("currentDay", run);
        o.put("totalDay", u.signinDays.size());
        o.put("historyDay", best);
        o.put("enabled", u.signinDays.contains(today()) ? 0 : 1);
        o.put("signinTime", u.signinTime);
        return o;
    }

    /** The lucky activity; its page link names the user, as the web page needs. */
    private static Object luck(Req r) throws Exception {
        JSONObject luck = (JSONObject) r.store.cat("luck");
        luck.put("link", r.store.baseUrl + "luck/scratch.htm?uid=" + r.me().uid);
        JSONObject o = new JSONObject();
        o.put("type", 1);
        o.put("luck", luck);
        return o;
    }

    /** One card a day; each card wins a coupon with a random 8-digit luck code. */
    private static Object scratch(Req r) throws Exception {
        Store.User u = r.store.users.get(r.lng("uid", 0));
        if (u == null) {
            throw new ApiError(404, "no such user");
        }
        if (!r.store.scratched.add(u.uid + ":" + today())) {
            throw new ApiError(1013, "already scratched today");
        }
        JSONObject c = new JSONObject();
        c.put("id", r.store.newId());
        c.put("uid", u.uid);
        c.put("luckcode", String.format("%08d", r.store.random.nextInt(100000000)));
        c.put("lucktime", System.currentTimeMillis() / 1000);
        c.put("activity", r.store.cat("luck"));
        r.store.coupons.put(c.getLong("id"), c);
        return c;
    }

    /** The user's coupons, newest first, paged by id. */
    private static Object coupons(Req r) throws Exception {
        Store.User u = r.me();
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject c : r.store.coupons.descendingMap().values()) {
            if (c.getLong("uid") == u.uid) {
                mine.add(c);
            }
        }
        List<JSONObject> pg = Store.page(mine, r, c -> c.optLong("id"));
        return Store.listData(new JSONArray(pg), Store.lastId(pg, c -> c.optLong("id")));
    }

    private static Object getSignin(Req r) throws Exception {
        return signinState(r.me());
    }

    /** Signing in once a day gives 5 exp per day in a row (at most 35). */
    private static Object signin(Req r) throws Exception {
        Store.User u = r.me();
        if (!u.signinDays.add(today())) {
            throw new ApiError(1012, "already signed in today");
        }
        u.signinTime = System.currentTimeMillis();
        JSONObject o = signinState(u);
        u.exp += Math.min(35, 5 * o.getInt("currentDay"));
        return o;
    }

    static JSONObject activity(Req r) throws Exception {
        JSONArray acts = (JSONArray) r.store.cat("activities");
        long aid = r.lng("aid", 0);
        for (int i = 0; i < acts.length(); i++) {
            if (aid == 0 || acts.getJSONObject(i).getLong("aid") == aid) {
                return acts.getJSONObject(i);
            }
        }
        throw new ApiError(404, "no such campaign");
    }

    /** Campaign entrants: users who posted under one of its tags (or the one tag asked for). */
    static List<Store.User> entrants(Req r, JSONObject act, String onlyTag) throws Exception {
        JSONArray tags = act.getJSONArray("tags");
        List<Store.User> out = new ArrayList<>();
        for (Store.Pic p : r.store.visiblePics(null)) {
            for (String t : FeedApi.splitTags(p.tags)) {
                for (int i = 0; i < tags.length(); i++) {
                    if (t.equals(tags.getString(i)) && (onlyTag.isEmpty() || onlyTag.equals(t))) {
                        Store.User u = r.store.users.get(p.uid);
                        if (u != null && !out.contains(u)) {
                            out.add(u);
                        }
                    }
                }
            }
        }
        return out;
    }

    private static Map<String, Integer> votes(Store st) {
        return st.votes;
    }

    private static Object activityUser(Req r) throws Exception {
        Store.User me = r.me();
        if (!entrants(r, activity(r), "").contains(me)) {
            throw new ApiError(1013, "not taking part");
        }
        JSONObject o = new JSONObject();
        o.put("uid", me.uid);
        return o;
    }

    private static Object hasActive(Req r) throws Exception {
        Store.User u = r.userParam("to_uid");
        JSONArray acts = (JSONArray) r.store.cat("activities");
        JSONObject o = new JSONObject();
        o.put("has_active", 0);
        for (int i = 0; i < acts.length(); i++) {
            if (entrants(r, acts.getJSONObject(i), "").contains(u)) {
                o.put("has_active", 1);
                o.put("aid", acts.getJSONObject(i).getLong("aid"));
            }
        }
        return o;
    }

    private static Object hotList(Req r) throws Exception {
        Store.User me = r.meOrNull();
        final JSONObject act = activity(r);
        final Map<String, Integer> votes = votes(r.store);
        final long aid = act.getLong("aid");
        List<Store.User> list = entrants(r, act, r.str("tag"));
        Collections.sort(list, (a, b) -> vote(votes, aid, b.uid) - vote(votes, aid, a.uid));
        int from = (int) r.lng("lastid", 0);
        JSONArray arr = new JSONArray();
        for (int i = from; i < list.size() && arr.length() < r.ps(); i++) {
            Store.User u = list.get(i);
            JSONObject o = new JSONObject();
            o.put("uid", u.uid);
            o.put("user", r.store.userJson(u, me));
            o.put("likes", vote(votes, aid, u.uid));
            o.put("start_likes", 0);
            o.put("ballotnum", i + 1);
            o.put("tag", r.str("tag"));
            o.put("activity", act);
            arr.put(o);
        }
        // lastid -1: no further page
        return Store.listData(arr, from + arr.length() < list.size() ? from + arr.length() : -1);
    }

    private static int vote(Map<String, Integer> votes, long aid, long uid) {
        Integer v = votes.get(aid + ":" + uid);
        return v == null ? 0 : v;
    }

    private static Object likeUser(Req r) throws Exception {
        r.me();
        JSONObject act = activity(r);
        Store.User to = r.userParam("to_uid");
        if (!entrants(r, act, "").contains(to)) {
            throw new ApiError(1013, "this user is not taking part");
        }
        Map<String, Integer> votes = votes(r.store);
        String k = act.getLong("aid") + ":" + to.uid;
        votes.put(k, vote(votes, act.getLong("aid"), to.uid) + Math.max(1, r.integer("like_num", 1)));
        JSONObject o = new JSONObject();
        o.put("likes", votes.get(k));
        return o;
    }

    /**
     * The campaign's tags ("regions"), each with its entrant count and latest picture. lastid is an
     * offset into the matching tags; the answer's lastid is the next one, -1 after the last.
     */
    private static Object tagList(Req r) throws Exception {
        JSONObject act = activity(r);
        JSONArray tags = act.getJSONArray("tags");
        String q = r.str("tagstr");
        List<String> found = new ArrayList<>();
        for (int i = 0; i < tags.length(); i++) {
            if (q.isEmpty() || tags.getString(i).contains(q)) {
                found.add(tags.getString(i));
            }
        }
        int from = (int) Math.max(0, Math.min(found.size(), r.lng("lastid", 0)));
        int to = Math.min(found.size(), from + r.ps());
        JSONArray arr = new JSONArray();
        for (String t : found.subList(from, to)) {
            String cover = "";
            for (Store.Pic p : r.store.visiblePics(null)) {
                if (FeedApi.splitTags(p.tags).contains(t)) {
                    cover = p.url;
                    break;
                }
            }
            JSONObject o = new JSONObject();
            o.put("aid", act.getLong("aid"));
            o.put("tag", t);
            o.put("cover", cover);
            o.put("usernum", entrants(r, act, t).size());
            arr.put(o);
        }
        return Store.listData(arr, to < found.size() ? to : -1);
    }
}
