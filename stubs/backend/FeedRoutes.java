// Stands in for the app's backend: the home feed (IAppApi): the family's posts and cards as feed items, likes,
// comments, shares, the home header, activating a family, greetings, sticky cards, upgrade, share links, help read.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class FeedRoutes {
    static final int PAGE = 10;

    /** Feed data besides the posts: each family's cards, first-seen times (s), shares, the header's tiles. */
    public static class State {
        public final Map<String, List<GalleryRoutes.Post>> cards = new ConcurrentHashMap<>();
        public final Map<String, Long> times = new ConcurrentHashMap<>();
        public final Map<String, Integer> shares = new ConcurrentHashMap<>();
        public final JSONArray tiles = new JSONArray(), banners = new JSONArray(), stickyCards = new JSONArray();
        public final List<JSONObject> greetings = new CopyOnWriteArrayList<>();
        public final JSONObject latest = new JSONObject(), shareUrls = new JSONObject();
        public int oldPhotoMaxNum = 3;

        /** A card of the family's feed (img, titleInfo, url) that can be liked and commented on. */
        public GalleryRoutes.Post addCard(Store store, String familyId, String img, String titleInfo, String url) {
            GalleryRoutes.Post c = new GalleryRoutes.Post(store.newId(), familyId, "0");
            c.fields.fluentPut("img", img).fluentPut("titleInfo", titleInfo).fluentPut("url", url);
            cards.computeIfAbsent(familyId, k -> new CopyOnWriteArrayList<>()).add(0, c);
            return c;
        }
    }

    static void register(BackendServer s) {
        Store store = s.store;
        State st = s.feed;
        // IAppApi.getFlowInfo2(familyId, start): the family's feed, cards first, then posts newest first; start pages.
        s.route("/api/v2/feed/lists", r -> {
            Store.User u = r.user();
            List<JSONObject> all = items(s, GalleryRoutes.member(store, u, r.need("familyId")).id, u, 0, null);
            int start = r.get("start") == null ? 0 : Integer.parseInt(r.get("start"));
            List<JSONObject> page = all.subList(Math.min(start, all.size()), Math.min(start + PAGE, all.size()));
            return new JSONObject().fluentPut("time", now()).fluentPut("start", start + page.size())
                    .fluentPut("typeId", "2").fluentPut("lists", page);
        });
        // IAppApi.getFlowInfo1(familyId, time, uid): the items since time (s), of uid when one is named.
        s.route("/api/v1/feed/events", r -> {
            Store.User u = r.user();
            String uid = r.get("uid");
            List<JSONObject> all = items(s, GalleryRoutes.member(store, u, r.need("familyId")).id, u,
                    r.get("time") == null ? 0 : Long.parseLong(r.get("time")), uid == null || uid.isEmpty() || "0".equals(uid) ? null : uid);
            return new JSONObject().fluentPut("time", now()).fluentPut("start", all.size()).fluentPut("lists", all);
        });
        // IAppApi.praise({mainId, isPraise, ...}): isPraise is the state before, so true takes the like back.
        s.route("/api/v1/feed/like", r -> {
            Store.User u = r.user();
            GalleryRoutes.Post p = find(s, u, r.need("mainId"));
            if ("true".equals(r.get("isPraise"))) p.likes.remove(u.uid); else p.likes.add(u.uid);
            return "ok";
        });
        // IAppApi.comment({mainId, content | audioUrl + audioTime, touid}): answers the comment's id.
        s.route("/api/v1/feed/comment", r -> {
            Store.User u = r.user();
            GalleryRoutes.Post p = find(s, u, r.need("mainId"));
            if (r.get("content") == null && r.get("audioUrl") == null) r.need("content");
            JSONObject c = new JSONObject().fluentPut("id", store.newId()).fluentPut("uid", u.uid)
                    .fluentPut("uidNickname", u.profile.get("nickname")).fluentPut("uidAvatar", u.profile.get("avatar"))
                    .fluentPut("content", r.get("content")).fluentPut("audioUrl", r.get("audioUrl"))
                    .fluentPut("audioTime", r.get("audioTime") == null ? 0 : Integer.parseInt(r.get("audioTime")))
                    .fluentPut("toUid", r.get("touid")).fluentPut("time", now());
            p.comments.add(c);
            return new JSONObject().fluentPut("id", c.getString("id"));
        });
        // IAppApi.share(contentId, type): counts the shares of a post.
        s.route("/api/proxyalbum/api/v3/content/share", r -> {
            r.user();
            st.shares.merge(r.need("contentId"), 1, Integer::sum);
            return "ok";
        });
        // IAppApi.getChannelList(familyId): the header's feature tiles and banner cards.
        s.route("/api/v2/sys/header", r -> {
            GalleryRoutes.member(store, r.user(), r.need("familyId"));
            return new JSONObject().fluentPut("tiles", st.tiles).fluentPut("cards", st.banners).fluentPut("oldPhotoMaxNum", st.oldPhotoMaxNum);
        });
        // IAppApi.activateFamily2(familyId[, latitude, longitude]): makes it the current family; usersig signs in to IM.
        s.route("/api/v2/home/activate", r -> {
            Store.User u = r.user();
            u.homeId = GalleryRoutes.member(store, u, r.need("familyId")).id;
            return new JSONObject().fluentPut("clockInNum", 0).fluentPut("showSayHello", st.greetings.isEmpty() ? 0 : 1)
                    .fluentPut("oldPhotoMaxNum", st.oldPhotoMaxNum).fluentPut("usersig", "sig-" + u.uid + "-" + u.token);
        });
        // IAppApi.sayhello(familyId): the oldest greeting waiting for the caller in that family, then it is gone.
        s.route("/api/v1/feed/say-hello", r -> {
            Store.User u = r.user();
            String familyId = GalleryRoutes.member(store, u, r.need("familyId")).id;
            for (JSONObject g : st.greetings)
                if (familyId.equals(g.getString("familyId")) && !u.uid.equals(g.getString("uid"))) { st.greetings.remove(g); return g; }
            return null;
        });
        // IAppApi.getStickyCard(client, familyId, hasClicked): the pinned cards (the old-photo one until clicked).
        s.route("/api/v1/feed/sticky-card-v2", r -> {
            r.user();
            JSONArray out = new JSONArray();
            for (Object c : st.stickyCards)
                if (!"isOldPhoto".equals(((JSONObject) c).getString("url")) || !"1".equals(r.get("hasClicked"))) out.add(c);
            return out;
        });
        // IAppApi.upGrade(platform, version): the newer version, or nothing when the app is current.
        s.route("/api/v1/sys/upgrade", r -> {
            int version = Integer.parseInt(r.need("version"));
            return st.latest.getIntValue("versionCode") > version ? st.latest : null;
        });
        s.route("/api/v1/share/urls", r -> st.shareUrls);
        // IAppApi.readHelp(): the caller has seen the help.
        s.route("/api/v1/helper/read-help", r -> {
            r.user().profile.put("readHelp", 1);
            return "ok";
        });
    }

    static long now() { return System.currentTimeMillis() / 1000; }

    static GalleryRoutes.Post find(BackendServer s, Store.User u, String mainId) {
        for (List<GalleryRoutes.Post> l : s.feed.cards.values())
            for (GalleryRoutes.Post c : l) if (c.id.equals(mainId)) { GalleryRoutes.member(s.store, u, c.familyId); return c; }
        return GalleryRoutes.post(s.store, s.gallery, u, mainId);
    }

    /** The family's feed items (DynamicEntity JSON) as the viewer sees them. */
    static List<JSONObject> items(BackendServer s, String familyId, Store.User viewer, long since, String uid) {
        List<JSONObject> out = new ArrayList<>();
        if (uid == null) for (GalleryRoutes.Post c : s.feed.cards.getOrDefault(familyId, new ArrayList<>())) {
            JSONArray buttons = new JSONArray();
            buttons.add(new JSONObject().fluentPut("type", 2).fluentPut("icon", "likeIcon").fluentPut("text", "赞" + c.likes.size())
                    .fluentPut("url", String.valueOf(c.likes.contains(viewer.uid))));
            buttons.add(new JSONObject().fluentPut("type", 3).fluentPut("icon", "commentIcon").fluentPut("text", "评论" + c.comments.size()));
            JSONObject struct = new JSONObject().fluentPut("img", c.fields.get("img")).fluentPut("titleInfo", c.fields.get("titleInfo"))
                    .fluentPut("url", c.fields.get("url")).fluentPut("button", buttons);
            JSONObject item = item(s, c, viewer, "card", "system", struct);
            if (item.getLongValue("time") >= since) out.add(item);
        }
        List<GalleryRoutes.Post> posts;
        synchronized (s.gallery) { posts = new ArrayList<>(s.gallery.posts.values()); }
        for (int i = posts.size() - 1; i >= 0; i--) {
            GalleryRoutes.Post p = posts.get(i);
            if (!familyId.equals(p.familyId) || (uid != null && !uid.equals(p.uid))) continue;
            JSONObject item;
            if (p.fields.containsKey("moodIcon")) {
                item = item(s, p, viewer, "mood", "app", new JSONObject().fluentPut("moodIcon", p.fields.get("moodIcon"))
                        .fluentPut("moodTitle", p.fields.get("moodTitle")));
            } else {
                JSONArray imgs = new JSONArray();
                synchronized (s.gallery) {
                    for (GalleryRoutes.Pic pic : s.gallery.pics.values())
                        if (p.id.equals(pic.contentId)) imgs.add(new JSONObject().fluentPut("id", pic.id).fluentPut("imgUrl", pic.url).fluentPut("videoUrl", pic.videoUrl));
                }
                item = item(s, p, viewer, "content", "app", new JSONObject().fluentPut("titleInfo", p.fields.get("title"))
                        .fluentPut("titleVoice", p.fields.get("titleVoice")).fluentPut("titleVoiceDuration", p.fields.getIntValue("titleVoiceDuration"))
                        .fluentPut("imgs", imgs));
            }
            if (item.getLongValue("time") >= since) out.add(item);
        }
        return out;
    }

    static JSONObject item(BackendServer s, GalleryRoutes.Post p, Store.User viewer, String type, String from, JSONObject struct) {
        Store.User author = s.store.users.get(p.uid);
        JSONArray likes = new JSONArray();
        for (String uid : p.likes) {
            Store.User l = s.store.users.get(uid);
            likes.add(new JSONObject().fluentPut("familyId", p.familyId).fluentPut("uid", uid).fluentPut("praise", true)
                    .fluentPut("nickname", l == null ? "" : l.profile.get("nickname")).fluentPut("avatar", l == null ? "" : l.profile.get("avatar")));
        }
        JSONObject interact = new JSONObject().fluentPut("isLike", p.likes.contains(viewer.uid) ? 1 : 0)
                .fluentPut("isComment", p.comments.isEmpty() ? 0 : 1).fluentPut("likes", likes).fluentPut("comments", p.comments);
        return new JSONObject().fluentPut("type", type).fluentPut("typeId", type).fluentPut("from", from).fluentPut("uid", p.uid)
                .fluentPut("nickname", author == null ? "" : author.profile.get("nickname"))
                .fluentPut("avatar", author == null ? "" : author.profile.get("avatar"))
                .fluentPut("mainId", p.id).fluentPut("feedId", p.id).fluentPut("time", s.feed.times.computeIfAbsent(p.id, k -> now()))
                .fluentPut("dataStruct", struct.toJSONString()).fluentPut("likesAndComments", interact);
    }
}
