// Stands in for the app's HTTP API server: posts (publish, timelines, walls, picture info, comments, likes, tags, search, notices).
package stubs.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

final class FeedApi {
    private static final Pattern AT = Pattern.compile("@([^\\s@:：,，]+)");

    private FeedApi() {
    }

    static void register(ApiServer s) {
        s.route("feed/pub.htm", FeedApi::publish);
        s.route("app/feed/timeline.htm", FeedApi::timeline);
        s.route("feed/userline.htm", FeedApi::userline);
        s.route("common/repic.htm", FeedApi::repic);
        s.route("feed/findpicsforsticker.htm", FeedApi::picsForSticker);
        s.route("show/picinfo.htm", FeedApi::picInfo);
        s.route("show/getcomments.htm", FeedApi::comments);
        s.route("show/comment.htm", FeedApi::comment);
        s.route("show/delcomment.htm", FeedApi::delComment);
        s.route("show/getlike.htm", FeedApi::likeList);
        // Not named by the first-commit code; the path of the app's added PraiseApi.
        s.route("show/superpraises.htm", FeedApi::superPraises);
        s.route("app/show/like_pic.htm", FeedApi::like);
        s.route("show/del.htm", FeedApi::delete);
        s.route("show/report.htm", FeedApi::report);
        s.route("setting/likepic.htm", FeedApi::myLiked);
        s.route("feed/choose/likepic.htm", FeedApi::myLiked);
        s.route("msg/list.htm", FeedApi::notices);
        s.route("tag/getrecommendtag.htm", FeedApi::recommendTags);
        s.route("search/tagsuggest.htm", FeedApi::tagSuggest);
        s.route("search/tagconverge.htm", FeedApi::tagConverge);
        s.route("search/commonsearch.htm", r -> search(r, "all"));
        s.route("search/usersearch.htm", r -> search(r, "user"));
        s.route("search/groupsearch.htm", r -> search(r, "group"));
        s.route("search/picsearch.htm", r -> search(r, "pic"));
        s.route("app/search/query.htm", FeedApi::querySuggest);
        s.route("feed/poi.htm", FeedApi::poi);
    }

    static Store.Pic pic(Req r) throws ApiError {
        Store.Pic p = r.store.pics.get(r.lng("pid", 0));
        if (p == null || p.deleted) {
            throw new ApiError(404, "this post was deleted");
        }
        return p;
    }

    private static Object publish(Req r) throws Exception {
        Store.User u = r.me();
        Req.Upload up = r.files.get("pic");
        if (up == null || up.bytes.length == 0) {
            throw new ApiError(1001, "missing pic");
        }
        Store.Pic p = new Store.Pic();
        p.pid = r.store.newId();
        p.uid = u.uid;
        p.url = r.store.saveFile(up, ".jpg");
        p.content = r.str("content");
        p.width = r.integer("width", 0);
        p.height = r.integer("height", 0);
        p.lat = r.dbl("latitude", 0);
        p.lng = r.dbl("longitude", 0);
        p.loc = r.str("loc");
        p.tags = r.str("tags");
        p.stickers = r.str("stickers");
        p.groupid = r.lng("groupid", 0);
        if (p.groupid != 0) {
            Store.Group g = r.store.groups.get(p.groupid);
            if (g == null || (g.type == 1 && !g.members.contains(u.uid))) {
                throw new ApiError(1008, "you are not a member of this circle");
            }
            g.updateTime = System.currentTimeMillis();
        }
        p.createTime = System.currentTimeMillis();
        r.store.pics.put(p.pid, p);
        if (p.lat != 0 || p.lng != 0) {
            u.lat = p.lat;
            u.lng = p.lng;
            u.posTime = p.createTime;
        }
        u.exp += 10;
        mentions(r.store, u, p.content, p.pid, p.pid);
        JSONObject o = r.store.picJson(p, u);
        return o;
    }

