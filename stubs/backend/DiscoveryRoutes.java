// Stands in for the app's backend: the discovery community (feeds, posts, praise, comments and replies, votes,
// topics, follows and fans, nicknames, reports, shares, blocks).
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

public class DiscoveryRoutes {
    static final String[][] TOPICS = {{"1", "晒晒全家福"}, {"2", "家的味道"}, {"3", "带爸妈去旅行"}};
    static final String[][] REPORT_TYPES = {{"1", "色情低俗"}, {"2", "广告骚扰"}, {"3", "谩骂攻击"}, {"4", "其他"}};
    static final String[] QUICK_REPLIES = {"太棒了！", "好温馨", "点赞"};

    /** Posts (newest first), comments by id, follows (uid to followed uids), praises ("uid@id"), reports, blocks. */
    public static class State {
        final AtomicInteger ids = new AtomicInteger(1);
        public final List<JSONObject> posts = new CopyOnWriteArrayList<>();
        public final Map<String, JSONObject> comments = new ConcurrentHashMap<>();
        public final Map<String, Set<String>> follows = new ConcurrentHashMap<>();
        final Set<String> praised = ConcurrentHashMap.newKeySet(), voted = ConcurrentHashMap.newKeySet();
        public final List<JSONObject> reports = new CopyOnWriteArrayList<>();
        public final Map<String, Set<String>> blocked = new ConcurrentHashMap<>();
        final Map<String, Integer> discussions = new ConcurrentHashMap<>();
    }

