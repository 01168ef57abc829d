// Stands in for the app's backend: the family book (FamilyBookApi): categories, letters, drafts, publish, tags,
// help pictures and the text check.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FamilyBookRoutes {
    static final String API = "/api/proxyalbum/api/v3/homebook/";
    /** The categories every family has: id, title, its chapter tags (id*10+n). */
    static final String[][] CATES = {{"1", "家风家训", "家训", "家规", "家风故事"}, {"2", "成长记录", "出生", "上学", "毕业"},
            {"3", "爱的告白", "写给父母", "写给孩子", "写给爱人"}, {"4", "旅行足迹", "国内", "国外"}};
    /** The text-check rule: text holding any of these words is refused (code 1002, the word named). */
    static final String[] BLOCKED = {"赌博", "毒品", "色情", "暴力"};
    static final int PAGE = 20;

    static void register(BackendServer s) {
        Store store = s.store;
        // getFamilyBookTypeInfos(familyId): the drafts entry (id 0, the caller's drafts) and the categories with
        // their published letters counted.
        s.route(API + "home", r -> {
            Store.User u = r.user();
            String fid = family(store, r, u);
            JSONArray list = new JSONArray();
            list.add(cate(0, "草稿箱", "还没有草稿", books(store, fid, u.uid, 0).size()));
            for (String[] c : CATES) list.add(cate(Integer.parseInt(c[0]), c[1], "写下第一篇" + c[1], books(store, fid, null, Integer.parseInt(c[0])).size()));
            return list;
        });
        // getFamilyBooks(familyId, cateId, page): cateId 0 = the caller's drafts, else the category's letters,
        // newest first, 20 a page from page 1.
        s.route(API + "home-cate", r -> {
            Store.User u = r.user();
            String fid = family(store, r, u);
            int cate = Integer.parseInt(r.need("cateId")), page = Math.max(1, Integer.parseInt(r.need("page")));
            List<JSONObject> all = books(store, fid, cate == 0 ? u.uid : null, cate);
            JSONObject o = new JSONObject();
            o.put("total", all.size());
            o.put("subtitle", cate == 0 ? "草稿箱" : CATES[cate - 1][1]);
            o.put("background_url", "");
            o.put("list", all.subList(Math.min(all.size(), (page - 1) * PAGE), Math.min(all.size(), page * PAGE)));
            return o;
        });
        // saveDraft(form): a new draft, or the caller's draft `id` updated; answers {id}.
        s.route(API + "save-draft", r -> {
            Store.User u = r.user();
            JSONObject d = r.get("id") == null ? book(store, u, family(store, r, u)) : own(store, r.get("id"), u, 0);
            d.put("cover", r.get("cover"));
            d.put("cover_type", r.get("coverType") == null ? 1 : Integer.parseInt(r.get("coverType")));
            d.put("content_id", r.get("contentId"));
            fill(store, r, d);
            JSONObject o = new JSONObject();
            o.put("id", d.getIntValue("id"));
            return o;
        });
        // getDraft(id): one of the caller's drafts.
        s.route(API + "query-draft", r -> own(store, r.need("id"), r.user(), 0));
        // deleteDraft(id): removes one of the caller's drafts.
        s.route(API + "del-draft", r -> store.books.remove(own(store, r.need("id"), r.user(), 0).getIntValue("id")) == null ? null : "");
        // publish(form): a titled letter in category `first` (the letter `id` when re-saved); the draft `draftId`
        // it came from is gone. Answers {url} of the letter's page.
        s.route(API + "save", r -> {
            Store.User u = r.user();
            String fid = family(store, r, u);
            check(r.need("title"));
            check(r.get("list"));
            JSONObject b = r.get("id") == null ? book(store, u, fid) : own(store, r.get("id"), u, 1);
            b.put("status", 1);
            b.put("cover_id", r.get("coverId"));
            b.put("cover_type", 1);
            fill(store, r, b);
            int draft = r.get("draftId") == null ? 0 : Integer.parseInt(r.get("draftId"));
            if (draft > 0) store.books.remove(own(store, String.valueOf(draft), u, 0).getIntValue("id"));
            JSONObject o = new JSONObject();
            o.put("url", b.getString("h5_url"));
            return o;
        });
        // textCheck(text): passes unless the rule above refuses it.
        s.route(API + "text-check", r -> { check(r.get("text")); return ""; });
        // getTags(id): the category's chapter tags; every input is open.
        s.route(API + "cate-auth", r -> {
            r.user();
            String[] c = CATES[Integer.parseInt(r.need("id")) - 1];
            JSONObject o = new JSONObject();
            for (String k : new String[]{"open_location", "open_time", "open_section", "open_chapter"}) o.put(k, true);
            JSONArray tags = new JSONArray();
            for (int i = 2; i < c.length; i++) {
                JSONObject t = new JSONObject();
                t.put("tagId", Integer.parseInt(c[0]) * 10 + i - 1);
                t.put("tagName", c[i]);
                tags.add(t);
            }
            o.put("list", tags);
            return o;
        });
        // getCateById(id) (IAppApi, the web page's command 60): one category, which the editor opens on.
        s.route(API + "query-album-cate", r -> {
            r.user();
            String[] c = CATES[Integer.parseInt(r.need("id")) - 1];
            JSONObject o = new JSONObject();
            o.put("cate_id", Integer.parseInt(c[0]));
            o.put("cate_name", c[1]);
            return o;
        });
        // getHelpPics(): the tutorial pictures.
        s.route(API + "tutorial", r -> {
            JSONObject o = new JSONObject();
            List<String> pics = new ArrayList<>();
            for (int i = 1; i <= 3; i++) pics.add("http://" + r.host + "/files/homebook-help-" + i + ".png");
            o.put("new_bie", pics);
            return o;
        });
    }

    static void check(String text) {
        for (String w : BLOCKED) if (text != null && text.contains(w)) throw new BackendServer.ApiError(1002, "内容包含敏感词：" + w);
    }

    /** The familyId of the request, which must be one of the caller's families. */
    static String family(Store store, BackendServer.Req r, Store.User u) {
        Store.Family f = store.families.get(r.need("familyId"));
        if (f == null || !f.roles.containsKey(u.uid)) throw new BackendServer.ApiError(BackendServer.BAD_REQUEST, "家庭不存在");
        return f.id;
    }

    static JSONObject cate(int id, String title, String subtitle, int total) {
        JSONObject o = new JSONObject();
        o.put("id", id);
        o.put("title", title);
        o.put("subtitle", subtitle);
        o.put("icon_url", "");
        o.put("cover_url", "");
        o.put("unread", false);
        o.put("total", total);
        return o;
    }

    /** Drafts of uid (cate 0), or the family's letters of a category, newest first. */
    static List<JSONObject> books(Store store, String fid, String uid, int cate) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject b : store.books.values()) {
            if (!fid.equals(b.getString("family_id"))) continue;
            if (cate == 0 ? b.getIntValue("status") == 0 && uid.equals(b.getString("user_id"))
                    : b.getIntValue("status") == 1 && b.getIntValue("first_cate_id") == cate) list.add(b);
        }
        list.sort((a, b) -> b.getIntValue("id") - a.getIntValue("id"));
        return list;
    }

    static JSONObject book(Store store, Store.User u, String fid) {
        JSONObject b = new JSONObject();
        int id = Integer.parseInt(store.newId());
        b.put("id", id);
        b.put("family_id", fid);
        b.put("user_id", u.uid);
        b.put("nickname", u.profile.getString("nickname"));
        b.put("avatar", u.profile.getString("avatar"));
        b.put("status", 0);
        b.put("create_time", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        b.put("h5_url", "http://h5.dev.apphost.example/homebook/detail?id=" + id);
        store.books.put(id, b);
        return b;
    }

    /** The caller's draft (status 0) or letter (1) by id. */
    static JSONObject own(Store store, String id, Store.User u, int status) {
        JSONObject b = store.books.get(Integer.parseInt(id));
        if (b == null || !u.uid.equals(b.getString("user_id")) || b.getIntValue("status") != status)
            throw new BackendServer.ApiError(BackendServer.BAD_REQUEST, status == 0 ? "草稿不存在" : "家书不存在");
        return b;
    }

    /** The fields drafts and letters share: title, category and tag, time, place and sections (pictures from them). */
    static void fill(Store store, BackendServer.Req r, JSONObject b) {
        b.put("title", r.get("title"));
        int first = r.get("first") == null ? 0 : Integer.parseInt(r.get("first"));
        int second = r.get("second") == null ? 0 : Integer.parseInt(r.get("second"));
        b.put("first_cate_id", first);
        b.put("first_name", first > 0 && first <= CATES.length ? CATES[first - 1][1] : null);
        b.put("second_cate_id", second);
        b.put("second", first > 0 && first <= CATES.length && second % 10 > 0 && second / 10 == first ? CATES[first - 1][second % 10 + 1] : null);
        b.put("occur_time", r.get("occurTime"));
        b.put("occur_location", r.get("occurLocation"));
        b.put("list", r.get("list"));
        JSONArray sections = r.get("list") == null ? new JSONArray() : JSON.parseArray(r.get("list"));
        b.put("vice_num", sections.size());
        b.put("img_url", null);
        b.put("video_url", null);
        for (int i = 0; i < sections.size() && b.getString("img_url") == null; i++) {
            b.put("img_url", sections.getJSONObject(i).getString("imgUrl"));
            b.put("video_url", sections.getJSONObject(i).getString("videoUrl"));
        }
    }
}
