// Stands in for the app's HTTP API server: day ranks, the picture PK game and campaign feeds.
package stubs.server;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

final class RankApi {
    private RankApi() {
    }

    static void register(ApiServer s) {
        // Not named by the first-commit code; the paths of the app's added RankApi, RankRequest,
        // PK tasks (TagPkTask, VotePairTask, PkTagTask, PkPairTask, TagListTask), ActivityFeedApi
        // and TopicFeedApi.
        s.route("common/dayrank.htm", RankApi::dayRank);
        s.route("common/subrank.htm", RankApi::subRank);
        s.route("feed/choose/showpics.htm", RankApi::showPics);
        s.route("feed/choose/addlike.htm", RankApi::addLike);
        s.route("feed/pk/getpkpic.htm", RankApi::getPkPic);
        s.route("feed/pk/pkpic.htm", RankApi::pkPic);
        s.route("feed/choose/alltype.htm", RankApi::allTypes);
        s.route("activity/feed/list.htm", r -> activityFeed(r, ""));
        s.route("activity/topic/list.htm", r -> activityFeed(r, r.str("tid")));
    }

    // ---- tags ----

    /**
     * Every tag known so far, the catalog's first, then in order of first use; a tag's id is its
     * place here from 1, which stays fixed as posts are added.
     */
    static List<String> tagIds(Store st) throws Exception {
        Set<String> tags = new LinkedHashSet<>();
        JSONArray shipped = (JSONArray) st.cat("tags");
        for (int i = 0; i < shipped.length(); i++) {
            tags.add(shipped.getString(i));
        }
        for (Store.Pic p : st.pics.values()) {
            tags.addAll(FeedApi.splitTags(p.tags));
        }
        return new ArrayList<>(tags);
    }

    /** The tags in use on posts, most used first, as {id, name}. */
    private static Object allTypes(Req r) throws Exception {
        List<String> ids = tagIds(r.store);
        JSONArray arr = new JSONArray();
        for (String t : FeedApi.tagCounts(r.store).keySet()) {
            JSONObject o = new JSONObject();
            o.put("id", ids.indexOf(t) + 1);
            o.put("name", t);
            arr.put(o);
        }
        return arr;
    }

    // ---- day ranks ----

    /** Days as the app writes them: yyyyMMdd in China time. */
    private static SimpleDateFormat dayFormat() {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
        f.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        f.setLenient(false);
        return f;
    }

    /** The day asked for, today when empty. */
    private static String day(Req r, String param) throws ApiError {
        String day = r.str(param).trim();
        if (day.isEmpty()) {
            return dayFormat().format(new Date());
        }
        try {
            return dayFormat().format(dayFormat().parse(day));
        } catch (ParseException e) {
            throw new ApiError(1001, "bad day " + day);
        }
    }

    /** Public posts of that day, most liked first (newest first among equals). */
    private static List<Store.Pic> dayPics(Store st, String day, Store.User viewer) {
        SimpleDateFormat f = dayFormat();
        List<Store.Pic> out = new ArrayList<>();
        for (Store.Pic p : publicPics(st, viewer)) {
            if (f.format(new Date(p.createTime)).equals(day)) {
                out.add(p);
            }
        }
        byLikes(st, out);
        return out;
    }

    private static void byLikes(final Store st, List<Store.Pic> list) {
        final Map<Long, Integer> likes = new LinkedHashMap<>();
        for (Store.Pic p : list) {
            likes.put(p.pid, st.likesOf(p.pid).size());
        }
        Collections.sort(list, (a, b) -> likes.get(a.pid).equals(likes.get(b.pid))
                ? Long.compare(b.pid, a.pid) : likes.get(b.pid) - likes.get(a.pid));
    }

    private static JSONArray picArray(Store st, List<Store.Pic> list, int max, Store.User viewer) throws Exception {
        JSONArray arr = new JSONArray();
        for (int i = 0; i < list.size() && i < max; i++) {
            arr.put(st.picJson(list.get(i), viewer));
        }
        return arr;
    }