    static void register(BackendServer s) {
        State st = s.discovery;
        Store store = s.store;
        s.route("/api/v1/discovery/publish", r -> {
            Store.User u = r.user();
            JSONObject p = new JSONObject();
            p.put("id", st.ids.getAndIncrement());
            p.put("uid", u.uid);
            p.put("nickName", u.profile.getString("nickname"));
            p.put("avatar", u.profile.getString("avatar"));
            p.put("lifeShowName", u.profile.getString("lifeShowName"));
            for (String k : new String[]{"title", "content", "contentTitle", "audio_id", "cover_url"}) p.put(k, r.get(k));
            String cate = r.get("cateIds");
            p.put("cateId", cate);
            if (cate != null) st.discussions.merge(cate, 1, Integer::sum);
            p.put("type", r.get("details") == null ? 1 : 2);
            p.put("videoUrl", r.get("details"));
            p.put("createdAt", System.currentTimeMillis() / 1000);
            st.posts.add(0, p);
            return "";
        });
        // Feeds: 1 recommend (most praised first), 2 the posts of whom I follow, 3 newest, 5 videos.
        s.route("/api/v1/discovery/lists", r -> {
            Store.User u = r.user();
            int type = Integer.parseInt(r.need("type"));
            Set<String> mine = st.follows.getOrDefault(u.uid, Set.of());
            List<JSONObject> l = feed(st, u, p -> type == 2 ? mine.contains(p.getString("uid")) : type != 5 || p.getString("videoUrl") != null);
            if (type == 1) l.sort((a, b) -> b.getIntValue("praiseNum") - a.getIntValue("praiseNum"));
            return page(l, r.need("page"), 10);
        });
        s.route("/api/v1/discovery/works", r -> {
            Store.User u = r.user();
            String uid = r.need("uid");
            return page(feed(st, u, p -> uid.equals(p.getString("uid"))), r.need("page"), 10);
        });
        s.route("/api/v1/discovery/theme", r -> {
            Store.User u = r.user();
            String id = r.need("awesome_id");
            JSONObject o = page(feed(st, u, p -> id.equals(p.getString("cateId"))), r.need("page"), 10);
            o.put("type", Integer.parseInt(r.need("type")));
            o.put("cate", topic(st, TOPICS[Math.floorMod(Integer.parseInt(id) - 1, TOPICS.length)]));
            return o;
        });
        s.route("/api/v1/discovery/topics", r -> {
            JSONArray a = new JSONArray();
            for (String[] t : TOPICS) a.add(topic(st, t));
            return a;
        });
        s.route("/api/v1/discovery/praise", r -> {
            Store.User u = r.user();
            JSONObject p = post(st, r.need("id"));
            boolean on = st.praised.add(u.uid + "@" + p.get("id"));
            if (!on) st.praised.remove(u.uid + "@" + p.get("id"));
            p.put("praiseNum", p.getIntValue("praiseNum") + (on ? 1 : -1));
            return "";
        });
        s.route("/api/v1/discovery/comment", r -> comment(st, r.user(), r.need("content_id"), r.get("com_detail"), null, r.get("audio_url")));
        s.route("/api/v1/discovery/reply", r -> {
            JSONObject to = st.comments.get(r.need("comment_id"));
            if (to == null) throw new BackendServer.ApiError(BackendServer.BAD_REQUEST, "评论不存在");
            return comment(st, r.user(), to.getString("contentId"), r.get("rep_detail"), to, r.get("audio_url"));
        });
        s.route("/api/v1/discovery/comments", r -> {
            r.user();
            String id = r.need("id");
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject c : st.comments.values()) if (id.equals(c.getString("contentId")) && c.get("replyId") == null) l.add(c);
            l.sort((a, b) -> "1".equals(r.get("order_by_hot")) ? b.getIntValue("praiseNum") - a.getIntValue("praiseNum") : b.getIntValue("id") - a.getIntValue("id"));
            return page(l, r.need("page"), Integer.parseInt(r.need("per_page")));
        });
        s.route("/api/v1/discovery/comment/praise", r -> {
            Store.User u = r.user();
            JSONObject c = st.comments.get(r.need("id"));
            if (c == null) throw new BackendServer.ApiError(BackendServer.BAD_REQUEST, "评论不存在");
            boolean on = st.praised.add(u.uid + "@c" + c.get("id"));
            if (!on) st.praised.remove(u.uid + "@c" + c.get("id"));
            c.put("praiseNum", c.getIntValue("praiseNum") + (on ? 1 : -1));
            c.put("isPraise", on);
            return "";
        });
        s.route("/api/v1/discovery/comment/delete", r -> {
            Store.User u = r.user();
            JSONObject c = st.comments.get(r.need("id"));
            if (c == null || !u.uid.equals(c.getString("uid"))) throw new BackendServer.ApiError(BackendServer.BAD_REQUEST, "无法删除");
            st.comments.remove(c.getString("id"));
            JSONObject p = post(st, c.getString("contentId"));
            p.put("commentNum", p.getIntValue("commentNum") - 1);
            return "";
        });
        s.route("/api/v1/discovery/comment/report", r -> report(st, r.user(), "comment", r.need("id"), ""));
        s.route("/api/v1/discovery/quick-reply", r -> {
            JSONArray a = new JSONArray();
            for (String q : QUICK_REPLIES) a.add(q);
            return a;
        });
        s.route("/api/v1/discovery/nickname", r -> {
            r.user().profile.put("lifeShowName", r.need("lifeShowName"));
            return "";
        });
        s.route("/api/v1/discovery/vote", r -> {
            Store.User u = r.user();
            JSONObject p = post(st, r.need("id"));
            if (!st.voted.add(u.uid + "@" + p.get("id"))) throw new BackendServer.ApiError(BackendServer.BAD_REQUEST, "已投过票");
            p.put("isVoted", true);
            p.put("votedItemId", Integer.parseInt(r.need("voteId")));
            p.put("sumNum", p.getIntValue("sumNum") + 1);
            return "";
        });
        s.route("/api/v1/discovery/delete", r -> {
            Store.User u = r.user();
            JSONObject p = post(st, r.need("id"));
            if (!u.uid.equals(p.getString("uid"))) throw new BackendServer.ApiError(BackendServer.BAD_REQUEST, "无法删除");
            st.posts.remove(p);
            return "";
        });
        s.route("/api/v1/discovery/share", r -> {
            r.user();
            JSONObject p = post(st, r.need("id"));
            p.put("shareNum", p.getIntValue("shareNum") + 1);
            return "";
        });
        // Block: type 1 a user, 2 a post; their posts leave the blocker's feeds.
        s.route("/api/v1/discovery/block", r -> {
            Store.User u = r.user();
            st.blocked.computeIfAbsent(u.uid, k -> ConcurrentHashMap.newKeySet()).add(r.need("type") + ":" + r.need("target_id"));
            return "";
        });
        s.route("/api/v1/discovery/report-types", r -> {
            JSONArray a = new JSONArray();
            for (String[] t : REPORT_TYPES) a.add(new JSONObject(Map.of("id", t[0], "title", t[1])));
            return a;
        });
        s.route("/api/v1/discovery/report", r -> report(st, r.user(), "post", post(st, r.need("id")).getString("id"), r.need("reason")));
        s.route("/api/v1/discovery/banner", r -> new JSONArray());
        s.route("/api/v1/discovery/ads-hit", r -> "");
        // Follow or unfollow followUid (a toggle); the message tells which.
        s.route("/api/v1/discovery/follow", r -> {
            Store.User u = r.user();
            String to = r.need("followUid");
            Set<String> f = st.follows.computeIfAbsent(u.uid, k -> ConcurrentHashMap.newKeySet());
            if (f.remove(to)) throw new BackendServer.ApiError(BackendServer.OK, "已取消关注");
            f.add(to);
            throw new BackendServer.ApiError(BackendServer.OK, "已关注");
        });
        // Type 1 my fans, 2 whom I follow.
        s.route("/api/v1/discovery/fans", r -> {
            Store.User u = r.user();
            List<JSONObject> l = new ArrayList<>();
            Set<String> mine = st.follows.getOrDefault(u.uid, Set.of());
            for (Store.User o : store.users.values()) {
                boolean fan = st.follows.getOrDefault(o.uid, Set.of()).contains(u.uid);
                if ("1".equals(r.need("type")) ? !fan : !mine.contains(o.uid)) continue;
                JSONObject j = (JSONObject) o.profile.clone();
                j.put("uid", o.uid);
                j.put("follow", mine.contains(o.uid));
                l.add(j);
            }
            return page(l, r.need("page"), Integer.parseInt(r.need("size")));
        });
    }

    static List<JSONObject> feed(State st, Store.User u, Predicate<JSONObject> keep) {
        Set<String> b = st.blocked.getOrDefault(u.uid, Set.of());
        Set<String> mine = st.follows.getOrDefault(u.uid, Set.of());
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject p : st.posts) {
            if (!keep.test(p) || b.contains("1:" + p.getString("uid")) || b.contains("2:" + p.getString("id"))) continue;
            JSONObject o = (JSONObject) p.clone();
            o.put("isPraise", st.praised.contains(u.uid + "@" + p.get("id")));
            o.put("isFollow", mine.contains(p.getString("uid")));
            l.add(o);
        }
        return l;
    }

    static JSONObject page(List<JSONObject> l, String page, int size) {
        int from = Math.max(0, (Integer.parseInt(page) - 1) * size);
        JSONObject o = new JSONObject();
        o.put("total", l.size());
        o.put("list", new JSONArray(new ArrayList<>(l.subList(Math.min(from, l.size()), Math.min(from + size, l.size())))));
        return o;
    }

    static JSONObject post(State st, String id) {
        for (JSONObject p : st.posts) if (id.equals(p.getString("id"))) return p;
        throw new BackendServer.ApiError(BackendServer.BAD_REQUEST, "内容不存在");
    }

    static JSONObject topic(State st, String[] t) {
        JSONObject o = new JSONObject();
        o.put("id", t[0]);
        o.put("title", t[1]);
        o.put("discussions", String.valueOf(st.discussions.getOrDefault(t[0], 0)));
        return o;
    }

    static Object comment(State st, Store.User u, String postId, String content, JSONObject to, String voiceUrl) {
        JSONObject p = post(st, postId);
        JSONObject c = new JSONObject();
        c.put("id", String.valueOf(st.ids.getAndIncrement()));
        c.put("contentId", p.getString("id"));
        c.put("uid", u.uid);
        c.put("nickName", u.profile.getString("nickname"));
        c.put("avatar", u.profile.getString("avatar"));
        c.put("content", content);
        c.put("voiceUrl", voiceUrl);
        c.put("createdAt", String.valueOf(System.currentTimeMillis() / 1000));
        if (to != null) {
            c.put("replyId", to.getString("id"));
            c.put("replyUid", to.getString("uid"));
            c.put("replyNickname", to.getString("nickName"));
        }
        st.comments.put(c.getString("id"), c);
        p.put("commentNum", p.getIntValue("commentNum") + 1);
        return c.getString("id");
    }

    static Object report(State st, Store.User u, String kind, String id, String reason) {
        st.reports.add(new JSONObject(Map.of("uid", u.uid, "kind", kind, "id", id, "reason", reason)));
        return "";
    }
}
