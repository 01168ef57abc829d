// Stands in for the app's backend: the IM user service (blacklist) and the voice chat rooms.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChatRoutes {
    static void register(BackendServer s) {
        Store store = s.store;
        // IChatApi: one path, the service parameter picks the call; data.info holds JSON strings.
        s.route("/api/public/", r -> {
            Store.User u = r.user();
            List<String> black = store.blacklist(u.uid);
            List<String> info = new ArrayList<>();
            switch (r.need("service")) {
                case "User.setBlack": {
                    String to = r.need("touid");
                    boolean blacked;
                    synchronized (black) {
                        blacked = !black.remove(to);
                        if (blacked) black.add(0, to);
                    }
                    info.add(JSON.toJSONString(Collections.singletonMap("isblack", blacked ? 1 : 0)));
                    break;
                }
                case "User.checkBlack": {
                    String to = r.need("touid");
                    JSONObject o = new JSONObject();
                    o.put("u2t", black.contains(to));
                    o.put("t2u", store.blacklist(to).contains(u.uid));
                    info.add(o.toJSONString());
                    break;
                }
                case "User.getBlackList": {
                    int page = Integer.parseInt(r.need("p")), size = 20;
                    List<String> ids = new ArrayList<>(black);
                    for (int i = (page - 1) * size; i >= 0 && i < Math.min(ids.size(), page * size); i++) {
                        Store.User b = store.users.get(ids.get(i));
                        JSONObject o = new JSONObject();
                        o.put("id", ids.get(i));
                        o.put("user_nickname", b == null ? "" : b.profile.get("nickname"));
                        o.put("avatar", b == null ? "" : b.profile.get("avatar"));
                        info.add(o.toJSONString());
                    }
                    break;
                }
                default:
                    throw new BackendServer.ApiError(BackendServer.BAD_REQUEST, "unknown service " + r.get("service"));
            }
            JSONObject data = new JSONObject();
            data.put("info", info);
            return data;
        });

        // IRtcVoiceApi: voice rooms by category; "0" lists every category.
        store.roomCategories.put("1", "聊天");
        store.roomCategories.put("2", "唱歌");
        store.roomCategories.put("3", "讲故事");
        s.route("/api/v2/chatroom/category", r -> {
            r.user();
            JSONArray list = new JSONArray();
            store.roomCategories.forEach((id, name) -> list.add(new JSONObject().fluentPut("id", Integer.parseInt(id)).fluentPut("name", name)));
            return list;
        });
        s.route("/api/v2/chatroom/add", r -> {
            Store.User u = r.user();
            String category = r.need("category");
            if (!store.roomCategories.containsKey(category)) throw new BackendServer.ApiError(BackendServer.BAD_REQUEST, "房间类型不存在");
            Store.Room room = new Store.Room(Integer.parseInt(store.newId()));
            room.category = category;
            room.title = r.need("title");
            room.uid = u.uid;
            room.coverImg = u.profile.getString("avatar");
            room.bgImg = "";
            room.shareUrl = "http://h5.dev.apphost.example/chatroom?id=" + room.id;
            store.rooms.put(room.id, room);
            return room(store, room);
        });
        s.route("/api/v2/chatroom/lists", r -> {
            r.user();
            String category = r.need("category");
            int page = Integer.parseInt(r.need("page")), size = Integer.parseInt(r.need("number"));
            List<Store.Room> rooms = new ArrayList<>();
            for (Store.Room room : store.rooms.values()) if ("0".equals(category) || category.equals(room.category)) rooms.add(room);
            rooms.sort((a, b) -> Integer.compare(b.id, a.id));
            JSONArray list = new JSONArray();
            for (int i = (page - 1) * size; i >= 0 && i < Math.min(rooms.size(), page * size); i++) list.add(room(store, rooms.get(i)));
            return list;
        });
        s.route("/api/v2/chatroom/info", r -> { r.user(); return room(store, room(store, r)); });
        s.route("/api/v2/chatroom/close", r -> {
            Store.Room room = room(store, r);
            if (!room.uid.equals(r.user().uid)) throw new BackendServer.ApiError(BackendServer.BAD_REQUEST, "只有房主可以关闭房间");
            store.rooms.remove(room.id);
            return null;
        });
        s.route("/api/v2/chatroom/up-mic", r -> {
            r.user();
            Store.Room room = room(store, r);
            String uid = r.need("micUid");
            synchronized (room.mics) {
                if (!room.mics.contains(uid)) {
                    if (room.mics.size() >= 8) throw new BackendServer.ApiError(BackendServer.BAD_REQUEST, "麦位已满");
                    room.mics.add(uid);
                }
            }
            return null;
        });
        s.route("/api/v2/chatroom/down-mic", r -> {
            r.user();
            room(store, r).mics.remove(r.need("micUid"));
            return null;
        });
    }

    private static Store.Room room(Store store, BackendServer.Req r) {
        Store.Room room = store.rooms.get(Integer.parseInt(r.need("id")));
        if (room == null) throw new BackendServer.ApiError(BackendServer.BAD_REQUEST, "房间已关闭");
        return room;
    }

    /** A room as LiveRoomBean / CreateVoiceRoomResponse read it; users are the ones on its seats. */
    private static JSONObject room(Store store, Store.Room room) {
        JSONArray users = new JSONArray();
        for (String uid : new ArrayList<>(room.mics)) {
            Store.User m = store.users.get(uid);
            users.add(new JSONObject().fluentPut("uid", uid).fluentPut("nickname", m == null ? "" : m.profile.get("nickname"))
                    .fluentPut("avatar", m == null ? "" : m.profile.get("avatar")));
        }
        return new JSONObject().fluentPut("id", room.id).fluentPut("uid", room.uid).fluentPut("title", room.title)
                .fluentPut("categoryName", store.roomCategories.get(room.category)).fluentPut("number", String.valueOf(users.size()))
                .fluentPut("coverImg", room.coverImg).fluentPut("bgImg", room.bgImg).fluentPut("shareUrl", room.shareUrl)
                .fluentPut("users", users);
    }
}