    /**
     * One day's ranks: prime holds the day's ten most liked posts (first page only); topics, one
     * per tag used that day (the most liked tag first), each list its ten most liked posts.
     * lastid is the next topic offset, 0 after the last.
     */
    private static Object dayRank(Req r) throws Exception {
        Store.User me = r.meOrNull();
        String day = day(r, "day");
        List<Store.Pic> pics = dayPics(r.store, day, me);
        final Map<String, List<Store.Pic>> byTag = new LinkedHashMap<>();
        final Map<String, Integer> tagLikes = new LinkedHashMap<>();
        for (Store.Pic p : pics) {
            for (String t : FeedApi.splitTags(p.tags)) {
                if (!byTag.containsKey(t)) {
                    byTag.put(t, new ArrayList<Store.Pic>());
                    tagLikes.put(t, 0);
                }
                byTag.get(t).add(p);
                tagLikes.put(t, tagLikes.get(t) + r.store.likesOf(p.pid).size());
            }
        }
        List<String> tags = new ArrayList<>(byTag.keySet());
        Collections.sort(tags, (a, b) -> tagLikes.get(b) - tagLikes.get(a));
        List<String> ids = tagIds(r.store);
        int from = (int) Math.max(0, r.lng("lastid", 0));
        JSONArray topics = new JSONArray();
        int i = from;
        for (; i < tags.size() && topics.length() < r.ps(); i++) {
            String t = tags.get(i);
            JSONObject o = new JSONObject();
            o.put("topicid", ids.indexOf(t) + 1);
            o.put("title", t);
            o.put("subtitle", byTag.get(t).size() + " posts, " + tagLikes.get(t) + " likes");
            o.put("list", picArray(r.store, byTag.get(t), 10, me));
            topics.put(o);
        }
        JSONObject o = new JSONObject();
        o.put("day", Long.parseLong(day));
        o.put("lastid", i < tags.size() ? i : 0);
        if (from == 0) {
            o.put("prime", picArray(r.store, pics, 10, me));
        }
        o.put("topics", topics);
        return o;
    }

    /** One topic (a tag by its id) of a day's ranks (time, today when absent): all its posts, most liked first. */
    private static Object subRank(Req r) throws Exception {
        Store.User me = r.meOrNull();
        long topicId = r.lng("topicid", 0);
        List<String> ids = tagIds(r.store);
        if (topicId < 1 || topicId > ids.size()) {
            throw new ApiError(404, "no such rank");
        }
        String tag = ids.get((int) topicId - 1);
        String day = day(r, "time");
        List<Store.Pic> list = new ArrayList<>();
        int likes = 0;
        for (Store.Pic p : dayPics(r.store, day, me)) {
            if (FeedApi.splitTags(p.tags).contains(tag)) {
                list.add(p);
                likes += r.store.likesOf(p.pid).size();
            }
        }
        JSONObject o = new JSONObject();
        o.put("topicid", topicId);
        o.put("title", tag);
        o.put("subtitle", day + ": " + list.size() + " posts, " + likes + " likes");
        o.put("img", list.isEmpty() ? "" : list.get(0).url);
        o.put("list", picArray(r.store, list, list.size(), me));
        return o;
    }

    // ---- PK game ----

    /** Visible posts outside private circles, newest first. */
    private static List<Store.Pic> publicPics(Store st, Store.User viewer) {
        List<Store.Pic> out = new ArrayList<>();
        for (Store.Pic p : st.visiblePics(viewer)) {
            Store.Group g = st.groups.get(p.groupid);
            if (g == null || g.type != 1) {
                out.add(p);
            }
        }
        return out;
    }

    /** Public posts carrying one of the tags (any post when tags is empty). */
    private static List<Store.Pic> tagged(Store st, Store.User viewer, List<String> tags) {
        List<Store.Pic> out = new ArrayList<>();
        for (Store.Pic p : publicPics(st, viewer)) {
            if (tags.isEmpty() || !Collections.disjoint(tags, FeedApi.splitTags(p.tags))) {
                out.add(p);
            }
        }
        return out;
    }

    /**
     * Two posts picked at random from the pool, preferring ones the viewer has neither posted nor
     * liked; never the post just voted for. The answer is data[2].
     */
    private static Object pair(Req r, List<Store.Pic> pool, long votedPid) throws Exception {
        Store.User me = r.meOrNull();
        List<Store.Pic> fresh = new ArrayList<>();
        List<Store.Pic> any = new ArrayList<>();
        for (Store.Pic p : pool) {
            if (p.pid == votedPid) {
                continue;
            }
            any.add(p);
            if (me == null || (p.uid != me.uid && !me.likedPics.contains(p.pid))) {
                fresh.add(p);
            }
        }
        List<Store.Pic> from = fresh.size() >= 2 ? fresh : any;
        if (from.size() < 2) {
            throw new ApiError(1040, "not enough pictures to compare");
        }
        Collections.shuffle(from, r.store.random);
        JSONArray arr = new JSONArray();
        arr.put(r.store.picJson(from.get(0), me));
        arr.put(r.store.picJson(from.get(1), me));
        return arr;
    }