    static void mentions(Store st, Store.User from, String content, long pid, long refId) {
        if (content == null) {
            return;
        }
        Matcher m = AT.matcher(content);
        Set<Long> done = new LinkedHashSet<>();
        while (m.find()) {
            for (Store.User x : st.users.values()) {
                if (m.group(1).equals(x.nickname) && done.add(x.uid)) {
                    st.notice(x.uid, from.uid, "contacts", pid, refId, content);
                }
            }
        }
    }

    private static Object timeline(Req r) throws Exception {
        Store.User u = r.me();
        if (r.params.containsKey("lat") && r.params.containsKey("lng")) {
            u.lat = r.dbl("lat", 0);
            u.lng = r.dbl("lng", 0);
            u.posTime = System.currentTimeMillis();
        }
        List<Store.Pic> list = new ArrayList<>();
        for (Store.Pic p : r.store.visiblePics(u)) {
            Store.Group g = r.store.groups.get(p.groupid);
            boolean hiddenCircle = g != null && g.type == 1 && !g.members.contains(u.uid);
            if ((p.uid == u.uid || u.following.contains(p.uid)) && !hiddenCircle) {
                list.add(p);
            }
        }
        return r.store.picPage(list, r, u);
    }

    private static Object userline(Req r) throws Exception {
        Store.User me = r.meOrNull();
        Store.User owner = r.userParam("to_uid");
        List<Store.Pic> list = new ArrayList<>();
        for (Store.Pic p : r.store.picsOf(owner.uid)) {
            Store.Group g = r.store.groups.get(p.groupid);
            if (g == null || g.type != 1 || (me != null && g.members.contains(me.uid))) {
                list.add(p);
            }
        }
        return r.store.picPage(list, r, me);
    }

    /** The picture wall: public posts, newest first. */
    private static Object repic(Req r) throws Exception {
        Store.User me = r.meOrNull();
        List<Store.Pic> list = new ArrayList<>();
        for (Store.Pic p : r.store.visiblePics(me)) {
            Store.Group g = r.store.groups.get(p.groupid);
            if (g == null || g.type != 1) {
                list.add(p);
            }
        }
        return r.store.picPage(list, r, me);
    }

    private static Object picsForSticker(Req r) throws Exception {
        Store.User me = r.meOrNull();
        String sid = r.need("sid");
        List<Store.Pic> list = new ArrayList<>();
        for (Store.Pic p : r.store.visiblePics(me)) {
            for (String s : p.stickers.split("[,;\\s]+")) {
                if (s.equals(sid) || s.contains("\"" + sid + "\"") || s.contains(":" + sid)) {
                    list.add(p);
                    break;
                }
            }
        }
        return r.store.picPage(list, r, me);
    }

    private static Object picInfo(Req r) throws Exception {
        Store.Pic p = pic(r);
        JSONObject o = new JSONObject();
        o.put("picinfo", r.store.picJson(p, r.meOrNull()));
        return o;
    }

    private static Object comments(Req r) throws Exception {
        Store.Pic p = pic(r);
        List<Store.Comment> pg = Store.page(r.store.commentsOf(p.pid), r, c -> c.id);
        JSONArray arr = new JSONArray();
        for (Store.Comment c : pg) {
            arr.put(r.store.commentJson(c));
        }
        return lastPage(Store.listData(arr, Store.lastId(pg, c -> c.id)), r.store.commentsOf(p.pid), c -> c.id);
    }

    private static Object comment(Req r) throws Exception {
        Store.User u = r.me();
        Store.Pic p = pic(r);
        String content = r.need("content");
        Store.Comment c = new Store.Comment();
        c.id = r.store.newId();
        c.pid = p.pid;
        c.uid = u.uid;
        c.puid = p.uid;
        c.toUid = r.lng("to_uid", 0);
        c.content = content;
        c.createTime = System.currentTimeMillis();
        r.store.comments.put(c.id, c);
        r.store.notice(p.uid, u.uid, "comment", p.pid, c.id, content);
        if (c.toUid != 0 && c.toUid != p.uid) {
            r.store.notice(c.toUid, u.uid, "comment", p.pid, c.id, content);
        }
        mentions(r.store, u, content, p.pid, c.id);
        u.exp += 2;
        return r.store.commentJson(c);
    }

