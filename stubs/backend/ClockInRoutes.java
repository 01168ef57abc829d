// Stands in for the app's backend: check-ins (PCard): types and custom types, goals (events) of a family's members,
// checking in day by day, finished goals, and the family members a goal can be set for.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ClockInRoutes {
    private static final String[][] TYPES = {{"健康", "1", "早起", "2", "早睡", "3", "吃药", "4", "运动", "5", "睡前刷牙", "6", "戒酒", "7", "戒烟"},
            {"学习", "8", "背单词", "9", "阅读"}};

    /** A goal: the fields PCardEntity reads, plus the day of the last check-in. */
    static class Event {
        final JSONObject o = new JSONObject();
        LocalDate last;
    }

    static void register(BackendServer s) {
        Store store = s.store;
        Map<String, String[]> custom = new ConcurrentHashMap<>();  // type id -> {uid, name}
        Map<String, Event> events = s.clockEvents;
        // getPCardTypeList: the catalogue by group, then the caller's own types.
        s.route("/api/v1/clock-in/types", r -> {
            Store.User u = r.user();
            JSONArray groups = new JSONArray();
            for (String[] g : TYPES) {
                JSONArray list = new JSONArray();
                for (int i = 1; i < g.length; i += 2) list.add(type(g[i], g[i + 1]));
                groups.add(group(g[0], list));
            }
            JSONArray mine = new JSONArray();
            custom.forEach((id, t) -> { if (t[0].equals(u.uid)) mine.add(type(id, t[1])); });
            if (!mine.isEmpty()) groups.add(group("自定义", mine));
            return groups;
        });
        // addPCardType(typeName): answers the new type's id as JSON text {"id"}.
        s.route("/api/v1/clock-in/add-type", r -> {
            Store.User u = r.user();
            String id = store.newId();
            custom.put(id, new String[]{u.uid, r.need("typeName")});
            JSONObject o = new JSONObject();
            o.put("id", id);
            return o.toJSONString();
        });
        // addPCardEvent({executorUid?, typeId, familyId, rewardType, rewardContent, successCount}): a goal set by the
        // caller for a member (none: a family member invited later by WeChat).
        s.route("/api/v1/clock-in/add-event", r -> {
            Store.User u = r.user();
            Store.Family f = GalleryRoutes.member(store, u, r.need("familyId"));
            String executor = r.get("executorUid"), typeId = r.need("typeId");
            if (executor != null) FamilyRoutes.member(f, executor);
            if (Integer.parseInt(r.need("successCount")) <= 0) throw new BackendServer.ApiError(BackendServer.BAD_REQUEST, "打卡天数不可为0");
            Event e = new Event();
            String id = store.newId();
            String[] t = custom.get(typeId);
            e.o.put("id", id);
            e.o.put("eventId", id);
            e.o.put("familyId", f.id);
            e.o.put("uid", executor == null ? "" : executor);
            e.o.put("type", typeId);
            e.o.put("typeName", t != null ? t[1] : catalogue(typeId));
            e.o.put("createdUid", u.uid);
            e.o.put("createNickname", u.profile.getString("nickname"));
            e.o.put("createAvatar", u.profile.getString("avatar"));
            e.o.put("rewardType", r.need("rewardType"));
            e.o.put("rewardContent", r.need("rewardContent"));
            e.o.put("successCount", r.need("successCount"));
            e.o.put("userCount", "0");
            e.o.put("userTotal", "0");
            e.o.put("failTotal", "0");
            e.o.put("challenges", "1");
            e.o.put("status", "0");
            e.o.put("url", "http://h5.dev.apphost.example/clock-in?eventId=" + id);
            e.o.put("createdData", String.valueOf(System.currentTimeMillis() / 1000));
            e.o.put("updatedData", e.o.getString("createdData"));
            events.put(id, e);
            return view(e);
        });
        // getPCardList({familyId, status?}): the family's goals by executor, ongoing ("0", default) or finished ("1").
        s.route("/api/v1/clock-in/list", r -> {
            Store.User u = r.user();
            Store.Family f = GalleryRoutes.member(store, u, r.need("familyId"));
            String status = r.get("status") == null ? "0" : r.get("status");
            JSONArray out = new JSONArray();
            for (String uid : f.roles.keySet()) {
                List<JSONObject> mine = new ArrayList<>();
                for (Event e : events.values()) {
                    if (f.id.equals(e.o.getString("familyId")) && uid.equals(e.o.getString("uid")) && status.equals(e.o.getString("status"))) mine.add(view(e));
                }
                if (mine.isEmpty()) continue;
                mine.sort((a, b) -> Integer.compare(a.getIntValue("id"), b.getIntValue("id")));
                Store.User m = store.users.get(uid);
                JSONObject g = new JSONObject();
                g.put("uid", uid);
                g.put("nickname", m.profile.getString("nickname"));
                g.put("avatar", m.profile.getString("avatar"));
                g.put("events", mine);
                out.add(g);
            }
            return out;
        });
        // pCard(eventId): the executor's check-in of the day; a missed day starts a new challenge; reaching the
        // goal's days finishes it (status "1").
        s.route("/api/v1/clock-in/clock-in", r -> {
            Store.User u = r.user();
            Event e = events.get(r.need("eventId"));
            if (e == null || !u.uid.equals(e.o.getString("uid"))) throw new BackendServer.ApiError(BackendServer.BAD_REQUEST, "打卡不存在");
            LocalDate today = LocalDate.now();
            synchronized (e) {
                if (today.equals(e.last) || "1".equals(e.o.getString("status"))) throw new BackendServer.ApiError(BackendServer.BAD_REQUEST, "今天已经打过卡了");
                int count = e.o.getIntValue("userCount");
                if (e.last != null && !e.last.plusDays(1).equals(today)) {
                    count = 0;
                    e.o.put("failTotal", String.valueOf(e.o.getIntValue("failTotal") + 1));
                    e.o.put("challenges", String.valueOf(e.o.getIntValue("challenges") + 1));
                }
                e.last = today;
                e.o.put("userCount", String.valueOf(count + 1));
                e.o.put("userTotal", String.valueOf(e.o.getIntValue("userTotal") + 1));
                e.o.put("updatedData", String.valueOf(System.currentTimeMillis() / 1000));
                if (count + 1 >= e.o.getIntValue("successCount")) e.o.put("status", "1");
                return view(e);
            }
        });
        // getFamiliesList(uid, familyId): the members a goal can be set for.
        s.route("/api/v1/clock-in/family-users", r -> {
            Store.User u = r.user();
            Store.Family f = GalleryRoutes.member(store, u, r.need("familyId"));
            JSONArray out = new JSONArray();
            for (String uid : f.roles.keySet()) {
                JSONObject m = new JSONObject();
                m.put("uid", uid);
                m.put("familyId", f.id);
                m.put("role", f.roles.get(uid));
                m.put("nickname", store.users.get(uid).profile.getString("nickname"));
                m.put("avatar", store.users.get(uid).profile.getString("avatar"));
                out.add(m);
            }
            return out;
        });
    }

    private static JSONObject view(Event e) {
        JSONObject o = e.o.clone();
        o.put("isClockIn", LocalDate.now().equals(e.last) ? "1" : "0");
        return o;
    }

    private static String catalogue(String id) {
        for (String[] g : TYPES) for (int i = 1; i < g.length; i += 2) if (g[i].equals(id)) return g[i + 1];
        throw new BackendServer.ApiError(BackendServer.BAD_REQUEST, "打卡类型不存在");
    }

    private static JSONObject type(String id, String name) {
        JSONObject o = new JSONObject();
        o.put("id", id);
        o.put("typeName", name);
        return o;
    }

    private static JSONObject group(String name, JSONArray list) {
        JSONObject o = new JSONObject();
        o.put("name", name);
        o.put("lists", list);
        return o;
    }
}
