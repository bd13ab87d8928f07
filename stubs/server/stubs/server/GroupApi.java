// Stands in for the app's HTTP API server: circles (type 0 public, 1 private with a 4-digit passcode).
package stubs.server;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

final class GroupApi {
    private static final long CIPHER_VALID_MS = 24 * 3600 * 1000L;

    private GroupApi() {
    }

    static void register(ApiServer s) {
        s.route("group/create.htm", GroupApi::create);
        s.route("group/follow.htm", GroupApi::follow);
        s.route("group/getgroupinfo.htm", GroupApi::info);
        s.route("group/invite.htm", GroupApi::invite);
        s.route("group/kick.htm", GroupApi::kick);
        s.route("group/get_group_member.htm", GroupApi::members);
        s.route("group/modify.htm", GroupApi::modify);
        s.route("group/user_private_group_all.htm", GroupApi::privateGroups);
        s.route("group/user_public_group.htm", GroupApi::publicGroups);
        // No request class in the tree names the passcode join; this path is this server's own.
        s.route("group/passadd.htm", GroupApi::passAdd);
        s.route("chatserver/groupinfo/addnotify.htm", GroupApi::addNotify);
        // Not named by the first-commit code; the paths of the app's added GroupListApi,
        // FeedLoadTask and VerifyApi.
        s.route("group/all_public_group.htm", GroupApi::allPublicGroups);
        s.route("group/feed.htm", GroupApi::feed);
        s.route("group/ask_list.htm", GroupApi::askList);
    }

    static Store.Group group(Req r, String param) throws ApiError {
        Store.Group g = r.store.groups.get(r.lng(param, 0));
        if (g == null) {
            throw new ApiError(404, "circle not found");
        }
        return g;
    }

    private static void newCipher(Store st, Store.Group g) {
        int c;
        boolean used;
        do {
            c = 1000 + st.random.nextInt(9000);
            used = false;
            for (Store.Group x : st.groups.values()) {
                if (x != g && x.cipher == c && x.expire > System.currentTimeMillis()) {
                    used = true;
                }
            }
        } while (used);
        g.cipher = c;
        g.expire = System.currentTimeMillis() + CIPHER_VALID_MS;
    }

    private static Object create(Req r) throws Exception {
        Store.User me = r.me();
        Store.Group g = new Store.Group();
        g.id = r.store.newId();
        g.uid = me.uid;
        g.type = r.integer("type", 0) == 1 ? 1 : 0;
        g.name = r.str("name").trim();
        if (g.name.isEmpty() && g.type == 0) {
            throw new ApiError(1001, "missing parameter name");
        }
        g.intro = r.str("intro");
        Req.Upload up = r.files.get("avatar");
        if (up != null && up.bytes.length > 0) {
            g.avatar = r.store.saveFile(up, ".jpg");
        }
        g.createTime = System.currentTimeMillis();
        g.updateTime = g.createTime;
        g.members.add(me.uid);
        if (g.type == 1) {
            newCipher(r.store, g);
        }
        r.store.groups.put(g.id, g);
        JSONObject o = new JSONObject();
        o.put("groupinfo", r.store.groupJson(g, me));
        if (g.type == 1) {
            o.put("cipher", r.store.cipherJson(g));
        }
        return o;
    }

    /** Joins the private circle whose live passcode is "cipher". */
    private static Object passAdd(Req r) throws Exception {
        Store.User me = r.me();
        int c = r.integer("cipher", -1);
        for (Store.Group g : r.store.groups.values()) {
            if (g.type == 1 && g.cipher == c && g.expire > System.currentTimeMillis()) {
                g.members.add(me.uid);
                JSONObject o = new JSONObject();
                o.put("groupinfo", r.store.groupJson(g, me));
                o.put("owner", r.store.userJson(r.store.users.get(g.uid), me));
                return o;
            }
        }
        throw new ApiError(1011, "wrong or expired passcode");
    }