    private static Object delComment(Req r) throws Exception {
        Store.User u = r.me();
        Store.Comment c = r.store.comments.get(r.lng("cid", 0));
        if (c == null || c.deleted) {
            throw new ApiError(404, "comment not found");
        }
        if (c.uid != u.uid && c.puid != u.uid) {
            throw new ApiError(403, "you may not delete this comment");
        }
        c.deleted = true;
        JSONObject o = new JSONObject();
        o.put("cid", c.id);
        o.put("pid", c.pid);
        o.put("comment_num", r.store.commentsOf(c.pid).size());
        return o;
    }

    private static Object likeList(Req r) throws Exception {
        Store.Pic p = pic(r);
        List<Store.Like> pg = Store.page(r.store.likesOf(p.pid), r, l -> l.id);
        JSONArray arr = new JSONArray();
        for (Store.Like l : pg) {
            arr.put(likeJson(r.store, l, false));
        }
        return lastPage(Store.listData(arr, Store.lastId(pg, l -> l.id)), r.store.likesOf(p.pid), l -> l.id);
    }

    static JSONObject likeJson(Store st, Store.Like l, boolean withPic) throws Exception {
        JSONObject o = new JSONObject();
        o.put("id", l.id);
        o.put("ownerid", l.ownerid);
        o.put("pid", l.pid);
        o.put("timestamp", l.timestamp);
        o.put("type", l.type);
        o.put("uid", l.uid);
        Store.User u = st.users.get(l.uid);
        if (u != null) {
            o.put("user_info", st.userJson(u, null));
        }
        Store.Pic p = st.pics.get(l.pid);
        if (withPic && p != null) {
            o.put("pic_info", st.picJson(p, null));
        }
        return o;
    }

    /** like_num 1 likes (once per user); a larger like_num is a super-like that costs jewels. */
    private static Object like(Req r) throws Exception {
        Store.User u = r.me();
        Store.Pic p = pic(r);
        int num = Math.max(1, r.integer("like_num", 1));
        boolean already = false;
        for (Store.Like l : r.store.likesOf(p.pid)) {
            if (l.uid == u.uid) {
                already = true;
            }
        }
        if (num > 1) {
            long cost = num - 1;
            if (u.gem < cost) {
                throw new ApiError(1010, "not enough jewels");
            }
            u.gem -= cost;
            u.outGem += cost;
            p.superLikes += num;
            Store.Like sl = new Store.Like();
            sl.id = r.store.newId();
            sl.pid = p.pid;
            sl.uid = u.uid;
            sl.ownerid = p.uid;
            sl.type = num;
            sl.timestamp = System.currentTimeMillis();
            r.store.superLikes.put(sl.id, sl);
        }
        if (!already) {
            Store.Like l = new Store.Like();
            l.id = r.store.newId();
            l.pid = p.pid;
            l.uid = u.uid;
            l.ownerid = p.uid;
            l.type = num > 1 ? 2 : 1;
            l.timestamp = System.currentTimeMillis();
            r.store.likes.put(l.id, l);
            u.likedPics.add(p.pid);
            r.store.notice(p.uid, u.uid, "like", p.pid, l.id, "");
        } else if (num <= 1) {
            throw new ApiError(1004, "already liked");
        }
        JSONObject o = new JSONObject();
        o.put("pid", p.pid);
        o.put("like_num", r.store.likesOf(p.pid).size());
        return o;
    }

