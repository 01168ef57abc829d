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
    }
}