    private static Object follow(Req r) throws Exception {
        Store.User me = r.me();
        Store.Group g = group(r, "groupid");
        if (r.integer("follow", 1) == 1) {
            if (g.type == 1 && !g.members.contains(me.uid)) {
                // The ask waits in group/ask_list.htm until the owner invites the user.
                g.asks.add(me.uid);
                throw new ApiError(403, "this circle is private");
            }
            g.followers.add(me.uid);
            me.followedGroups.add(g.id);
        } else {
            g.followers.remove(me.uid);
            me.followedGroups.remove(g.id);
            if (g.uid != me.uid) {
                g.members.remove(me.uid);
            }
        }
        return r.store.groupJson(g, me);
    }

    private static Object info(Req r) throws Exception {
        Store.User me = r.meOrNull();
        Store.Group g = group(r, "gid");
        JSONObject o = r.store.groupJson(g, me);
        if (g.type == 1 && me != null && g.members.contains(me.uid)) {
            if (g.expire < System.currentTimeMillis()) {
                newCipher(r.store, g);
            }
            o.put("cipher", g.cipher);
            o.put("expire", g.expire);
        }
        return o;
    }

    private static Object invite(Req r) throws Exception {
        Store.User me = r.me();
        Store.Group g = group(r, "groupid");
        if (!g.members.contains(me.uid)) {
            throw new ApiError(403, "you are not a member of this circle");
        }
        int added = 0;
        for (String s : r.need("to_uids").split("[,;\\s]+")) {
            try {
                Store.User u = r.store.users.get(Long.parseLong(s));
                if (u != null && g.members.add(u.uid)) {
                    added++;
                }
            } catch (NumberFormatException ignored) {
                // not a uid
            }
        }
        g.updateTime = System.currentTimeMillis();
        JSONObject o = r.store.groupJson(g, me);
        o.put("added", added);
        return o;
    }

    private static Object kick(Req r) throws Exception {
        Store.User me = r.me();
        Store.Group g = group(r, "groupid");
        if (g.uid != me.uid) {
            throw new ApiError(403, "only the creator may remove members");
        }
        long to = r.lng("to_uid", 0);
        if (to == g.uid || !g.members.remove(to)) {
            throw new ApiError(1001, "not a member");
        }
        g.followers.remove(to);
        return null;
    }

    /** Members in the order they joined, the creator first; lastid is an offset, -1 after the last. */
    private static Object members(Req r) throws Exception {
        Store.User me = r.meOrNull();
        Store.Group g = group(r, "groupid");
        List<Store.User> list = new ArrayList<>();
        for (long id : g.members) {
            list.add(r.store.users.get(id));
        }
        int from = (int) Math.max(0, Math.min(list.size(), r.lng("lastid", 0)));
        int to = Math.min(list.size(), from + r.ps());
        JSONArray arr = new JSONArray();
        for (Store.User u : list.subList(from, to)) {
            arr.put(r.store.userJson(u, me));
        }
        return Store.listData(arr, to < list.size() ? to : -1);
    }

    private static Object modify(Req r) throws Exception {
        Store.User me = r.me();
        Store.Group g = group(r, "id");
        if (!g.members.contains(me.uid) || (g.type == 0 && g.uid != me.uid)) {
            throw new ApiError(403, "you may not change this circle");
        }
        if (!r.str("name").trim().isEmpty()) {
            g.name = r.str("name").trim();
        }
        if (r.params.containsKey("intro")) {
            g.intro = r.str("intro");
        }
        Req.Upload up = r.files.get("avatar");
        if (up != null && up.bytes.length > 0) {
            g.avatar = r.store.saveFile(up, ".jpg");
        }
        g.updateTime = System.currentTimeMillis();
        return r.store.groupJson(g, me);
    }

