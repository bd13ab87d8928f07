// Stands in for the app's HTTP API server: live rooms, viewers, likes, scenes, subjects (albums) with videos, images and sign-ups, and rankings.
package stubs.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

final class LiveApi {
    /** A room with no keep-alive (onlive.htm) for this long counts as closed. */
    private static final long KEEPALIVE_MS = 90 * 1000L;

    private LiveApi() {
    }

    static void register(ApiServer s) {
        s.route("app/qlss/create_live.htm", LiveApi::create);
        s.route("app/qlss/publive.htm", LiveApi::publish);
        s.route("app/qlss/onlive.htm", LiveApi::keepAlive);
        s.route("app/lss/add_live.htm", LiveApi::add);
        s.route("app/lss/out_live.htm", LiveApi::out);
        s.route("app/lss/close_live.htm", LiveApi::close);
        s.route("app/lss/like_live.htm", LiveApi::like);
        s.route("app/lss/share_live.htm", LiveApi::share);
        s.route("app/lss/report_live.htm", LiveApi::report);
        s.route("app/lss/update_online.htm", LiveApi::updateOnline);
        s.route("app/lss/get_roominfo_by_exp_and_halo.htm", LiveApi::roomInfo);
        s.route("app/feed/list_hot_live.htm", LiveApi::hot);
        s.route("user/listFocus.htm", LiveApi::viewers);
        s.route("app/user/update_index_type.htm", LiveApi::indexType);
        s.route("root/video/saveVod", LiveApi::saveVod);
        s.route("root/scene/single", LiveApi::scene);
        s.route("root/subject/get_subject_detail", LiveApi::subjectDetail);
        s.route("root/subject/load_history", LiveApi::subjectHistory);
        s.route("root/subject/get_all_subject_image", LiveApi::subjectImagesAll);
        s.route("root/subject/subject_image_list", LiveApi::subjectImagesByUser);
        s.route("root/subject/get_all_subject_sign", LiveApi::subjectSigns);
        s.route("root/subject/get_all_subject_sign_live", LiveApi::subjectSignLives);
        s.route("root/subject/subject_vedio_list", LiveApi::subjectVideos);
        s.route("root/subject/personal_subject_vedio_list", LiveApi::personalVideos);
        s.route("root/subject/look_subject_vedio", LiveApi::lookVideo);
        s.route("root/subject/delete_subject_video", LiveApi::deleteVideo);
        s.route("root/subject/add_share_subject", LiveApi::shareSubject);
        s.route("app/show/get_time_count_top.htm", r -> rank(r, r.integer("is_rich", 0) == 1 ? "rich" : "income"));
        s.route("app/show/hot_users.htm", r -> rank(r, "halo"));
        s.route("app/show/halo_users.htm", r -> rank(r, "rich"));
        s.route("app/show/personal_total_halo.htm", r -> rank(r, "income"));
        s.route("app/show/personal_halo.htm", LiveApi::personalHalo);
        s.route("app/show/personal_halo_users.htm", LiveApi::personalHaloUsers);
    }

    static boolean open(Store.Live l) {
        if (!l.closed && System.currentTimeMillis() - l.keepAlive > KEEPALIVE_MS) {
            l.closed = true;
        }
        return !l.closed;
    }

    static Store.Live live(Req r) throws ApiError {
        Store.Live l = r.store.lives.get(r.lng("rid", 0));
        if (l == null) {
            throw new ApiError(404, "live room not found");
        }
        return l;
    }

    private static JSONObject hostJson(Store st, Store.Live l, Store.User viewer) throws Exception {
        Store.User host = st.users.get(l.uid);
        JSONObject u = st.userJson(host, viewer);
        u.put("curr_halo", host.halo);
        return u;
    }