    /** The vote: the signed-in user likes the chosen post (once, as a like on it would). */
    private static Store.Pic vote(Req r) throws Exception {
        Store.User u = r.me();
        Store.Pic p = r.store.pics.get(r.lng("fid", 0));
        if (p == null || p.deleted) {
            throw new ApiError(404, "this post was deleted");
        }
        for (Store.Like l : r.store.likesOf(p.pid)) {
            if (l.uid == u.uid) {
                return p;
            }
        }
        Store.Like l = new Store.Like();
        l.id = r.store.newId();
        l.pid = p.pid;
        l.uid = u.uid;
        l.ownerid = p.uid;
        l.type = 1;
        l.timestamp = System.currentTimeMillis();
        r.store.likes.put(l.id, l);
        u.likedPics.add(p.pid);
        r.store.notice(p.uid, u.uid, "like", p.pid, l.id, "");
        return p;
    }

    private static List<String> oneTag(String tag) {
        List<String> out = new ArrayList<>();
        if (!tag.trim().isEmpty()) {
            out.add(tag.trim());
        }
        return out;
    }

    /** Open game: a pair under the tag (any tag when empty). */
    private static Object showPics(Req r) throws Exception {
        return pair(r, tagged(r.store, r.meOrNull(), oneTag(r.str("tag"))), 0);
    }

    /** Open game vote: likes fid, then a pair sharing a tag with it (any pair when too few do). */
    private static Object addLike(Req r) throws Exception {
        Store.Pic voted = vote(r);
        List<Store.Pic> pool = tagged(r.store, r.meOrNull(), FeedApi.splitTags(voted.tags));
        return pair(r, pool.size() < 3 ? publicPics(r.store, r.meOrNull()) : pool, voted.pid);
    }

    private static List<String> campaignTags(Req r) throws Exception {
        JSONArray tags = CommonApi.activity(r).getJSONArray("tags");
        List<String> out = new ArrayList<>();
        for (int i = 0; i < tags.length(); i++) {
            out.add(tags.getString(i));
        }
        return out;
    }

    /** Campaign PK: a pair under the campaign's tag (any of its tags when empty). */
    private static Object getPkPic(Req r) throws Exception {
        List<String> tags = campaignTags(r);
        String tag = r.str("tag").trim();
        if (!tag.isEmpty()) {
            if (!tags.contains(tag)) {
                throw new ApiError(404, "no such campaign tag");
            }
            tags = oneTag(tag);
        }
        return pair(r, tagged(r.store, r.meOrNull(), tags), 0);
    }

    /** Campaign PK vote: likes fid, then a pair under its campaign tags (all of them when it has none). */
    private static Object pkPic(Req r) throws Exception {
        List<String> tags = campaignTags(r);
        Store.Pic voted = vote(r);
        List<String> own = new ArrayList<>(FeedApi.splitTags(voted.tags));
        own.retainAll(tags);
        return pair(r, tagged(r.store, r.meOrNull(), own.isEmpty() ? tags : own), voted.pid);
    }

    // ---- campaign feeds ----

    /**
     * A campaign's posts (those under its tags), or one topic's (tid: one of its tags, by name or
     * tag id), newest first. lastid is the last pid given, -1 after the last page.
     */
    private static Object activityFeed(Req r, String tid) throws Exception {
        Store.User me = r.meOrNull();
        List<String> tags = campaignTags(r);
        if (!tid.trim().isEmpty()) {
            String tag = tid.trim();
            List<String> ids = tagIds(r.store);
            if (!tags.contains(tag) && tag.matches("[0-9]{1,9}") && Integer.parseInt(tag) >= 1 && Integer.parseInt(tag) <= ids.size()) {
                tag = ids.get(Integer.parseInt(tag) - 1);
            }
            if (!tags.contains(tag)) {
                throw new ApiError(404, "no such campaign topic");
            }
            tags = oneTag(tag);
        }
        List<Store.Pic> list = tagged(r.store, me, tags);
        List<Store.Pic> pg = Store.page(list, r, p -> p.pid);
        JSONArray arr = new JSONArray();
        for (Store.Pic p : pg) {
            arr.put(r.store.picJson(p, me));
        }
        boolean more = !pg.isEmpty() && list.indexOf(pg.get(pg.size() - 1)) < list.size() - 1;
        return Store.listData(arr, more ? Store.lastId(pg, p -> p.pid) : -1);
    }
}
