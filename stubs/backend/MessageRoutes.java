// Stands in for the app's backend: in-app messages (list by page, clear, unread count) and the answer to a join
// request, which marks its message.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class MessageRoutes {

    /** Messages under the names MessageItem reads, with their receiver's uid, newest first. */
    public static class State {
        public final List<JSONObject> messages = new ArrayList<>();

        /** Sends a message (showType 1 apply, 2 comment, 3 praise, 4 notice, 5 link, ...) to uid in familyId, unread. */
        public synchronized JSONObject add(Store store, String uid, String familyId, String showType, String content) {
            JSONObject m = new JSONObject().fluentPut("messageId", store.newId()).fluentPut("uid", uid).fluentPut("familyId", familyId)
                    .fluentPut("showType", showType).fluentPut("content", content).fluentPut("status", 1).fluentPut("applyStatus", 0)
                    .fluentPut("time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
            messages.add(0, m);
            return m;
        }

        synchronized List<JSONObject> of(String uid, String familyId) {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject m : messages) if (uid.equals(m.getString("uid")) && familyId.equals(m.getString("familyId"))) list.add(m);
            return list;
        }
    }

    static void register(BackendServer s) {
        Store store = s.store;
        State st = s.message;
        // IAppApi.getMessageList({homeId, client, page, pageNum}): one page of the caller's messages there; listed ones become read.
        s.route("/api/v1/message/in-site-list", r -> {
            List<JSONObject> all = st.of(r.user().uid, FamilyRoutes.mine(store, homeId(r), r.user()).id);
            int size = Integer.parseInt(r.need("pageNum")), from = (Integer.parseInt(r.need("page")) - 1) * size;
            JSONArray list = new JSONArray();
            synchronized (st) {
                for (JSONObject m : all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()))) {
                    list.add(m.clone());
                    m.put("status", 2);
                }
            }
            return new JSONObject().fluentPut("list", list);
        });
        // IAppApi.clearMessage(homeId, client): deletes the caller's messages there.
        s.route("/api/v1/message/empty", r -> {
            List<JSONObject> mine = st.of(r.user().uid, FamilyRoutes.mine(store, homeId(r), r.user()).id);
            synchronized (st) {
                st.messages.removeAll(mine);
            }
            return "ok";
        });
        // IAppApi.getMessageUnreadCount(homeId, client): how many of the caller's messages there are unread.
        s.route("/api/v1/message/unread-count", r -> {
            Store.Family f = FamilyRoutes.mine(store, homeId(r), r.user());
            long n = st.of(r.user().uid, f.id).stream().filter(m -> m.getIntValue("status") != 2).count();
            return new JSONObject().fluentPut("homeId", f.id).fluentPut("unreadCount", n);
        });
        // family/approve also answers the join request's message (applyStatus 1 approved, 2 refused).
        BackendServer.Route approve = s.routeOf("/api/v1/family/approve");
        s.route("/api/v1/family/approve", r -> {
            Object out = approve.handle(r);
            synchronized (st) {
                for (JSONObject m : st.messages) if (m.getString("messageId").equals(r.get("messageId"))) m.put("applyStatus", Integer.parseInt(r.need("status")));
            }
            return out;
        });
    }

    /** The request with homeId also under the name familyId, which FamilyRoutes.mine reads. */
    private static BackendServer.Req homeId(BackendServer.Req r) {
        r.params.put("familyId", r.need("homeId"));
        return r;
    }
}