    static JSONObject roomJson(Store st, Store.Live l, Store.User viewer) throws Exception {
        JSONObject o = new JSONObject();
        o.put("rid", l.rid);
        o.put("title", l.title);
        o.put("create_time", l.createTime);
        o.put("like_num", l.likeNum);
        o.put("live_num", l.viewers.size());
        o.put("look_num", l.lookNum);
        o.put("chartid", l.chartid);
        o.put("sid", l.sid);
        o.put("stream", new JSONObject().put("rid", l.rid).toString());
        o.put("shareDoc", l.title);
        o.put("pic_url", st.users.get(l.uid).avatar);
        o.put("screenshot_url", st.users.get(l.uid).avatar);
        o.put("city", l.location);
        o.put("location", 0);
        o.put("status", open(l) ? 1 : 0);
        o.put("user", hostJson(st, l, viewer));
        return o;
    }

    private static JSONObject wallet(Store st, Store.User u, JSONObject o) throws Exception {
        o.put("my_amount", st.amountJson(u));
        o.put("user_exp", st.expJson(u));
        o.put("userType", u.userType);
        o.put("isSchool", false);
        o.put("schMil", 0);
        return o;
    }

    private static Object create(Req r) throws Exception {
        Store.User u = r.me();
        Store.Live old = r.store.liveOf(u.uid);
        if (old != null) {
            old.closed = true;
        }
        Store.Live l = new Store.Live();
        l.rid = r.store.newId();
        l.uid = u.uid;
        l.createTime = System.currentTimeMillis();
        l.keepAlive = l.createTime;
        l.chartid = "live_" + l.rid;
        r.store.lives.put(l.rid, l);
        JSONObject o = new JSONObject();
        o.put("live_info", roomJson(r.store, l, u));
        o.put("scene_list", r.store.cat("scenes"));
        return wallet(r.store, u, o);
    }

    private static Store.Live ownLive(Req r, Store.User u) throws ApiError {
        Store.Live l = live(r);
        if (l.uid != u.uid) {
            throw new ApiError(403, "this is not your live room");
        }
        if (l.closed) {
            throw new ApiError(1020, "this live has ended");
        }
        return l;
    }

    private static Object publish(Req r) throws Exception {
        Store.User u = r.me();
        Store.Live l = ownLive(r, u);
        l.title = r.str("title");
        if (!r.str("chartid").isEmpty()) {
            l.chartid = r.str("chartid");
        }
        l.sid = r.str("sid");
        l.location = r.str("location");
        l.published = true;
        l.keepAlive = System.currentTimeMillis();
        for (Store.User f : r.store.fansOf(u.uid)) {
            r.store.notice(f.uid, u.uid, "live", 0, l.rid, l.title);
        }
        return roomJson(r.store, l, u);
    }

    private static Object keepAlive(Req r) throws Exception {
        Store.User u = r.me();
        Store.Live l = ownLive(r, u);
        l.keepAlive = System.currentTimeMillis();
        return null;
    }

    /** The room rid; with rid 0 (the player knows only the host) the open room of to_uid. */
    private static Object add(Req r) throws Exception {
        Store.User u = r.me();
        Store.Live l = r.lng("rid", 0) != 0 ? live(r) : r.store.liveOf(r.lng("to_uid", 0));
        if (l == null || !open(l)) {
            throw new ApiError(1020, "this live has ended");
        }
        if (l.uid != u.uid && l.viewers.add(u.uid)) {
            l.lookNum++;
        }
        JSONObject o = new JSONObject();
        o.put("live_info", roomJson(r.store, l, u));
        JSONArray members = new JSONArray();
        for (long id : l.viewers) {
            Store.User v = r.store.users.get(id);
            JSONObject m = new JSONObject();
            m.put("uid", v.uid);
            m.put("avatar_s", v.avatarS);
            m.put("relation", r.store.relation(u, v));
            members.put(m);
        }
        o.put("live_members", members);
        o.put("sid", l.sid);
        return wallet(r.store, u, o);
    }

    private static Object out(Req r) throws Exception {
        Store.User u = r.me();
        live(r).viewers.remove(u.uid);
        return null;
    }

    static Object close(Req r) throws Exception {
        Store.User u = r.me();
        Store.Live l = live(r);
        if (l.uid != u.uid && u.userType == 0) {
            throw new ApiError(403, "this is not your live room");
        }
        l.closed = true;
        l.viewers.clear();
        JSONObject o = new JSONObject();
        o.put("look_num", l.lookNum);
        o.put("like_num", l.likeNum);
        o.put("halo", l.halo);
        o.put("duration", System.currentTimeMillis() - l.createTime);
        return o;
    }

