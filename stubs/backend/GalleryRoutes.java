// Stands in for the app's backend: family albums (GalleryApi): feed posts of moods, text, voice and photos,
// the family's pictures (filled in by the uploads that name them), likes, comments, delete, report, albums, templates.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GalleryRoutes {
    static final int PAGE = 20;

    public static class Pic {
        public final String id, familyId, uid, contentId, localId;
        public String url, videoUrl;
        public final long time = System.currentTimeMillis();
        public int complaints;

        Pic(String id, String familyId, String uid, String contentId, String localId) {
            this.id = id; this.familyId = familyId; this.uid = uid; this.contentId = contentId; this.localId = localId;
        }
    }

    public static class Post {
        public final String id, familyId, uid;
        /** The posted fields as sent (title, moodIcon, moodTitle, titleVoice, titleVoiceDuration, type...). */
        public final JSONObject fields = new JSONObject();
        public final Set<String> likes = new LinkedHashSet<>();
        public final List<JSONObject> comments = new ArrayList<>();

        Post(String id, String familyId, String uid) { this.id = id; this.familyId = familyId; this.uid = uid; }
    }

    public static class Album {
        public final String cateId, name;
        public final List<String> picIds = new ArrayList<>();

        Album(String cateId, String name) { this.cateId = cateId; this.name = name; }
    }

    /** Gallery data: pictures, posts, each family's albums, the album templates. */
    public static class State {
        public final Map<String, Pic> pics = new LinkedHashMap<>();
        public final Map<String, Post> posts = new LinkedHashMap<>();
        public final Map<String, List<Album>> albums = new LinkedHashMap<>();
        public final JSONArray templates = new JSONArray();

        /** A family album (albums are made on the album pages, which are not part of the app). */
        public synchronized Album addAlbum(Store store, String familyId, String name) {
            Album a = new Album(store.newId(), name);
            albums.computeIfAbsent(familyId, k -> new ArrayList<>()).add(a);
            return a;
        }

        /** A photo post of one uploaded picture (or video) of a family member. */
        public synchronized Pic addPicture(Store store, String familyId, String uid, String url, String videoUrl) {
            Post p = new Post(store.newId(), familyId, uid);
            posts.put(p.id, p);
            Pic pic = new Pic(store.newId(), familyId, uid, p.id, null);
            pic.url = url;
            pic.videoUrl = videoUrl;
            pics.put(pic.id, pic);
            return pic;
        }

        /** An album template (the template library is edited on the server's admin pages). */
        public synchronized void addTemplate(String id, String title, String cover, String svga, String bgmUrl) {
            JSONObject t = new JSONObject();
            t.put("id", id);
            t.put("title", title);
            t.put("cover_size_big", cover);
            t.put("cover_size_small", cover);
            t.put("svga", svga);
            t.put("bgm_url", bgmUrl);
            templates.add(t);
        }
    }

    static void register(BackendServer s) {
        Store store = s.store;
        State g = s.gallery;
        // GalleryApi.upload: a mood, text or voice post to the family feed; answers the post id.
        s.route("/api/v1/feed/publish", r -> {
            Store.User u = r.user();
            Post p = post(store, g, member(store, u, r.need("familyId")), u);
            p.fields.putAll(r.params);
            p.fields.remove("token");
            return p.id;
        });
        // GalleryApi/IAppApi.publishPhoto (JSON body): a photo post to each family of "familys"; "detail" names the
        // pictures by their local ids, which the uploads carry as uniquePic, or by the ids of repaired old photos; "labels" names themes (albums) they go into.
        s.route("/api/proxyalbum/api/v3/content/save", r -> {
            Store.User u = r.user();
            JSONObject body = JSON.parseObject(new String(r.body, "UTF-8"));
            JSONArray families = body.getJSONArray("familys"), detail = body.getJSONArray("detail");
            if (families == null || families.isEmpty()) throw new BackendServer.ApiError(BackendServer.BAD_REQUEST, "请选择家庭");
            String first = null;
            for (Object f : families) {
                Post p = post(store, g, member(store, u, String.valueOf(f)), u);
                p.fields.put("title", body.getString("title"));
                p.fields.put("type", body.get("type"));
                p.fields.put("audio", body.get("audio"));
                p.fields.put("labels", body.get("labels"));
                synchronized (g) {
                    JSONArray labels = body.getJSONArray("labels");
                    if (detail != null) for (Object local : detail) {
                        Pic pic = new Pic(store.newId(), p.familyId, u.uid, p.id, String.valueOf(local));
                        Pic done = uploaded(g, u.uid, pic.localId);
                        if (done != null) { pic.url = done.url; pic.videoUrl = done.videoUrl; }
                        else if (store.uploads.containsKey(local + ".jpg")) pic.url = "http://" + r.host + "/files/" + local + ".jpg"; // a repaired old photo
                        g.pics.put(pic.id, pic);
                        // The themes (labels) are albums of the family: the pictures go into them.
                        for (Album a : g.albums.getOrDefault(p.familyId, new ArrayList<>()))
                            if (labels != null && labels.contains(Integer.parseInt(a.cateId))) a.picIds.add(pic.id);
                    }
                }
                if (first == null) first = p.id;
            }
            synchronized (g) { // every family named has the uploads now
                if (detail != null) for (Object local : detail) { Pic done = uploaded(g, u.uid, String.valueOf(local)); if (done != null) g.pics.remove(done.id); }
            }
            return first;
        });
        // An upload naming a local picture (uniquePic) fills in that picture of the uploader's posts.
        BackendServer.Route upload = s.routeOf("/api/v1/files/upload");
        s.route("/api/v1/files/upload", r -> {
            JSONObject o = (JSONObject) upload.handle(r);
            String local = r.get("uniquePic");
            if (local != null) {
                String uid = r.user().uid;
                boolean video = "mp4".equalsIgnoreCase(o.getString("extension"));
                synchronized (g) {
                    boolean named = false;
                    for (Pic p : g.pics.values()) {
                        if (!uid.equals(p.uid) || !local.equals(p.localId) || p.url != null) continue;
                        p.url = o.getString("url");
                        if (video) p.videoUrl = p.url;
                        named = true;
                    }
                    if (!named) g.pics.put("u" + o.getString("id"), pending("u" + o.getString("id"), uid, local, o.getString("url"), video));
                }
            }
            return o;
        });
        // GalleryApi.getPicList: the family's pictures, newest first, PAGE a page (pages from 1).
        s.route("/api/proxyalbum/api/v3/photo/list", r -> {
            Store.User u = r.user();
            List<Pic> all = familyPics(g, member(store, u, r.need("familyId")).id);
            int page = Math.max(1, Integer.parseInt(r.need("page")));
            JSONArray list = new JSONArray();
            for (int i = (page - 1) * PAGE; i < Math.min(all.size(), page * PAGE); i++) list.add(netPic(all.get(i), g));
            JSONObject o = new JSONObject();
            o.put("total", all.size());
            o.put("list", list);
            return o;
        });
        // The picture pages of the preview with info (the H5 pages hand the app this path and its arguments):
        // pageSize pictures a page (PAGE unless given), grouped by day.
        s.route("/api/proxyalbum/api/v3/photo/pages", r -> {
            Store.User u = r.user();
            List<Pic> all = familyPics(g, member(store, u, r.need("familyId")).id);
            int page = Math.max(1, Integer.parseInt(r.need("page"))), size = r.get("pageSize") == null ? PAGE : Integer.parseInt(r.get("pageSize"));
            Map<String, JSONArray> days = new LinkedHashMap<>();
            for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
                Pic p = all.get(i);
                days.computeIfAbsent(day(p.time), k -> new JSONArray()).add(previewEntity(store, g, p, u));
            }
            JSONArray groups = new JSONArray();
            for (Map.Entry<String, JSONArray> e : days.entrySet()) groups.add(new JSONObject().fluentPut("day", e.getKey()).fluentPut("list", e.getValue()));
            JSONObject date = new JSONObject().fluentPut("list", groups).fluentPut("nextPage", page * size < all.size());
            return new JSONObject().fluentPut("date", date);
        });
        // GalleryApi.deleteImage: the uploader or a family admin takes a picture out of the family.
        s.route("/api/proxyalbum/api/v3/photo/delete", r -> {
            Store.User u = r.user();
            Store.Family f = member(store, u, r.need("familyId"));
            synchronized (g) {
                Pic p = pic(g, f, r.need("picId"));
                if (!p.uid.equals(u.uid) && !"2".equals(f.roles.get(u.uid))) throw new BackendServer.ApiError(BackendServer.BAD_REQUEST, "没有权限删除");
                g.pics.remove(p.id);
                for (List<Album> as : g.albums.values()) for (Album a : as) a.picIds.remove(p.id);
            }
            return "";
        });
        // GalleryApi.tipOffImage: a report on a family member's picture.
        s.route("/api/proxyalbum/api/v3/photo/complaint", r -> {
            Store.User u = r.user();
            synchronized (g) { pic(g, member(store, u, r.need("familyId")), r.need("picId")).complaints++; }
            return "";
        });
        // GalleryApi.praise: likes a post, or takes the like back; status 1 = liked now.
        s.route("/api/proxyalbum/api/v3/content/praise", r -> {
            Store.User u = r.user();
            Post p = post(store, g, u, r.need("contentId"));
            synchronized (g) {
                boolean liked = p.likes.add(u.uid) || !p.likes.remove(u.uid);
                return new JSONObject().fluentPut("status", liked ? 1 : 0).fluentPut("likeCount", p.likes.size());
            }
        });
        // GalleryApi.comment: a comment on a post; isFirstBigViewComment when it is the user's first comment.
        s.route("/api/proxyalbum/api/v3/content/comment", r -> {
            Store.User u = r.user();
            Post p = post(store, g, u, r.need("contentId"));
            synchronized (g) {
                boolean first = true;
                for (Post q : g.posts.values()) for (JSONObject c : q.comments) if (u.uid.equals(c.getString("uid"))) first = false;
                p.comments.add(new JSONObject().fluentPut("uid", u.uid).fluentPut("content", r.need("content")));
                return new JSONObject().fluentPut("isFirstBigViewComment", first).fluentPut("commentCount", p.comments.size());
            }
        });
        // GalleryApi.fetchSelectAlbums: the family's albums a picture can go into.
        s.route("/api/proxyalbum/api/v3/cate/select-list", r -> {
            Store.User u = r.user();
            Store.Family f = member(store, u, r.need("familyId"));
            JSONArray list = new JSONArray();
            synchronized (g) {
                for (Album a : g.albums.getOrDefault(f.id, new ArrayList<>())) {
                    Pic cover = a.picIds.isEmpty() ? null : g.pics.get(a.picIds.get(a.picIds.size() - 1));
                    list.add(new JSONObject().fluentPut("cateId", a.cateId).fluentPut("cateName", a.name)
                            .fluentPut("total", a.picIds.size()).fluentPut("imgUrl", cover == null ? null : cover.url));
                }
            }
            return list;
        });
        // GalleryApi.pushAlbum (JSON body {familyId, picId, cateId[]}): puts a picture into albums.
        s.route("/api/proxyalbum/api/v3/cate/push", r -> {
            Store.User u = r.user();
            JSONObject body = JSON.parseObject(new String(r.body, "UTF-8"));
            Store.Family f = member(store, u, body.getString("familyId"));
            synchronized (g) {
                Pic p = pic(g, f, body.getString("picId"));
                for (Object id : body.getJSONArray("cateId")) {
                    Album a = null;
                    for (Album x : g.albums.getOrDefault(f.id, new ArrayList<>())) if (x.cateId.equals(String.valueOf(id))) a = x;
                    if (a == null) throw new BackendServer.ApiError(BackendServer.BAD_REQUEST, "相册不存在");
                    if (!a.picIds.contains(p.id)) a.picIds.add(p.id);
                }
            }
            return "";
        });
        // GalleryApi.getTemplateList: the album templates.
        s.route("/api/proxyalbum/api/v3/template/list", r -> {
            r.user();
            return g.templates;
        });
    }

    static Store.Family member(Store store, Store.User u, String familyId) {
        Store.Family f = familyId == null ? null : store.families.get(familyId);
        if (f == null || !f.roles.containsKey(u.uid)) throw new BackendServer.ApiError(BackendServer.BAD_REQUEST, "家庭不存在");
        return f;
    }

    static Post post(Store store, State g, Store.Family f, Store.User u) {
        Post p = new Post(store.newId(), f.id, u.uid);
        synchronized (g) { g.posts.put(p.id, p); }
        return p;
    }

    /** A post of one of the user's families. */
    static Post post(Store store, State g, Store.User u, String contentId) {
        Post p = g.posts.get(contentId);
        if (p == null) throw new BackendServer.ApiError(BackendServer.BAD_REQUEST, "内容不存在");
        member(store, u, p.familyId);
        return p;
    }

    static Pic pic(State g, Store.Family f, String picId) {
        Pic p = g.pics.get(picId);
        if (p == null || !f.id.equals(p.familyId)) throw new BackendServer.ApiError(BackendServer.BAD_REQUEST, "图片不存在");
        return p;
    }

    /** An upload no post named yet, kept to fill in the post that names it later. */
    static Pic pending(String id, String uid, String local, String url, boolean video) {
        Pic p = new Pic(id, null, uid, null, local);
        p.url = url;
        if (video) p.videoUrl = url;
        return p;
    }

    static Pic uploaded(State g, String uid, String local) {
        for (Pic p : g.pics.values()) if (p.familyId == null && uid.equals(p.uid) && local.equals(p.localId)) return p;
        return null;
    }

    static List<Pic> familyPics(State g, String familyId) {
        List<Pic> list = new ArrayList<>();
        synchronized (g) { for (Pic p : g.pics.values()) if (familyId.equals(p.familyId) && p.url != null) list.add(0, p); }
        return list;
    }

    static String day(long time) { return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time)); }

    /** As NetPicEntity reads it. */
    static JSONObject netPic(Pic p, State g) {
        Post post = g.posts.get(p.contentId);
        return new JSONObject().fluentPut("id", Integer.parseInt(p.id)).fluentPut("pic_id", p.id).fluentPut("uid", p.uid)
                .fluentPut("content_id", p.contentId).fluentPut("home_id", p.familyId).fluentPut("created_at", day(p.time))
                .fluentPut("content", post == null ? null : post.fields.getString("title"))
                .fluentPut("img_url", p.videoUrl == null ? p.url : null).fluentPut("video_url", p.videoUrl);
    }

    /** As PreviewEntity reads it. */
    static JSONObject previewEntity(Store store, State g, Pic p, Store.User viewer) {
        Post post = g.posts.get(p.contentId);
        Store.Family f = store.families.get(p.familyId);
        Store.User owner = store.users.get(p.uid);
        return new JSONObject().fluentPut("id", p.id).fluentPut("contentId", p.contentId).fluentPut("path", p.url)
                .fluentPut("video_url", p.videoUrl).fluentPut("avatar", owner == null ? null : owner.profile.getString("avatar"))
                .fluentPut("createdAtime", day(p.time)).fluentPut("content", post == null ? null : post.fields.getString("title"))
                .fluentPut("praiseStatus", post != null && post.likes.contains(viewer.uid) ? 1 : 0)
                .fluentPut("likeCount", post == null ? 0 : post.likes.size()).fluentPut("commentCount", post == null ? 0 : post.comments.size())
                .fluentPut("canDel", p.uid.equals(viewer.uid) || "2".equals(f.roles.get(viewer.uid)))
                .fluentPut("canComplaint", !p.uid.equals(viewer.uid));
    }
}