    /**
     * The signed-in user's super-praises: all_count received on their live posts, used_count given,
     * total_count given plus what their jewels still pay for (one jewel a praise), and in list the
     * users who gave them, latest first.
     */
    private static Object superPraises(Req r) throws Exception {
        Store.User me = r.me();
        long all = 0;
        long used = 0;
        Map<Long, Long> givers = new LinkedHashMap<>();
        for (Store.Like l : r.store.superLikes.descendingMap().values()) {
            if (l.uid == me.uid) {
                used += l.type;
            }
            Store.Pic p = r.store.pics.get(l.pid);
            if (l.ownerid == me.uid && p != null && !p.deleted) {
                all += l.type;
                Long n = givers.get(l.uid);
                givers.put(l.uid, (n == null ? 0 : n) + l.type);
            }
        }
        JSONArray arr = new JSONArray();
        for (Map.Entry<Long, Long> e : givers.entrySet()) {
            Store.User u = r.store.users.get(e.getKey());
            if (u != null) {
                JSONObject o = new JSONObject();
                o.put("user_info", r.store.userJson(u, me));
                o.put("num", e.getValue());
                arr.put(o);
            }
        }
        JSONObject o = new JSONObject();
        o.put("all_count", all);
        o.put("used_count", used);
        o.put("total_count", used + me.gem);
        o.put("list", arr);
        return o;
    }

    private static Object delete(Req r) throws Exception {
        Store.User u = r.me();
        Store.Pic p = pic(r);
        if (p.uid != u.uid && u.userType == 0) {
            throw new ApiError(403, "you may not delete this post");
        }
        p.deleted = true;
        return null;
    }

    private static Object report(Req r) throws Exception {
        Store.User u = r.me();
        Store.Pic p = pic(r);
        if (!p.reportedBy.contains(u.uid)) {
            p.reportedBy.add(u.uid);
        }
        r.store.reports.add("pic " + p.pid + " by " + u.uid);
        return null;
    }

    private static Object myLiked(Req r) throws Exception {
        Store.User u = r.me();
        List<Store.Pic> list = new ArrayList<>();
        for (Store.Like l : r.store.likes.descendingMap().values()) {
            Store.Pic p = r.store.pics.get(l.pid);
            if (l.uid == u.uid && p != null && !p.deleted && !list.contains(p)) {
                list.add(p);
            }
        }
        Collections.sort(list, (a, b) -> Long.compare(b.pid, a.pid));
        return r.store.picPage(list, r, u);
    }

    /** Interaction notices for the signed-in user: type comment, contacts (@) or like. */
    private static Object notices(Req r) throws Exception {
        Store.User u = r.me();
        String type = r.str("type");
        List<Store.Notice> list = new ArrayList<>();
        for (Store.Notice n : r.store.notices.descendingMap().values()) {
            if (n.toUid == u.uid && (type.isEmpty() || type.equals(n.type))) {
                list.add(n);
            }
        }
        List<Store.Notice> pg = Store.page(list, r, n -> n.id);
        JSONArray arr = new JSONArray();
        for (Store.Notice n : pg) {
            if ("like".equals(n.type)) {
                Store.Like l = r.store.likes.get(n.refId);
                JSONObject o = l != null ? likeJson(r.store, l, true) : new JSONObject();
                o.put("id", n.id);
                arr.put(o);
                continue;
            }
            JSONObject o = new JSONObject();
            o.put("id", n.id);
            o.put("content", n.content);
            o.put("create_time", n.createTime);
            o.put("pid", n.pid);
            Store.Pic p = r.store.pics.get(n.pid);
            o.put("puid", p == null ? 0 : p.uid);
            o.put("status", p == null || p.deleted ? 1 : 0);
            o.put("to_uid", n.toUid);
            o.put("uid", n.fromUid);
            Store.User from = r.store.users.get(n.fromUid);
            if (from != null) {
                o.put("user_info", r.store.userJson(from, u));
            }
            if (p != null) {
                o.put("pic_info", r.store.picJson(p, u));
            }
            arr.put(o);
        }
        return lastPage(Store.listData(arr, Store.lastId(pg, n -> n.id)), list, n -> n.id);
    }