    private static Object like(Req r) throws Exception {
        r.me();
        Store.Live l = live(r);
        if (!open(l)) {
            throw new ApiError(1020, "this live has ended");
        }
        l.likeNum += Math.max(1, r.integer("like_num", 1));
        JSONObject o = new JSONObject();
        o.put("like_num", l.likeNum);
        return o;
    }

    private static Object share(Req r) throws Exception {
        r.me();
        Store.Live l = live(r);
        l.shareNum++;
        return null;
    }

    private static Object report(Req r) throws Exception {
        Store.User u = r.me();
        Store.Live l = live(r);
        if (!l.reportedBy.contains(u.uid)) {
            l.reportedBy.add(u.uid);
        }
        r.store.reports.add("live " + l.rid + " by " + u.uid);
        return null;
    }

    /** A viewer's presence: status 1 in the room, 0 gone. */
    private static Object updateOnline(Req r) throws Exception {
        Store.User u = r.me();
        Store.Live l = live(r);
        if (r.integer("status", 1) == 1) {
            if (l.uid != u.uid && open(l)) {
                l.viewers.add(u.uid);
            }
        } else {
            l.viewers.remove(u.uid);
        }
        return null;
    }

    private static Object roomInfo(Req r) throws Exception {
        Store.Live l = live(r);
        Store.User host = r.store.users.get(l.uid);
        JSONObject o = new JSONObject();
        o.put("halo", host.inHalo);
        o.put("exp", host.exp);
        o.put("rid", l.rid);
        return o;
    }

    /** Open rooms, most viewers first; lastid is the offset, -1 after the last page. */
    private static Object hot(Req r) throws Exception {
        Store.User me = r.meOrNull();
        List<Store.Live> list = new ArrayList<>();
        for (Store.Live l : r.store.lives.descendingMap().values()) {
            if (open(l) && l.published) {
                list.add(l);
            }
        }
        Collections.sort(list, (a, b) -> b.viewers.size() != a.viewers.size() ? b.viewers.size() - a.viewers.size() : Long.compare(b.likeNum, a.likeNum));
        int from = (int) r.lng("lastid", 0);
        JSONArray arr = new JSONArray();
        for (int i = from; i < list.size() && arr.length() < r.ps(); i++) {
            arr.put(roomJson(r.store, list.get(i), me));
        }
        return Store.listData(arr, from + arr.length() < list.size() ? from + arr.length() : -1);
    }

    private static Object viewers(Req r) throws Exception {
        Store.User me = r.meOrNull();
        Store.Live l = live(r);
        List<Store.User> list = new ArrayList<>();
        for (long id : l.viewers) {
            list.add(r.store.users.get(id));
        }
        return r.store.userPage(list, r, me);
    }

    private static Object indexType(Req r) throws Exception {
        Store.User u = r.me();
        if (u.userType == 0) {
            throw new ApiError(403, "only administrators may change the index type");
        }
        Store.User host = r.store.users.get(live(r).uid);
        host.indexType = r.integer("index_type", 0);
        return null;
    }

    private static Object saveVod(Req r) throws Exception {
        Store.User u = r.me();
        Store.Live l = live(r);
        if (l.uid != u.uid) {
            throw new ApiError(403, "this is not your live room");
        }
        for (String v : r.need("vids").split("[,;\\s]+")) {
            if (!v.isEmpty() && !l.vids.contains(v)) {
                l.vids.add(v);
            }
        }
        return null;
    }

