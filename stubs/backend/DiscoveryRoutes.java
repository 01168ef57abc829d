// Stands in for the app's backend: the discovery community (feeds, posts, praise, comments and replies, votes,
// topics, follows and fans, nicknames, reports, shares, blocks).
package backend;

import com.alibaba.fastjson.JSON;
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
    /** Topics: id, name, type (1 plain, 2 vote, 3 PK), question, then the vote items as id, text pairs. */
    static final String[][] TOPICS = {{"1", "晒晒全家福", "1", "晒出你家的全家福"},
            {"2", "家的味道", "2", "你家谁做饭最好吃？", "21", "爸爸", "22", "妈妈", "23", "爷爷奶奶"},
            {"3", "带爸妈去旅行", "3", "旅行要不要带上爸妈？", "31", "要带", "32", "不带"}};
    static final String[][] REPORT_TYPES = {{"1", "色情低俗"}, {"2", "广告骚扰"}, {"3", "谩骂攻击"}, {"4", "其他"}};
    static final String[] QUICK_REPLIES = {"太棒了！", "好温馨", "点赞"};

    /** Posts (newest first), comments by id, follows (uid to followed uids), praises ("uid@id"), votes, reports, blocks. */
    public static class State {
        final AtomicInteger ids = new AtomicInteger(1);
        public final List<JSONObject> posts = new CopyOnWriteArrayList<>();
        public final Map<String, JSONObject> comments = new ConcurrentHashMap<>();
        public final Map<String, Set<String>> follows = new ConcurrentHashMap<>();
        final Set<String> praised = ConcurrentHashMap.newKeySet();
        /** Topic id to the item each user voted for. */
        public final Map<String, Map<String, String>> votes = new ConcurrentHashMap<>();
        public final List<JSONObject> reports = new CopyOnWriteArrayList<>();
        public final List<String> adsHits = new CopyOnWriteArrayList<>();
        /** The recommend feed's banners (DiscoverBannerEntity), made on the server's admin pages. */
        public final List<JSONObject> banners = new CopyOnWriteArrayList<>();
        public final Map<String, Set<String>> blocked = new ConcurrentHashMap<>();
        /** Uploads of picked media by "uid@local id" (uniquePic): their URL and whether they are videos. */
        final Map<String, JSONObject> uploads = new ConcurrentHashMap<>();

        /** Adds a text post of uid, in topic cateId or none (the publish endpoint's start, and seeding). */
        public JSONObject addPost(String uid, String content, String cateId) {
            JSONObject p = new JSONObject().fluentPut("id", ids.getAndIncrement()).fluentPut("uid", uid).fluentPut("type", 1).fluentPut("content", content)
                    .fluentPut("cateId", cateId).fluentPut("details", new JSONArray()).fluentPut("createdAt", System.currentTimeMillis() / 1000);
            posts.add(0, p);
            return p;
        }

        /** A banner: type 1 opens jumpAddress as a web page, 2 reads it as JSON (a topic); a tap reports adId. */
        public JSONObject addBanner(String title, String coverUrl, int type, String jumpAddress, String adId) {
            JSONObject b = new JSONObject().fluentPut("id", ids.getAndIncrement()).fluentPut("title", title).fluentPut("cover_url", coverUrl)
                    .fluentPut("banner_type", type).fluentPut("jump_address", jumpAddress).fluentPut("adId", adId);
            banners.add(b);
            return b;
        }
    }

    static void register(BackendServer s) {
        State st = s.discovery;
        Store store = s.store;
        // Publish: details names picked media by local id (their uploads fill them in) or, with inter 1, pictures on the server.
        s.route("/api/v1/discovery/publish", r -> {
            Store.User u = r.user();
            JSONArray cates = r.get("cateIds") == null ? new JSONArray() : JSON.parseArray(r.get("cateIds"));
            JSONObject p = st.addPost(u.uid, r.get("content"), cates.isEmpty() ? null : cates.getString(0));
            for (String k : new String[]{"title", "contentTitle", "inter"}) p.put(k, r.get(k));
            if (r.get("details") != null) p.put("details", JSON.parseArray(r.get("details")));
            if (r.get("is_homebook") != null) {
                p.put("isHomebook", Integer.parseInt(r.get("is_homebook")));
                p.put("homebookCoverUrl", r.get("cover_url"));
                p.put("homebookId", r.get("homebook_id"));
            }
            for (String key : store.uploads.keySet())
                if (r.get("audio_id") != null && key.startsWith(r.get("audio_id") + ".")) p.put("audioUrl", "http://" + r.host + "/files/" + key);
            return "";
        });
        BackendServer.Route upload = s.routeOf("/api/v1/files/upload");
        s.route("/api/v1/files/upload", r -> {
            JSONObject o = (JSONObject) upload.handle(r);
            if (r.get("uniquePic") != null) st.uploads.put(r.user().uid + "@" + r.get("uniquePic"), new JSONObject()
                    .fluentPut("url", o.getString("url")).fluentPut("video", "mp4".equalsIgnoreCase(o.getString("extension"))));
            return o;
        });
        // Feeds: 1 recommend (the vote and PK topics, then the most praised), 2 the posts of whom I follow, 3 newest, 5 videos.
        s.route("/api/v1/discovery/lists", r -> {
            Store.User u = r.user();
            int type = Integer.parseInt(r.need("type"));
            Set<String> mine = st.follows.getOrDefault(u.uid, Set.of());
            List<JSONObject> l = feed(s, u, r.host, p -> type == 2 ? mine.contains(p.getString("uid")) : type != 5 || p.getString("videoUrl") != null);
            if (type == 1) {
                l.sort((a, b) -> b.getIntValue("praiseNum") - a.getIntValue("praiseNum"));
                for (int i = TOPICS.length - 1; i >= 0; i--) if (!"1".equals(TOPICS[i][2])) l.add(0, card(st, u, TOPICS[i]));
            }
            return page(l, r.need("page"), 10);
        });
        s.route("/api/v1/discovery/works", r -> {
            Store.User u = r.user();
            String uid = r.need("uid");
            return page(feed(s, u, r.host, p -> uid.equals(p.getString("uid"))), r.need("page"), 10);
        });
        // A topic's page: type 0 its newest posts, 1 its most praised.
        s.route("/api/v1/discovery/theme", r -> {
            Store.User u = r.user();
            String[] t = topic(r.need("awesome_id"));
            List<JSONObject> l = feed(s, u, r.host, p -> t[0].equals(p.getString("cateId")));
            if ("1".equals(r.need("type"))) l.sort((a, b) -> b.getIntValue("praiseNum") - a.getIntValue("praiseNum"));
            JSONObject o = page(l, r.need("page"), 10);
            JSONObject cate = card(st, u, t);
            cate.fluentPut("cateId", Integer.parseInt(t[0])).fluentPut("name", t[1]).fluentPut("cateContent", t[3]);
            cate.put("discussions", String.valueOf(discussions(st, t[0])));
            o.put("cate", cate);
            o.put("shareUrl", "http://" + r.host + "/discovery/topic/" + t[0]);
            return o;
        });
        s.route("/api/v1/discovery/topics", r -> {
            JSONArray a = new JSONArray();
            for (String[] t : TOPICS) a.add(new JSONObject().fluentPut("id", t[0]).fluentPut("title", t[1]).fluentPut("discussions", String.valueOf(discussions(st, t[0]))));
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
        s.route("/api/v1/discovery/comment", r -> comment(st, r.user(), r.need("content_id"), r.get("com_detail"), null, r));
        // A reply to comment_id, listed under its top comment.
        s.route("/api/v1/discovery/reply", r -> {
            JSONObject to = st.comments.get(r.need("comment_id"));
            if (to == null) throw new BackendServer.ApiError(BackendServer.BAD_REQUEST, "评论不存在");
            return comment(st, r.user(), to.getString("contentId"), r.get("rep_detail"), to, r);
        });
        // A post's top comments (comment_id 0), each with its first replies, or the replies of comment_id; total counts replies too.
        s.route("/api/v1/discovery/comments", r -> {
            Store.User u = r.user();
            String id = r.need("id"), top = r.get("comment_id") == null ? "0" : r.get("comment_id");
            List<JSONObject> l = comments(st, u, c -> id.equals(c.getString("contentId")) && top.equals(c.getString("commentsId")));
            if (top.equals("0")) l.sort((a, b) -> b.getIntValue("id") - a.getIntValue("id"));
            for (JSONObject c : top.equals("0") ? l : List.<JSONObject>of()) {
                List<JSONObject> replies = comments(st, u, x -> c.getString("id").equals(x.getString("commentsId")));
                c.put("reply", new JSONObject().fluentPut("total", replies.size()).fluentPut("list", replies.subList(0, Math.min(2, replies.size()))));
            }
            JSONObject o = page(l, r.need("page"), Integer.parseInt(r.need("per_page")));
            o.put("total", String.valueOf(top.equals("0") ? comments(st, u, c -> id.equals(c.getString("contentId"))).size() : l.size()));
            return o;
        });
        s.route("/api/v1/discovery/comment/praise", r -> {
            Store.User u = r.user();
            JSONObject c = st.comments.get(r.need("id"));
            if (c == null) throw new BackendServer.ApiError(BackendServer.BAD_REQUEST, "评论不存在");
            boolean on = st.praised.add(u.uid + "@c" + c.get("id"));
            if (!on) st.praised.remove(u.uid + "@c" + c.get("id"));
            c.put("praiseNum", c.getIntValue("praiseNum") + (on ? 1 : -1));
            return "";
        });
        // Deletes one's own comment with its replies.
        s.route("/api/v1/discovery/comment/delete", r -> {
            Store.User u = r.user();
            JSONObject c = st.comments.get(r.need("id"));
            if (c == null || !u.uid.equals(c.getString("uid"))) throw new BackendServer.ApiError(BackendServer.BAD_REQUEST, "无法删除");
            st.comments.values().removeIf(x -> x == c || c.getString("id").equals(x.getString("commentsId")));
            return "";
        });
        s.route("/api/v1/discovery/comment/report", r -> report(st, r.user(), "comment", r.need("id"), ""));
        s.route("/api/v1/discovery/quick-reply", r -> JSON.toJSON(QUICK_REPLIES));
        s.route("/api/v1/discovery/nickname", r -> {
            Store.User u = r.user();
            u.profile.put("lifeShowName", r.need("lifeShowName"));
            u.profile.put("isEditLifeShowName", true);
            return "";
        });
        // A vote in a vote or PK topic (id), for one of its items (voteId); once per user.
        s.route("/api/v1/discovery/vote", r -> {
            Store.User u = r.user();
            String[] t = topic(r.need("id"));
            int i = List.of(t).subList(4, t.length).indexOf(r.need("voteId"));
            if (i < 0 || i % 2 != 0) throw new BackendServer.ApiError(BackendServer.BAD_REQUEST, "选项不存在");
            if (st.votes.computeIfAbsent(t[0], k -> new ConcurrentHashMap<>()).putIfAbsent(u.uid, r.need("voteId")) != null)
                throw new BackendServer.ApiError(BackendServer.BAD_REQUEST, "已投过票");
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
            for (String[] t : REPORT_TYPES) a.add(new JSONObject().fluentPut("id", t[0]).fluentPut("title", t[1]));
            return a;
        });
        s.route("/api/v1/discovery/report", r -> report(st, r.user(), "post", post(st, r.need("id")).getString("id"), r.need("reason")));
        s.route("/api/v1/discovery/banner", r -> st.banners);
        s.route("/api/v1/discovery/ads-hit", r -> {
            st.adsHits.add(r.need("url"));
            return "";
        });
        // Follow or unfollow followUid (a toggle); the message tells which.
        s.route("/api/v1/discovery/follow", r -> {
            Store.User u = r.user();
            String to = r.need("followUid");
            if (store.users.get(to) == null || to.equals(u.uid)) throw new BackendServer.ApiError(BackendServer.BAD_REQUEST, "无法关注");
            Set<String> f = st.follows.computeIfAbsent(u.uid, k -> ConcurrentHashMap.newKeySet());
            throw new BackendServer.ApiError(BackendServer.OK, f.remove(to) ? "取消关注成功" : f.add(to) ? "关注成功" : "");
        });
        // Type 1 my fans, 2 whom I follow.
        s.route("/api/v1/discovery/fans", r -> {
            Store.User u = r.user();
            List<JSONObject> l = new ArrayList<>();
            Set<String> mine = st.follows.getOrDefault(u.uid, Set.of());
            for (Store.User o : store.users.values()) {
                boolean fan = st.follows.getOrDefault(o.uid, Set.of()).contains(u.uid);
                if ("1".equals(r.need("type")) ? !fan : !mine.contains(o.uid)) continue;
                JSONObject j = o.profile.clone();
                j.put("uid", o.uid);
                j.put("follow", mine.contains(o.uid));
                l.add(j);
            }
            return page(l, r.need("page"), Integer.parseInt(r.need("size")));
        });
    }

    /** The posts kept by the filter, less those the user blocked, as the feed's rows read them. */
    static List<JSONObject> feed(BackendServer s, Store.User u, String host, Predicate<JSONObject> keep) {
        State st = s.discovery;
        Set<String> b = st.blocked.getOrDefault(u.uid, Set.of());
        Set<String> mine = st.follows.getOrDefault(u.uid, Set.of());
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject p : st.posts) {
            JSONObject o = p.clone();
            Store.User a = s.store.users.get(p.getString("uid"));
            o.put("avatar", a.profile.getString("avatar"));
            o.put("lifeShowName", a.profile.getString("lifeShowName"));
            JSONArray pics = new JSONArray();
            for (Object local : p.getJSONArray("details")) {
                JSONObject up = st.uploads.get(p.getString("uid") + "@" + local);
                GalleryRoutes.Pic pic = "1".equals(p.getString("inter")) ? s.gallery.pics.get(String.valueOf(local)) : null;
                String url = up != null ? up.getString("url") : pic != null ? pic.url : null;
                if (url == null) continue;
                String video = up != null ? (up.getBooleanValue("video") ? url : null) : pic.videoUrl;
                pics.add(new JSONObject().fluentPut("id", local).fluentPut("imgUrl", url).fluentPut("videoUrl", video));
                if (video != null && o.get("videoUrl") == null) o.fluentPut("videoUrl", video).put("imgUrl", url);
            }
            o.put("pics", pics);
            if (!keep.test(o) || b.contains("1:" + p.getString("uid")) || b.contains("2:" + p.getString("id"))) continue;
            if (p.getString("cateId") != null) {
                String[] t = topic(p.getString("cateId"));
                o.put("cates", new JSONObject().fluentPut("tagId", Integer.parseInt(t[0])).fluentPut("tagName", t[1]).fluentPut("title", t[1]));
            }
            List<JSONObject> cs = comments(st, u, c -> p.getString("id").equals(c.getString("contentId")));
            cs.sort((x, y) -> x.getIntValue("id") - y.getIntValue("id"));
            JSONArray last = new JSONArray();
            for (JSONObject c : cs.subList(Math.max(0, cs.size() - 3), cs.size()))
                last.add(new JSONObject().fluentPut("commentId", c.get("id")).fluentPut("content", c.get("content")).fluentPut("uid", c.get("uid"))
                        .fluentPut("uidNickname", c.get("nickName")).fluentPut("uidAvatar", c.get("avatar")).fluentPut("toUid", c.get("replyUid"))
                        .fluentPut("toUidNickname", c.get("replyNickname")).fluentPut("audioUrl", c.get("voiceUrl")).fluentPut("audioTime", c.get("duration")));
            o.put("comments", new JSONObject().fluentPut("total", cs.size()).fluentPut("list", last));
            o.put("commentNum", cs.size());
            o.put("isPraise", st.praised.contains(u.uid + "@" + p.get("id")));
            o.put("isFollow", mine.contains(p.getString("uid")));
            o.put("url", "http://" + host + "/discovery/detail/" + p.get("id"));
            o.put("shareUrl", o.get("url"));
            o.remove("details");
            l.add(o);
        }
        return l;
    }

    /** A vote or PK topic as a feed card (and a topic page's header): its items with their votes and the user's. */
    static JSONObject card(State st, Store.User u, String[] t) {
        Map<String, String> v = st.votes.getOrDefault(t[0], Map.of());
        JSONArray items = new JSONArray();
        for (int i = 4; i < t.length; i += 2) {
            String item = t[i];
            items.add(new JSONObject().fluentPut("id", item).fluentPut("item", t[i + 1]).fluentPut("voteNum", v.values().stream().filter(item::equals).count()));
        }
        JSONObject o = new JSONObject().fluentPut("id", Integer.parseInt(t[0])).fluentPut("type", Integer.parseInt(t[2])).fluentPut("title", t[3]);
        o.fluentPut("items", items).fluentPut("sumNum", v.size()).fluentPut("isVoted", v.containsKey(u.uid));
        return o.fluentPut("votedItemId", Integer.parseInt(v.getOrDefault(u.uid, "0"))).fluentPut("comments", new JSONObject());
    }

    static int discussions(State st, String topicId) {
        int n = 0;
        for (JSONObject p : st.posts) if (topicId.equals(p.getString("cateId"))) n++;
        return n;
    }

    static String[] topic(String id) {
        for (String[] t : TOPICS) if (t[0].equals(id)) return t;
        throw new BackendServer.ApiError(BackendServer.BAD_REQUEST, "话题不存在");
    }

    static List<JSONObject> comments(State st, Store.User u, Predicate<JSONObject> keep) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject c : st.comments.values())
            if (keep.test(c)) l.add(c.clone().fluentPut("isPraise", st.praised.contains(u.uid + "@c" + c.get("id"))));
        l.sort((a, b) -> a.getIntValue("id") - b.getIntValue("id"));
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

    /** Stores a comment on a post, or a reply to comment to (r gives its voice, if any); answers its id. */
    public static Object comment(State st, Store.User u, String postId, String content, JSONObject to, BackendServer.Req r) {
        JSONObject p = post(st, postId);
        JSONObject c = new JSONObject();
        c.put("id", String.valueOf(st.ids.getAndIncrement()));
        c.put("contentId", p.getString("id"));
        c.put("uid", u.uid);
        c.put("nickName", u.profile.getString("lifeShowName"));
        c.put("avatar", u.profile.getString("avatar"));
        c.put("content", content);
        c.put("voiceUrl", r == null ? null : r.get("audio_url"));
        c.put("duration", r == null || r.get("audio_time") == null ? 0 : Integer.parseInt(r.get("audio_time")));
        c.put("createdAt", String.valueOf(System.currentTimeMillis() / 1000));
        c.put("commentsId", to == null ? "0" : "0".equals(to.getString("commentsId")) ? to.getString("id") : to.getString("commentsId"));
        if (to != null) {
            c.put("replyId", to.getString("id"));
            c.put("replyUid", to.getString("uid"));
            c.put("replyNickname", to.getString("nickName"));
        }
        st.comments.put(c.getString("id"), c);
        return new JSONObject().fluentPut("id", c.getIntValue("id"));
    }

    static Object report(State st, Store.User u, String kind, String id, String reason) {
        st.reports.add(new JSONObject().fluentPut("uid", u.uid).fluentPut("kind", kind).fluentPut("id", id).fluentPut("reason", reason));
        return "";
    }
}
