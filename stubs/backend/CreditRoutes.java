// Stands in for the app's backend: credits (points tasks and rewards, goods, score records).
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CreditRoutes {
    /** Task id, name, points; ids 1 (novice: once ever) and 2-8 (daily: once a day), as CreditActivity knows them. */
    static final String[][] NOVICE = {{"1", "完善个人资料", "20"}}, DAILY = {{"2", "每日签到", "10"}, {"3", "邀请家人", "50"},
            {"4", "发布照片", "10"}, {"5", "点赞", "5"}, {"6", "评论", "5"}, {"7", "整理相册", "10"}, {"8", "看视频", "10"}};
    static final String SHOP = "http://shop.apphost.example/";

    /** One user's credits: points, each task's last record, and score records (newest first). */
    public static class Account {
        public int integral;
        final Map<String, Task> tasks = new ConcurrentHashMap<>();
        public final List<JSONObject> records = new ArrayList<>();
    }

    static class Task {
        final String recordId, taskId; final int points; final LocalDate day; String status = "1";
        Task(String recordId, String taskId, int points) { this.recordId = recordId; this.taskId = taskId; this.points = points; day = LocalDate.now(); }
    }

    public static class State {
        final Map<String, Account> accounts = new ConcurrentHashMap<>();

        public Account of(String uid) { return accounts.computeIfAbsent(uid, k -> new Account()); }

        /** Adds a score record: type 1 income, 2 expense (points spent in the shop). */
        public synchronized void record(String uid, int type, int points, String remark, String url) {
            Account a = of(uid);
            a.integral += type == 1 ? points : -points;
            JSONObject o = new JSONObject();
            o.put("type", type);
            o.put("integral", (type == 1 ? "+" : "-") + points);
            o.put("operatingTime", System.currentTimeMillis() / 1000);
            o.put("remark", remark);
            o.put("status", 1);
            o.put("url", url);
            a.records.add(0, o);
        }
    }

    static void register(BackendServer s) {
        State st = s.credit;
        // IAppApi.getCreditInfo: points, tasks with today's status, goods, shop and rules pages.
        s.route("/api/v2/integral/tasks", r -> {
            Account a = st.of(r.user().uid);
            JSONObject o = new JSONObject();
            o.put("userIntegral", String.valueOf(a.integral));
            o.put("shopUrl", SHOP);
            o.put("rulesUrl", SHOP + "rules");
            o.put("noviceTask", tasks(a, NOVICE));
            o.put("dailyTask", tasks(a, DAILY));
            JSONArray goods = new JSONArray();
            for (String[] g : new String[][]{{"1", "相框", "500"}, {"2", "台历", "800"}}) {
                JSONObject e = new JSONObject();
                e.put("name", g[1]);
                e.put("integral", g[2]);
                e.put("img", "");
                e.put("url", SHOP + "goods/" + g[0]);
                goods.add(e);
            }
            o.put("goods", goods);
            return o;
        });
        // IAppApi.getPerformTask(taskId): a task done in its period waits for its reward to be received.
        s.route("/api/v2/integral/perform-task", r -> {
            Account a = st.of(r.user().uid);
            String id = r.need("taskId");
            String[] t = find(id);
            if (t == null) throw new BackendServer.ApiError(BackendServer.BAD_REQUEST, "任务不存在");
            synchronized (st) {
                if (status(a, id) != 0) throw new BackendServer.ApiError(BackendServer.BAD_REQUEST, "任务已完成");
                a.tasks.put(id, new Task(s.store.newId(), id, Integer.parseInt(t[2])));
            }
            return a.tasks.get(id).recordId;
        });
        // IAppApi.getTaskStatus(taskId): {"status": 0 not done, 1 reward waiting, 2 done}.
        s.route("/api/v2/integral/task-status", r -> new JSONObject().fluentPut("status", status(st.of(r.user().uid), r.need("taskId"))));
        // IAppApi.getReceiveTask(recordId): the task's points join the user's and an income record is kept.
        s.route("/api/v2/integral/receive-task-rewards", r -> {
            String uid = r.user().uid, id = r.need("recordId");
            synchronized (st) {
                for (Task t : st.of(uid).tasks.values()) {
                    if (!t.recordId.equals(id) || !"1".equals(t.status)) continue;
                    t.status = "2";
                    st.record(uid, 1, t.points, find(t.taskId)[1], "");
                    return id;
                }
            }
            throw new BackendServer.ApiError(BackendServer.BAD_REQUEST, "奖励不存在或已领取");
        });
        // MyScoreApi.fetchScoreRecord(type, page, pageSize): the user's records of that type, newest first.
        s.route("/api/v2/integral/records", r -> {
            String type = r.need("type");
            int page = Integer.parseInt(r.need("page")), size = Integer.parseInt(r.need("pageSize"));
            JSONArray list = new JSONArray();
            synchronized (st) {
                for (JSONObject o : st.of(r.user().uid).records) if (type.equals(o.getString("type"))) list.add(o);
            }
            int from = Math.min((page - 1) * size, list.size());
            return new JSONArray(list.subList(from, Math.min(from + size, list.size())));
        });
    }

    static String[] find(String id) {
        for (String[][] g : new String[][][]{NOVICE, DAILY}) for (String[] t : g) if (t[0].equals(id)) return t;
        return null;
    }

    /** A novice task stays done; a daily one starts again each day. */
    public static int status(Account a, String id) {
        Task t = a.tasks.get(id);
        if (t == null || (!"1".equals(id) && !t.day.equals(LocalDate.now()))) return 0;
        return "1".equals(t.status) ? 1 : 2;
    }

    static JSONArray tasks(Account a, String[][] list) {
        JSONArray out = new JSONArray();
        for (String[] t : list) {
            JSONObject e = new JSONObject();
            int status = status(a, t[0]);
            e.put("taskId", t[0]);
            e.put("name", t[1]);
            e.put("integral", t[2]);
            e.put("img", "");
            e.put("status", String.valueOf(status));
            e.put("recordId", status == 0 ? "" : a.tasks.get(t[0]).recordId);
            out.add(e);
        }
        return out;
    }
}
