// Stands in for the app's backend: care accounts (create, edit, delete, list, info, their families and managers,
// switching login) and a member's page (personal home, blessings, urges).
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class CareRoutes {
    static final String[] EDITABLE = {"type", "nickname", "avatar", "gender", "birthday", "lunarBirthday", "bgimg"};
    static final String[] BLESSINGS = {"身体健康，万事如意", "天天开心，笑口常开", "平安喜乐，福寿绵长"};

    static void register(BackendServer s) {
        Store store = s.store;
        // IAppApi.createCareNumber: a care account (accountType "2") in the caller's family, managed by the caller;
        // data is the JSON text {"uid": ...}, as UserViewModel parses it.
        s.route("/api/v1/care/create", r -> {
            Store.User u = r.user();
            Store.Family f = FamilyRoutes.mine(store, r, u);
            Store.User c = store.addUser(r.need("account"), r.need("password"), r.need("nickname"));
            c.profile.put("accountType", "2");
            for (String k : EDITABLE) if (r.get(k) != null) c.profile.put(k, r.get(k));
            join(store, f, c, u.uid);
            store.news(c, "加入了家庭" + f.name);
            return "{\"uid\":\"" + c.uid + "\"}";
        });
        // IAppApi.updateCareNumber: the fields sent change (password too).
        s.route("/api/v1/care/edit", r -> {
            Store.User c = managed(store, r);
            for (String k : EDITABLE) if (r.get(k) != null) c.profile.put(k, r.get(k));
            if (r.get("password") != null) c.password = r.get("password");
            return "ok";
        });
        // IAppApi.deleteCareNumber: gone from every family and from the accounts.
        s.route("/api/v1/care/del", r -> {
            Store.User c = managed(store, r);
            for (Store.Family f : store.familiesOf(c.uid)) f.roles.remove(c.uid);
            store.users.remove(c.uid);
            return "ok";
        });
        // IAppApi.getCareNumberList(familyId): the family's care accounts; role "1" where the caller manages it.
        s.route("/api/v1/care/lists", r -> {
            Store.User u = r.user();
            Store.Family f = FamilyRoutes.mine(store, r, u);
            JSONArray list = new JSONArray();
            for (String uid : f.roles.keySet()) {
                Store.User c = store.users.get(uid);
                if (!"2".equals(c.profile.get("accountType"))) continue;
                JSONObject e = new JSONObject();
                e.put("careUid", c.uid);
                e.put("uid", c.uid);
                e.put("familyId", f.id);
                e.put("nickname", c.profile.get("nickname"));
                e.put("avatar", c.profile.get("avatar"));
                e.put("accountType", "2");
                e.put("role", c.managers.getOrDefault(f.id, new ArrayList<>()).contains(u.uid) ? "1" : "0");
                list.add(e);
            }
            return list;
        });
        // IAppApi.getCareNumberInfo(careUid).
        s.route("/api/v1/care/info", r -> LoginRoutes.userInfo(store, managed(store, r), false));
        // IAppApi.getCareNumberFamilys(careUid): its families with their managers as users.
        s.route("/api/v1/care/familys", r -> {
            Store.User c = managed(store, r);
            JSONArray list = new JSONArray();
            for (Store.Family f : store.familiesOf(c.uid)) {
                JSONObject e = new JSONObject();
                e.put("id", f.id);
                e.put("name", f.name);
                JSONArray users = new JSONArray();
                for (String m : c.managers.getOrDefault(f.id, new ArrayList<>())) {
                    JSONObject o = new JSONObject();
                    o.put("uid", m);
                    o.put("nickname", store.users.get(m).profile.get("nickname"));
                    users.add(o);
                }
                e.put("users", users);
                list.add(e);
            }
            return list;
        });
        // IAppApi.editCareNumberFamily(method add|delete, careUid, familyId): into or out of one of the caller's families.
        s.route("/api/v1/care/family", r -> {
            Store.User c = managed(store, r);
            Store.Family f = FamilyRoutes.mine(store, r, r.user());
            if ("add".equals(r.get("method"))) join(store, f, c, r.user().uid);
            else {
                store.leave(f, c);
                c.managers.remove(f.id);
            }
            return "ok";
        });
        // IAppApi.editCareNumberFamilies(managerUid "a,b", careUid, familyId): the members who manage it there.
        s.route("/api/v1/care/manager", r -> {
            Store.User c = managed(store, r);
            Store.Family f = FamilyRoutes.mine(store, r, r.user());
            List<String> uids = new ArrayList<>();
            for (String m : r.need("managerUid").split(",")) uids.add(FamilyRoutes.member(f, m));
            c.managers.put(f.id, uids);
            return "ok";
        });
        // IAppApi.switchLogin(uid, familyId): sign in as a care account one manages (or back to the user who switched).
        s.route("/api/v1/care/switch", r -> {
            Store.User u = r.user();
            Store.User t = store.users.get(r.need("uid"));
            boolean back = t != null && t.uid.equals(u.assistUid);
            if (!back && (t == null || !"2".equals(t.profile.get("accountType")) || t.managers.values().stream().noneMatch(l -> l.contains(u.uid))))
                throw new BackendServer.ApiError(BackendServer.BAD_REQUEST, "没有权限切换到该账号");
            t.token = UUID.randomUUID().toString().replace("-", "");
            t.assistUid = back ? null : u.uid;
            if (r.get("familyId") != null && store.families.containsKey(r.get("familyId")) && store.families.get(r.get("familyId")).roles.containsKey(t.uid))
                t.homeId = r.get("familyId");
            JSONObject o = LoginRoutes.userInfo(store, t, true);
            o.put("assistUid", t.assistUid);
            return o;
        });
        // IAppApi.getBlessingList: the blessing choices.
        s.route("/api/v1/personal/blessing-config", r -> {
            r.user();
            JSONArray list = new JSONArray();
            for (int i = 0; i < BLESSINGS.length; i++) list.add(new JSONObject(new LinkedHashMap<>(Map.of("id", String.valueOf(i + 1), "content", BLESSINGS[i]))));
            return list;
        });
        // IAppApi.sendBlessing(familyId, receiveUid, blessingConfigId, blessing).
        s.route("/api/v1/personal/send-blessing", r -> {
            Store.User u = r.user();
            Store.Family f = FamilyRoutes.mine(store, r, u);
            String to = FamilyRoutes.member(f, r.need("receiveUid"));
            store.blessings.add(new String[]{f.id, u.uid, to, r.need("blessing")});
            store.news(u, "给" + store.users.get(to).profile.get("nickname") + "送了祝福");
            return "ok";
        });
        // IAppApi.sendUrge(familyId, receiveUid, position, weather).
        s.route("/api/v1/personal/send-urge", r -> {
            Store.User u = r.user();
            Store.Family f = FamilyRoutes.mine(store, r, u);
            store.urges.add(new String[]{f.id, u.uid, FamilyRoutes.member(f, r.need("receiveUid")), r.get("position")});
            return "ok";
        });
        // IAppApi.getUserMemberDetail(uid, familyId): a member's page (UserPersonalEntity): blessings received, urge sent, photos.
        s.route("/api/v1/personal/home", r -> {
            Store.User u = r.user();
            Store.Family f = FamilyRoutes.mine(store, r, u);
            Store.User m = store.users.get(FamilyRoutes.member(f, r.need("uid")));
            Map<String, Integer> from = new LinkedHashMap<>();
            for (String[] b : store.blessings) if (b[2].equals(m.uid)) from.merge(b[1], 1, Integer::sum);
            JSONArray blessings = new JSONArray();
            from.forEach((uid, n) -> blessings.add(new JSONObject(new LinkedHashMap<>(Map.of("nickname", store.users.get(uid).profile.get("nickname"), "number", n)))));
            JSONObject o = new JSONObject();
            Map<String, JSONObject> clocks = new LinkedHashMap<>(); // the member's check-in goals in the family, by type
            for (ClockInRoutes.Event e : s.clockEvents.values()) {
                if (!f.id.equals(e.o.getString("familyId")) || !m.uid.equals(e.o.getString("uid"))) continue;
                JSONObject c = clocks.computeIfAbsent(e.o.getString("type"), k -> new JSONObject().fluentPut("typeId", k).fluentPut("typeName", e.o.getString("typeName")));
                c.put("clockNum", c.getIntValue("clockNum") + 1);
            }
            o.put("clockNumber", clocks.values().stream().mapToInt(c -> c.getIntValue("clockNum")).sum());
            o.put("clockLists", new JSONArray(new ArrayList<>(clocks.values())));
            o.put("blessingNumber", from.values().stream().mapToInt(Integer::intValue).sum());
            o.put("blessingList", blessings);
            o.put("isBlessing", from.containsKey(u.uid) ? 1 : 0);
            o.put("isUrge", store.urges.stream().anyMatch(x -> x[1].equals(u.uid) && x[2].equals(m.uid)) ? 1 : 0);
            o.put("position", m.profile.get("position"));
            o.put("weather", m.profile.get("weather"));
            JSONArray photos = new JSONArray(); // the member's pictures in the family, newest first
            synchronized (s.gallery) {
                for (GalleryRoutes.Pic p : s.gallery.pics.values()) if (p.url != null && p.uid.equals(m.uid) && p.familyId.equals(f.id)) photos.add(0, p.url);
            }
            o.put("photoNumber", String.valueOf(photos.size()));
            o.put("photoLists", photos);
            o.put("photoJumpUrl", "http://h5.dev.apphost.example/album?familyId=" + f.id + "&uid=" + m.uid);
            return o;
        });
    }

    /** The care account named by careUid, which the caller manages in some family. */
    static Store.User managed(Store store, BackendServer.Req r) {
        Store.User u = r.user(), c = store.users.get(r.need("careUid"));
        if (c == null || c.managers.values().stream().noneMatch(l -> l.contains(u.uid)))
            throw new BackendServer.ApiError(BackendServer.BAD_REQUEST, "关爱账号不存在");
        return c;
    }

    static void join(Store store, Store.Family f, Store.User c, String manager) {
        f.roles.putIfAbsent(c.uid, "1");
        c.managers.put(f.id, new ArrayList<>(Arrays.asList(manager)));
        if (c.homeId == null) c.homeId = f.id;
    }
}