    private static Object scene(Req r) throws Exception {
        Store.Live l = live(r);
        String sid = r.str("sid");
        JSONArray scenes = (JSONArray) r.store.cat("scenes");
        JSONObject sc = null;
        for (int i = 0; i < scenes.length(); i++) {
            if (scenes.getJSONObject(i).getString("sid").equals(sid)) {
                sc = scenes.getJSONObject(i);
            }
        }
        if (sc == null) {
            throw new ApiError(404, "no such scene");
        }
        Store.User host = r.store.users.get(l.uid);
        JSONObject o = new JSONObject();
        o.put("sid", sid);
        o.put("title", sc.getString("title"));
        o.put("rid", l.rid);
        o.put("copyright", "");
        o.put("a_halo", l.halo);
        o.put("a_union", "");
        o.put("can_count", true);
        try {
            // a scene that is an album (subject) shows the album's picture as its logo
            o.put("imgLogoUrl", subject(r).getString("image_url"));
        } catch (ApiError e) {
            o.put("imgLogoUrl", "");
        }
        o.put("imgPendantUrl", "");
        o.put("gift_pids", "");
        JSONArray rl = new JSONArray();
        JSONObject h = new JSONObject();
        h.put("uid", host.uid);
        h.put("nickname", host.nickname);
        h.put("avatar_s", host.avatarS);
        rl.put(h);
        return new JSONObject().put("scene", o).put("r_list", rl);
    }

    // ---- subjects (albums) ----

    static JSONObject subject(Req r) throws Exception {
        JSONArray subs = (JSONArray) r.store.cat("subjects");
        String sid = r.str("sid");
        for (int i = 0; i < subs.length(); i++) {
            if (subs.getJSONObject(i).getString("sid").equals(sid)) {
                return subs.getJSONObject(i);
            }
        }
        throw new ApiError(404, "no such subject");
    }

    /** Look and share counts of a subject. */
    private static long[] counts(Store st, String sid) {
        long[] c = st.subjectCounts.get(sid);
        if (c == null) {
            c = new long[2];
            st.subjectCounts.put(sid, c);
        }
        return c;
    }

    private static List<Store.Live> subjectLives(Store st, String sid) {
        List<Store.Live> out = new ArrayList<>();
        for (Store.Live l : st.lives.descendingMap().values()) {
            if (sid.equals(l.sid) && l.published) {
                out.add(l);
            }
        }
        return out;
    }

    /** Users who went live under the subject: its sign-ups. */
    private static List<Store.User> signUsers(Store st, String sid) {
        List<Store.User> out = new ArrayList<>();
        for (Store.Live l : subjectLives(st, sid)) {
            Store.User u = st.users.get(l.uid);
            if (!out.contains(u)) {
                out.add(u);
            }
        }
        return out;
    }

    private static List<Store.Pic> subjectPics(Store st, JSONObject sub, long uid) {
        List<Store.Pic> out = new ArrayList<>();
        for (Store.Pic p : st.visiblePics(null)) {
            if (FeedApi.splitTags(p.tags).contains(sub.optString("tag")) && (uid == 0 || p.uid == uid)) {
                out.add(p);
            }
        }
        return out;
    }

    private static JSONObject paged(Req r, int total) throws Exception {
        JSONObject o = new JSONObject();
        int ps = r.ps();
        o.put("page_number", Math.max(1, r.integer("page_number", 1)));
        o.put("total_pages", (total + ps - 1) / ps);
        o.put("total_count", total);
        return o;
    }

    private static Object subjectDetail(Req r) throws Exception {
        Store.User me = r.meOrNull();
        JSONObject sub = subject(r);
        long[] c = counts(r.store, sub.getString("sid"));
        c[0]++;
        JSONObject info = new JSONObject(sub.toString());
        info.put("share_doc", sub.getString("desc"));
        info.put("share_image_url", sub.getString("image_url"));
        List<Store.User> signed = signUsers(r.store, sub.getString("sid"));
        if (!signed.isEmpty()) {
            // the album's user: its first sign-up, as load_history names it
            info.put("user", r.store.userJson(signed.get(0), me));
        }
        JSONObject o = new JSONObject();
        o.put("look_count", c[0]);
        o.put("share_count", c[1]);
        o.put("title", sub.getString("name"));
        o.put("subject_info", info);
        JSONArray signs = new JSONArray();
        for (Store.User u : signed) {
            signs.put(r.store.userJson(u, me));
        }
        o.put("sign_users", signs);
        JSONArray shows = new JSONArray();
        for (Store.Live l : subjectLives(r.store, sub.getString("sid"))) {
            if (open(l)) {
                shows.put(liveRoomItem(r.store, l, me));
            }
        }
        o.put("show_lives", shows);
        if (shows.length() > 0) {
            o.put("show_live", shows.get(0));
        }
        o.put("navigates", new JSONArray().put(new JSONObject().put("tag", sub.optString("tag")).put("tag_url", "")));
        return o;
    }

