// Stands in for the app's backend: family endpoints (create, list, detail).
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
    }

    /** A family as FamilyEntity reads it; users as FamiliesEntity reads them. */
    static JSONObject family(Store store, Store.Family f, Store.User viewer) {
        JSONObject o = new JSONObject();
        o.put("familyId", f.id);
        o.put("familyName", f.name);
        o.put("familyCover", f.cover);
        o.put("currentRole", f.roles.get(viewer.uid));
        o.put("messageNum", 0);
        JSONArray users = new JSONArray();
        for (String uid : f.roles.keySet()) {
            Store.User m = store.users.get(uid);
            JSONObject e = new JSONObject();
            e.put("uid", uid);
            e.put("familyId", f.id);
            e.put("role", f.roles.get(uid));
            for (String k : new String[]{"nickname", "avatar", "accountType", "birthday", "lunarBirthday"}) e.put(k, m.profile.get(k));
            users.add(e);
        }
        o.put("users", users);
        return o;
    }
}