    private static Object privateGroups(Req r) throws Exception {
        Store.User me = r.me();
        JSONArray arr = new JSONArray();
        for (Store.Group g : r.store.groups.descendingMap().values()) {
            if (g.type == 1 && g.members.contains(me.uid)) {
                JSONObject o = r.store.groupJson(g, me);
                o.put("cipher", g.cipher);
                o.put("expire", g.expire);
                arr.put(o);
            }
        }
        return Store.listData(arr, 0);
    }

    /** Public circles a user created, joined or follows. */
    private static Object publicGroups(Req r) throws Exception {
        Store.User me = r.meOrNull();
        long uid = r.lng("to_uid", me == null ? 0 : me.uid);
        List<Store.Group> list = new ArrayList<>();
        for (Store.Group g : r.store.groups.descendingMap().values()) {
            if (g.type == 0 && (g.members.contains(uid) || g.followers.contains(uid))) {
                list.add(g);
            }
        }
        List<Store.Group> pg = Store.page(list, r, g -> g.id);
        JSONArray arr = new JSONArray();
        for (Store.Group g : pg) {
            arr.put(r.store.groupJson(g, me));
        }
        return Store.listData(arr, Store.lastId(pg, g -> g.id));
    }

    /**
     * All public circles, newest first. lastid is an offset here (the all-circles screen sends the
     * count it holds after a refresh); the answer's lastid is the next offset, -1 after the last.
     */
    private static Object allPublicGroups(Req r) throws Exception {
        Store.User me = r.meOrNull();
        List<Store.Group> list = new ArrayList<>();
        for (Store.Group g : r.store.groups.descendingMap().values()) {
            if (g.type == 0) {
                list.add(g);
            }
        }
        int from = (int) Math.max(0, Math.min(list.size(), r.lng("lastid", 0)));
        int to = Math.min(list.size(), from + r.ps());
        JSONArray arr = new JSONArray();
        for (Store.Group g : list.subList(from, to)) {
            arr.put(r.store.groupJson(g, me));
        }
        return Store.listData(arr, to < list.size() ? to : -1);
    }

    /**
     * A circle's posts, newest first; type (1 pictures, 2 trends) is not told apart, as posts carry
     * no such kind. A private circle's feed is for its members only.
     */
    private static Object feed(Req r) throws Exception {
        Store.User me = r.meOrNull();
        Store.Group g = group(r, "groupid");
        if (g.type == 1 && (me == null || !g.members.contains(me.uid))) {
            throw new ApiError(403, "this circle is private");
        }
        List<Store.Pic> list = new ArrayList<>();
        for (Store.Pic p : r.store.visiblePics(me)) {
            if (p.groupid == g.id) {
                list.add(p);
            }
        }
        return r.store.picPage(list, r, me);
    }

    /**
     * Users who asked to follow the signed-in user's private circles and are not members yet
     * (group/invite.htm lets them in); lastid -1 after the last page.
     */
    private static Object askList(Req r) throws Exception {
        Store.User me = r.me();
        Set<Long> ids = new LinkedHashSet<>();
        for (Store.Group g : r.store.groups.values()) {
            if (g.type == 1 && g.uid == me.uid) {
                for (long id : g.asks) {
                    if (!g.members.contains(id) && r.store.users.containsKey(id)) {
                        ids.add(id);
                    }
                }
            }
        }
        List<Store.User> list = new ArrayList<>();
        for (long id : ids) {
            list.add(r.store.users.get(id));
        }
        JSONObject o = r.store.userPage(list, r, me);
        if (o.getJSONArray("list").length() < r.ps()) {
            o.put("lastid", -1);
        }
        return o;
    }

    /** Circle notification switch for the chat server: tgs 1 on, 0 off. */
    private static Object addNotify(Req r) throws Exception {
        Store.User me = r.me();
        Store.Group g = group(r, "gid");
        me.pushSwitch.put("group_" + g.id, r.integer("tgs", 1));
        return null;
    }
}
