// Stands in for the app's backend: family endpoints (create, list, detail, rename/cover, roles, members, quit, join, approve, recent news).
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class FamilyRoutes {
    static void register(BackendServer s) {
        Store store = s.store;
        // HttpLoginPostAPI.createFamily(name): the creator is its admin and it becomes the current family.
        s.route("/api/v1/family/create", r -> {
            Store.User u = r.user();
            Store.Family f = new Store.Family(store.newId());
            f.name = r.need("name");
            f.roles.put(u.uid, "2");
            store.families.put(f.id, f);
            u.homeId = f.id;
            return family(store, f, u);
        });
        // IAppApi.getFamilyList: the caller's families.
        s.route("/api/v1/family/lists", r -> {
            Store.User u = r.user();
            JSONArray list = new JSONArray();
            for (Store.Family f : store.familiesOf(u.uid)) list.add(family(store, f, u));
            return list;
        });
        // IAppApi.getFamilyDetail(familyId): one of the caller's families with its members.
        s.route("/api/v1/family/info", r -> {
            Store.User u = r.user();
            Store.Family f = store.families.get(r.need("familyId"));
            if (f == null || !f.roles.containsKey(u.uid)) throw new BackendServer.ApiError(BackendServer.BAD_REQUEST, "家庭不存在");
            return family(store, f, u);
        });
        // IAppApi.updateFamily(familyId, cover, name): admins only; the fields sent change.
        s.route("/api/v1/family/update-info", r -> {
            Store.Family f = admin(store, r);
            if (r.get("name") != null) f.name = r.get("name");
            if (r.get("cover") != null) f.cover = r.get("cover");
            return "ok";
        });
        // IAppApi.updateFamilyRole(familyId, uid, role): admins only, on a member.
        s.route("/api/v1/family/uprole", r -> {
            Store.Family f = admin(store, r);
            f.roles.put(member(f, r.need("uid")), r.need("role"));
            return "ok";
        });
        // IAppApi.deleteFamilyMember(familyId, uid): admins only.
        s.route("/api/v1/family/deluser", r -> {
            Store.Family f = admin(store, r);
            store.leave(f, store.users.get(member(f, r.need("uid"))));
            return "ok";
        });
        // IAppApi.exitFamily(familyId): the caller leaves.
        s.route("/api/v1/family/quit", r -> {
            Store.User u = r.user();
            store.leave(mine(store, r, u), u);
            return "ok";
        });
        // IAppApi.joinFamily({familyId, appellationId}): the caller joins as a member; it becomes the current family.
        s.route("/api/v1/family/join", r -> {
            Store.User u = r.user();
            Store.Family f = store.families.get(r.need("familyId"));
            if (f == null) throw new BackendServer.ApiError(BackendServer.BAD_REQUEST, "家庭不存在");
            f.roles.putIfAbsent(u.uid, "1");
            u.homeId = f.id;
            store.news(u, "加入了家庭" + f.name);
            return "ok";
        });
        // IAppApi.applyFamilyInvate(uid, familyId, status, messageId): an admin lets an applicant in (1) or not (2).
        s.route("/api/v1/family/approve", r -> {
            Store.Family f = admin(store, r);
            Store.User u = store.users.get(r.need("uid"));
            if (u == null) throw new BackendServer.ApiError(BackendServer.BAD_REQUEST, "用户不存在");
            if ("1".equals(r.get("status")) && f.roles.putIfAbsent(u.uid, "1") == null) store.news(u, "加入了家庭" + f.name);
            return "ok";
        });
        // IAppApi.getFamilyHomeList(familyId): each member's latest news, newest first.
        s.route("/api/v2/family/recent", r -> {
            Store.Family f = mine(store, r, r.user());
            JSONArray list = new JSONArray();
            f.roles.keySet().stream().map(store.users::get).sorted((a, b) -> Long.compare(b.eventTime, a.eventTime)).forEach(m -> {
                JSONObject e = new JSONObject();
                e.put("type", 0);
                e.put("uid", m.uid);
                e.put("avatar", m.profile.get("avatar"));
                e.put("event", m.event);
                e.put("recentTime", m.eventTime == 0 ? null : String.valueOf(m.eventTime));
                list.add(e);
            });
            return list;
        });
    }

    /** The family named by familyId, of which the caller is a member. */
    static Store.Family mine(Store store, BackendServer.Req r, Store.User u) {
        Store.Family f = store.families.get(r.need("familyId"));
        if (f == null || !f.roles.containsKey(u.uid)) throw new BackendServer.ApiError(BackendServer.BAD_REQUEST, "家庭不存在");
        return f;
    }

    /** The family named by familyId, of which the caller is an admin (role "2"). */
    static Store.Family admin(Store store, BackendServer.Req r) {
        Store.User u = r.user();
        Store.Family f = mine(store, r, u);
        if (!"2".equals(f.roles.get(u.uid))) throw new BackendServer.ApiError(BackendServer.BAD_REQUEST, "只有管理员可以操作");
        return f;
    }

    static String member(Store.Family f, String uid) {
        if (!f.roles.containsKey(uid)) throw new BackendServer.ApiError(BackendServer.BAD_REQUEST, "不是家庭成员");
        return uid;
    }

    /** A family as FamilyEntity reads it; users as FamiliesEntity reads them. */
    static JSONObject family(Store store, Store.Family f, Store.User viewer) {
        JSONObject o = new JSONObject();
        o.put("familyId", f.id);
        o.put("familyName", f.name);
        o.put("familyCover", f.cover);
        o.put("currentRole", f.roles.get(viewer.uid));
        o.put("messageNum", 0);
        o.put("shareUrl", "http://h5.dev.apphost.example/invite?familyId=" + f.id);
        JSONArray users = new JSONArray();
        for (String uid : f.roles.keySet()) {
            Store.User m = store.users.get(uid);
            JSONObject e = new JSONObject();
            e.put("uid", uid);
            e.put("familyId", f.id);
            e.put("role", f.roles.get(uid));
            for (String k : new String[]{"nickname", "avatar", "accountType", "birthday", "lunarBirthday"}) e.put(k, m.profile.get(k));
            if ("2".equals(m.profile.get("accountType"))) e.put("careUid", uid);
            users.add(e);
        }
        o.put("users", users);
        return o;
    }
}