    private static JSONObject liveRoomItem(Store st, Store.Live l, Store.User me) throws Exception {
        JSONObject o = new JSONObject();
        o.put("roomid", l.rid);
        o.put("live_num", l.viewers.size());
        o.put("title", l.title);
        o.put("user", st.userJson(st.users.get(l.uid), me));
        return o;
    }

    /** Subjects up to date (yyyy-MM-dd, or the app's time in ms), all when it is absent. */
    private static Object subjectHistory(Req r) throws Exception {
        JSONArray subs = (JSONArray) r.store.cat("subjects");
        String date = r.str("date");
        if (date.matches("[0-9]+")) {
            date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(date)));
        }
        JSONArray list = new JSONArray();
        for (int i = 0; i < subs.length(); i++) {
            JSONObject s = subs.getJSONObject(i);
            if (date.isEmpty() || s.optString("date").compareTo(date) <= 0) {
                JSONObject o = new JSONObject(s.toString());
                o.put("count", subjectVideos(r.store, s.getString("sid")).size());
                o.put("small_image_url", s.getString("image_url"));
                o.put("remark", s.getString("desc"));
                o.put("vedio_update_time", 0);
                List<Store.User> signs = signUsers(r.store, s.getString("sid"));
                if (!signs.isEmpty()) {
                    o.put("uid", signs.get(0).uid);
                    o.put("user", r.store.userJson(signs.get(0), null));
                }
                list.put(o);
            }
        }
        JSONObject o = new JSONObject();
        o.put("subjects", list);
        o.put("recommend_subjects", list.length() > 0 ? new JSONArray().put(list.get(list.length() - 1)) : new JSONArray());
        return o;
    }

    private static Object subjectImagesAll(Req r) throws Exception {
        JSONObject sub = subject(r);
        List<Store.Pic> pics = subjectPics(r.store, sub, r.lng("suid", 0));
        JSONObject o = paged(r, pics.size());
        JSONArray arr = new JSONArray();
        for (Store.Pic p : Store.pageNumber(pics, r)) {
            arr.put(r.store.picJson(p, r.meOrNull()));
        }
        o.put("pics", arr);
        return o;
    }

    private static Object subjectImagesByUser(Req r) throws Exception {
        JSONObject sub = subject(r);
        Store.User me = r.meOrNull();
        List<Store.User> users = new ArrayList<>();
        for (Store.Pic p : subjectPics(r.store, sub, 0)) {
            Store.User u = r.store.users.get(p.uid);
            if (!users.contains(u)) {
                users.add(u);
            }
        }
        JSONObject o = paged(r, users.size());
        JSONArray arr = new JSONArray();
        for (Store.User u : Store.pageNumber(users, r)) {
            JSONObject uj = r.store.userJson(u, me);
            JSONArray pl = new JSONArray();
            for (Store.Pic p : subjectPics(r.store, sub, u.uid)) {
                pl.put(r.store.picJson(p, me));
            }
            uj.put("piclist", pl);
            arr.put(uj);
        }
        o.put("users", arr);
        return o;
    }

    private static Object subjectSigns(Req r) throws Exception {
        JSONObject sub = subject(r);
        List<Store.User> users = signUsers(r.store, sub.getString("sid"));
        JSONObject o = paged(r, users.size());
        JSONArray arr = new JSONArray();
        for (Store.User u : Store.pageNumber(users, r)) {
            arr.put(r.store.userJson(u, r.meOrNull()));
        }
        o.put("users", arr);
        return o;
    }

    private static Object subjectSignLives(Req r) throws Exception {
        JSONObject sub = subject(r);
        List<Store.Live> lives = new ArrayList<>();
        for (Store.Live l : subjectLives(r.store, sub.getString("sid"))) {
            if (open(l)) {
                lives.add(l);
            }
        }
        JSONObject o = paged(r, lives.size());
        JSONArray arr = new JSONArray();
        for (Store.Live l : Store.pageNumber(lives, r)) {
            arr.put(liveRoomItem(r.store, l, r.meOrNull()));
        }
        o.put("lives", arr);
        return o;
    }

    /** Saved recordings (saveVod) of lives under the subject, one entry per video id. */
    static List<Object[]> subjectVideos(Store st, String sid) {
        List<Object[]> out = new ArrayList<>();
        for (Store.Live l : subjectLives(st, sid)) {
            for (String v : l.vids) {
                out.add(new Object[] {l, v});
            }
        }
        return out;
    }

    private static Map<String, Long> views(Store st) {
        return st.videoViews;
    }

    private static Object subjectVideos(Req r) throws Exception {
        JSONObject sub = subject(r);
        List<Object[]> vids = subjectVideos(r.store, sub.getString("sid"));
        JSONObject o = paged(r, vids.size());
        JSONArray arr = new JSONArray();
        for (Object[] v : Store.pageNumber(vids, r)) {
            Store.Live l = (Store.Live) v[0];
            Long n = views(r.store).get((String) v[1]);
            JSONObject j = new JSONObject();
            j.put("uid", l.uid);
            j.put("count", n == null ? 0 : n);
            j.put("vedioid", v[1]);
            j.put("vedio_url", r.store.baseUrl + "files/" + v[1] + ".mp4");
            j.put("vedio_name", l.title);
            j.put("vedio_image", r.store.users.get(l.uid).avatar);
            arr.put(j);
        }
        o.put("vedios", arr);
        return o;
    }

    private static Object personalVideos(Req r) throws Exception {
        Store.User u = r.userParam("to_uid");
        List<Object[]> vids = new ArrayList<>();
        for (Store.Live l : r.store.lives.descendingMap().values()) {
            if (l.uid == u.uid) {
                for (String v : l.vids) {
                    vids.add(new Object[] {l, v});
                }
            }
        }
        JSONObject o = paged(r, vids.size());
        JSONArray arr = new JSONArray();
        for (Object[] v : Store.pageNumber(vids, r)) {
            Store.Live l = (Store.Live) v[0];
            Long n = views(r.store).get((String) v[1]);
            JSONObject j = new JSONObject();
            j.put("uid", l.uid);
            j.put("vedioId", v[1]);
            j.put("vedioName", l.title);
            j.put("vedioUrl", r.store.baseUrl + "files/" + v[1] + ".mp4");
            j.put("vedioImageUrl", u.avatar);
            j.put("videoCreateTime", l.createTime);
            j.put("videoCount", n == null ? 0 : n);
            j.put("sid", l.sid);
            JSONArray subs = (JSONArray) r.store.cat("subjects");
            for (int i = 0; i < subs.length(); i++) {
                if (subs.getJSONObject(i).getString("sid").equals(l.sid)) {
                    j.put("subName", subs.getJSONObject(i).getString("name"));
                    j.put("subImageUrl", subs.getJSONObject(i).getString("image_url"));
                    j.put("subDesc", subs.getJSONObject(i).getString("desc"));
                }
            }
            j.put("fielName", v[1]);
            arr.put(j);
        }
        o.put("vedios", arr);
        return o;
    }

    private static Object lookVideo(Req r) throws Exception {
        String vid = r.need("vid");
        Long n = views(r.store).get(vid);
        views(r.store).put(vid, n == null ? 1 : n + 1);
        return null;
    }

    private static Object deleteVideo(Req r) throws Exception {
        Store.User u = r.me();
        String vid = r.need("vid");
        for (Store.Live l : r.store.lives.values()) {
            if (l.uid == u.uid && l.vids.remove(vid)) {
                return null;
            }
        }
        throw new ApiError(404, "video not found");
    }

    private static Object shareSubject(Req r) throws Exception {
        JSONObject sub = subject(r);
        counts(r.store, sub.getString("sid"))[1]++;
        return null;
    }

    // ---- rankings (from gifts and the halo users hold) ----

    /** halo: users by the halo they hold; rich: senders by halo spent; income: receivers by halo received. */
    private static Object rank(Req r, String kind) throws Exception {
        final Store st = r.store;
        final Map<Long, Long> score = new HashMap<>();
        // is_week 1: the last 7 days, 0: today (the day list); without it all time (the totals)
        String week = r.str("is_week");
        long since = week.equals("1") ? System.currentTimeMillis() - 7 * 24 * 3600 * 1000L
                : week.equals("0") ? java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli() : 0;
        if (kind.equals("halo")) {
            for (Store.User u : st.users.values()) {
                if (u.halo > 0) {
                    score.put(u.uid, u.halo);
                }
            }
        } else {
            boolean rich = kind.equals("rich") || r.integer("is_rich", 0) == 1;
            for (Store.Gift g : st.gifts.values()) {
                if (g.time >= since) {
                    long who = rich ? g.fromUid : g.toUid;
                    score.put(who, (score.containsKey(who) ? score.get(who) : 0) + g.halo);
                }
            }
        }
        List<Long> ids = new ArrayList<>(score.keySet());
        Collections.sort(ids, (a, b) -> Long.compare(score.get(b), score.get(a)));
        int from = (int) r.lng("lastid", 0);
        Store.User me = r.meOrNull();
        JSONArray arr = new JSONArray();
        for (int i = from; i < ids.size() && arr.length() < r.ps(); i++) {
            Store.User u = st.users.get(ids.get(i));
            JSONObject o = st.userJson(u, me);
            o.put("cost_halo", score.get(u.uid));
            o.put("in_halo", score.get(u.uid));
            o.put("curr_halo", u.halo);
            o.put("in_tote_halo", u.inHalo);
            arr.put(o);
        }
        // lastid -1: no further page (the rank lists page until they get it)
        return Store.listData(arr, from + arr.length() < ids.size() ? from + arr.length() : -1);
    }

    /** Gifts the signed-in user received, newest first. */
    private static Object personalHalo(Req r) throws Exception {
        Store.User me = r.me();
        List<Store.Gift> list = new ArrayList<>();
        for (Store.Gift g : r.store.gifts.descendingMap().values()) {
            if (g.toUid == me.uid) {
                list.add(g);
            }
        }
        List<Store.Gift> pg = Store.page(list, r, g -> g.id);
        JSONArray arr = new JSONArray();
        for (Store.Gift g : pg) {
            Store.User from = r.store.users.get(g.fromUid);
            JSONObject o = new JSONObject();
            o.put("id", g.id);
            o.put("nickname", from == null ? "" : from.nickname);
            o.put("num", g.halo);
            o.put("pname", "gift");
            o.put("to_uid", g.toUid);
            o.put("total_halo", g.halo);
            o.put("updateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(g.time)));
            arr.put(o);
        }
        JSONObject o = Store.listData(arr, Store.lastId(pg, g -> g.id));
        o.put("in_tote_halo", me.inHalo);
        return o;
    }

    /** The users who gave most to to_uid; lastid is the offset. */
    private static Object personalHaloUsers(Req r) throws Exception {
        final Store st = r.store;
        Store.User to = r.userParam("to_uid");
        final Map<Long, Long> score = new HashMap<>();
        for (Store.Gift g : st.gifts.values()) {
            if (g.toUid == to.uid) {
                score.put(g.fromUid, (score.containsKey(g.fromUid) ? score.get(g.fromUid) : 0) + g.halo);
            }
        }
        List<Long> ids = new ArrayList<>(score.keySet());
        Collections.sort(ids, (a, b) -> Long.compare(score.get(b), score.get(a)));
        int from = (int) r.lng("lastid", 0);
        JSONArray arr = new JSONArray();
        for (int i = from; i < ids.size() && arr.length() < r.ps(); i++) {
            Store.User u = st.users.get(ids.get(i));
            JSONObject o = st.userJson(u, r.meOrNull());
            o.put("cost_halo_for_personal", score.get(u.uid));
            arr.put(o);
        }
        // lastid -1: no further page (the contributor lists page until they get it)
        return Store.listData(arr, from + arr.length() < ids.size() ? from + arr.length() : -1);
    }
}