    /** Tag use counts over the stored posts, most used first. */
    static Map<String, Integer> tagCounts(Store st) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (Store.Pic p : st.pics.descendingMap().values()) {
            if (p.deleted) {
                continue;
            }
            for (String t : splitTags(p.tags)) {
                counts.put(t, counts.containsKey(t) ? counts.get(t) + 1 : 1);
            }
        }
        List<Map.Entry<String, Integer>> es = new ArrayList<>(counts.entrySet());
        Collections.sort(es, (a, b) -> b.getValue() - a.getValue());
        Map<String, Integer> out = new LinkedHashMap<>();
        for (Map.Entry<String, Integer> e : es) {
            out.put(e.getKey(), e.getValue());
        }
        return out;
    }

    static List<String> splitTags(String tags) {
        List<String> out = new ArrayList<>();
        if (tags == null) {
            return out;
        }
        for (String t : tags.split("[,，#\\s|]+")) {
            if (!t.trim().isEmpty()) {
                out.add(t.trim());
            }
        }
        return out;
    }

    private static Object recommendTags(Req r) throws Exception {
        JSONArray arr = new JSONArray();
        Set<String> seen = new LinkedHashSet<>(tagCounts(r.store).keySet());
        JSONArray shipped = (JSONArray) r.store.cat("tags");
        for (int i = 0; i < shipped.length(); i++) {
            seen.add(shipped.getString(i));
        }
        for (String t : seen) {
            JSONObject o = new JSONObject();
            o.put("tag", t);
            arr.put(o);
        }
        return arr;
    }

    private static Object tagSuggest(Req r) throws Exception {
        String q = r.str("q").trim().toLowerCase();
        List<String> tags = new ArrayList<>();
        for (String t : tagCounts(r.store).keySet()) {
            if (t.toLowerCase().contains(q)) {
                tags.add(t);
            }
        }
        List<String> pg = Store.pageNumber(tags, r);
        if (r.lng("lastid", 0) > 0) {
            int from = (int) r.lng("lastid", 0);
            pg = from >= tags.size() ? Collections.<String>emptyList() : tags.subList(from, Math.min(tags.size(), from + r.ps()));
        }
        JSONArray arr = new JSONArray();
        for (String t : pg) {
            JSONObject o = new JSONObject();
            o.put("tag", t);
            arr.put(o);
        }
        return Store.listData(arr, r.lng("lastid", 0) + pg.size());
    }

    private static Object tagConverge(Req r) throws Exception {
        Store.User me = r.meOrNull();
        String q = r.need("q");
        List<Store.Pic> list = new ArrayList<>();
        for (Store.Pic p : r.store.visiblePics(me)) {
            if (splitTags(p.tags).contains(q)) {
                list.add(p);
            }
        }
        return r.store.picPage(list, r, me);
    }

    static boolean matches(String s, String q) {
        return s != null && s.toLowerCase().contains(q);
    }

    private static Object search(Req r, String kind) throws Exception {
        Store.User me = r.meOrNull();
        String q = r.str("q").trim().toLowerCase();
        List<Store.User> users = new ArrayList<>();
        for (Store.User u : r.store.users.values()) {
            if (!q.isEmpty() && !u.nickname.isEmpty() && (matches(u.nickname, q) || q.equals(u.gqid) || q.equals(String.valueOf(u.uid)))) {
                users.add(u);
            }
        }
        List<Store.Group> groups = new ArrayList<>();
        for (Store.Group g : r.store.groups.descendingMap().values()) {
            if (g.type != 1 && !q.isEmpty() && (matches(g.name, q) || matches(g.intro, q))) {
                groups.add(g);
            }
        }
        List<Store.Pic> pics = new ArrayList<>();
        for (Store.Pic p : r.store.visiblePics(me)) {
            Store.Group g = r.store.groups.get(p.groupid);
            if ((g == null || g.type != 1) && !q.isEmpty() && (matches(p.content, q) || matches(p.tags, q) || matches(p.loc, q))) {
                pics.add(p);
            }
        }
        if (kind.equals("user")) {
            return lastPage(r.store.userPage(users, r, me), users, u -> u.uid);
        }
        if (kind.equals("pic")) {
            return lastPage(r.store.picPage(pics, r, me), pics, p -> p.pid);
        }
        if (kind.equals("group")) {
            List<Store.Group> pg = Store.page(groups, r, g -> g.id);
            JSONArray arr = new JSONArray();
            for (Store.Group g : pg) {
                arr.put(r.store.groupJson(g, me));
            }
            return lastPage(Store.listData(arr, Store.lastId(pg, g -> g.id)), groups, g -> g.id);
        }
        JSONObject o = new JSONObject();
        JSONArray ua = new JSONArray();
        for (int i = 0; i < users.size() && i < 3; i++) {
            ua.put(r.store.userJson(users.get(i), me));
        }
        JSONArray ga = new JSONArray();
        for (int i = 0; i < groups.size() && i < 3; i++) {
            ga.put(r.store.groupJson(groups.get(i), me));
        }
        // the pictures are the part that pages on (picsearch.htm goes on from this lastid)
        JSONObject pa = lastPage(r.store.picPage(pics, r, me), pics, p -> p.pid);
        o.put("lastid", pa.getLong("lastid"));
        o.put("user", ua);
        o.put("group", ga);
        o.put("pic", pa.getJSONArray("list"));
        return o;
    }

    /** The page, with lastid -1 when none of all the matches comes after it. */
    static <T> JSONObject lastPage(JSONObject page, List<T> all, Store.Ids<T> ids) throws Exception {
        long last = page.getLong("lastid");
        for (T t : all) {
            if (last > 0 && ids.id(t) < last) {
                return page;
            }
        }
        page.put("lastid", -1);
        return page;
    }

    private static Object querySuggest(Req r) throws Exception {
        Store.User me = r.meOrNull();
        String w = r.str("w").trim().toLowerCase();
        List<Store.User> users = new ArrayList<>();
        for (Store.User u : r.store.users.values()) {
            if (!w.isEmpty() && !u.nickname.isEmpty() && (matches(u.nickname, w) || w.equals(u.gqid))) {
                users.add(u);
            }
        }
        return lastPage(r.store.userPage(users, r, me), users, u -> u.uid);
    }

    /** Places: the named locations of stored posts, nearest to the given point first. */
    private static Object poi(Req r) throws Exception {
        final double la = r.dbl("latitude", 0);
        final double lo = r.dbl("longitude", 0);
        List<Store.Pic> withLoc = new ArrayList<>();
        Set<String> names = new LinkedHashSet<>();
        for (Store.Pic p : r.store.pics.values()) {
            if (!p.deleted && !p.loc.isEmpty() && names.add(p.loc)) {
                withLoc.add(p);
            }
        }
        Collections.sort(withLoc, (a, b) -> Double.compare(SocialApi.distance(la, lo, a.lat, a.lng), SocialApi.distance(la, lo, b.lat, b.lng)));
        // page_num counts from 0 (the place screen asks for 0, then for the pages it holds).
        r.params.put("page_number", String.valueOf(Math.max(0, r.integer("page_num", 0)) + 1));
        JSONArray arr = new JSONArray();
        for (Store.Pic p : Store.pageNumber(withLoc, r)) {
            JSONObject o = new JSONObject();
            o.put("la", p.lat);
            o.put("lo", p.lng);
            o.put("location", p.loc);
            o.put("name", p.loc);
            arr.put(o);
        }
        return arr;
    }
}
