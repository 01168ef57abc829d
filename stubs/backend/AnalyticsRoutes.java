// Stands in for the analytics SDK's servers (com.bratador.analysis): the data gateway (start-app and event posts,
// A/B test list), online config (with the blacklist flag), UTM, and the tagging tools' API (login, tags, A/B versions).
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPOutputStream;

public class AnalyticsRoutes {
    /** The SDK's host: App gives it to SjkAgent.setBaseUrl as http://sdk.apphost.example/sjk and http://sdk.apphost.example. */
    public static final String HOST = "sdk.apphost.example";

    /** What the analytics servers hold. */
    public static class State {
        /** Every event the data gateway got, as its form fields (a = app key, e = event type, f = page, ...). */
        public final List<Map<String, String>> events = Collections.synchronizedList(new ArrayList<>());
        /** Set by the server's operators: the SDK stops sending once it has read this from the online config. */
        public volatile boolean blacklisted;
        public volatile boolean abtestOn;
        public volatile String utm = "";
        /** Tagging-tool accounts (phone -> password) and the sessions they signed in with. */
        public final Map<String, String> accounts = new ConcurrentHashMap<>();
        final Map<String, String> sessions = new ConcurrentHashMap<>();
        /** Named tags: {name, spot_type_id, real_tag, is_cross_page, url}. */
        public final List<JSONObject> tags = Collections.synchronizedList(new ArrayList<>());
        /** A/B tests by id: {test_id, url, versions: [{version_id, version_name, version_url, version_config}], origin_version}. */
        public final Map<String, JSONObject> tests = new ConcurrentHashMap<>();
        int nextVersion = 1;

        public List<Map<String, String>> events(String type) {
            List<Map<String, String>> out = new ArrayList<>();
            synchronized (events) {
                for (Map<String, String> e : events) if (type.equals(e.get("e"))) out.add(e);
            }
            return out;
        }
    }

    static void register(BackendServer s) {
        State st = s.analytics;
        // data gateway: start-app and event posts (form, gzipped when the SDK zips), answered in kind
        s.route(HOST + "/sjk/dgt.fcgi", r -> {
            st.events.add(form(r));
            return reply(r, "ok");
        });
        // all A/B tests of the app for app users (an event-style form); a JSON array of the tests
        s.route(HOST + "/sjk/ab.fcgi", r -> {
            JSONArray all = new JSONArray();
            all.addAll(st.tests.values());
            return reply(r, all.isEmpty() ? "[]" : all.toJSONString());
        });
        // online config for app_code: blacklist, auto collection, A/B testing on, device fields off
        s.route(HOST + "/sjk/config.fcgi", r -> {
            JSONObject o = new JSONObject();
            o.put("isInBlacklist", status(st.blacklisted));
            o.put("isAutoCollectData", true);
            o.put("abtestInfo", status(st.abtestOn));
            o.put("deviceInfo", status(false));
            return reply(r, o.toJSONString());
        });
        s.route(HOST + "/sjk/apptrack.fcgi", r -> reply(r, st.utm));
        // tagging tools: sign-in (JSON {appKey, tel, password}); the session comes back as data.session_id
        s.route(HOST + "/app/login", r -> {
            JSONObject in = json(r);
            String pw = st.accounts.get(in.getString("tel"));
            if (pw == null || !pw.equals(in.getString("password"))) return php(r, "false", "账号或密码错误", null);
            String id = UUID.randomUUID().toString().replace("-", "");
            st.sessions.put(id, in.getString("tel"));
            JSONObject data = new JSONObject();
            data.put("session_id", id);
            return php(r, "true", "登录成功", data);
        });
        // the named tags, for MarkActivity's "already named" view
        s.route(HOST + "/app/get_configs", r -> {
            JSONObject tags = new JSONObject();
            tags.put("status", "true");
            tags.put("msg", "");
            synchronized (st.tags) {
                tags.put("data", new JSONArray(new ArrayList<Object>(st.tags)));
            }
            JSONObject data = new JSONObject();
            data.put("tags", tags);
            return php(r, "true", "", data);
        });
        s.route(HOST + "/app/save_tag", r -> {
            if (!signedIn(st, r)) return php(r, "1001", "请登录", null);
            JSONObject in = json(r);
            synchronized (st.tags) {
                st.tags.removeIf(t -> t.getString("real_tag").equals(in.getString("real_tag"))
                        && t.getString("is_cross_page").equals(in.getString("is_cross_page")));
                st.tags.add(in);
            }
            return php(r, "true", "保存成功", in);
        });
        // click counts per day of the tag's page, for MarkActivity's bar chart
        s.route(HOST + "/app/tag_chart", r -> {
            if (!signedIn(st, r)) return php(r, "1001", "请登录", null);
            JSONObject in = json(r);
            Map<String, Integer> byDay = new LinkedHashMap<>();
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
            for (Map<String, String> e : st.events("click")) {
                if ("1".equals(in.getString("is_cross_page")) || String.valueOf(in.get("url")).equals(e.get("f")))
                    byDay.merge(day.format(new Date(Long.parseLong(e.getOrDefault("j", "0")))), 1, Integer::sum);
            }
            JSONArray data = new JSONArray();
            for (Map.Entry<String, Integer> d : byDay.entrySet()) {
                JSONObject o = new JSONObject();
                o.put("access_time", d.getKey());
                o.put("click", String.valueOf(d.getValue()));
                data.add(o);
            }
            return php(r, "true", "", data);
        });
        // A/B editing: op = add_version, delete_version, save_versions (JSON with app_id, test_id)
        s.route(HOST + "/app/abtest", r -> {
            if (!signedIn(st, r)) return php(r, "1001", "请登录", null);
            JSONObject in = json(r);
            JSONObject test = st.tests.computeIfAbsent(in.getString("test_id"), id -> newTest(id));
            JSONArray versions = test.getJSONArray("versions");
            String op = r.get("op");
            if ("add_version".equals(op)) {
                JSONObject v = new JSONObject();
                synchronized (st) {
                    v.put("version_id", String.valueOf(st.nextVersion++));
                }
                v.put("version_name", "版本" + (versions.size() + 1));
                v.put("version_url", test.getString("url"));
                v.put("version_config", new JSONArray());
                versions.add(v);
                return php(r, "true", "添加成功", v);
            } else if ("delete_version".equals(op)) {
                boolean removed = versions.removeIf(v -> ((JSONObject) v).getString("version_id").equals(in.getString("version_id")));
                return removed ? php(r, "true", "删除成功", null) : php(r, "false", "版本不存在", null);
            } else if ("save_versions".equals(op)) {
                test.put("url", in.getString("url"));
                test.put("versions", in.getJSONArray("versions"));
                test.put("origin_version", in.getJSONObject("origin_version"));
                return php(r, "true", "保存成功", null);
            }
            throw new BackendServer.ApiError(BackendServer.BAD_REQUEST, "unknown op " + op);
        });
        // one test's content for the editor (url, origin_version, versions); the test's QR link is the key to it
        s.route(HOST + "/app/abtest_get_test", r -> {
            JSONObject test = st.tests.get(json(r).getString("test_id"));
            return test == null ? php(r, "false", "实验不存在", null) : php(r, "true", "", test);
        });
    }

    public static JSONObject newTest(String id) {
        JSONObject t = new JSONObject();
        t.put("test_id", id);
        t.put("url", "");
        t.put("versions", new JSONArray());
        JSONObject origin = new JSONObject();
        origin.put("version_url", "");
        origin.put("version_config", new JSONArray());
        t.put("origin_version", origin);
        return t;
    }

    private static JSONObject status(boolean on) {
        JSONObject o = new JSONObject();
        o.put("status", on);
        return o;
    }

    private static boolean signedIn(State st, BackendServer.Req r) {
        String cookie = r.header("Cookie");
        return cookie != null && cookie.startsWith("ci_session=") && st.sessions.containsKey(cookie.substring(11));
    }

    private static String text(BackendServer.Req r) {
        return new String(r.body, StandardCharsets.UTF_8);
    }

    private static JSONObject json(BackendServer.Req r) {
        JSONObject o = JSON.parseObject(text(r));
        return o == null ? new JSONObject() : o;
    }

    private static Map<String, String> form(BackendServer.Req r) throws UnsupportedEncodingException {
        Map<String, String> m = new LinkedHashMap<>();
        for (String pair : text(r).split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            m.put(i < 0 ? pair : pair.substring(0, i), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return m;
    }

    /** The tagging API's answer {status, msg, data}. */
    private static BackendServer.Raw php(BackendServer.Req r, String status, String msg, Object data) throws IOException {
        JSONObject o = new JSONObject();
        o.put("status", status);
        o.put("msg", msg);
        o.put("data", data == null ? "" : data);
        return reply(r, o.toJSONString());
    }

    /** A plain-text answer, gzipped when the request was (the SDK then unzips the reply). */
    private static BackendServer.Raw reply(BackendServer.Req r, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        if (r.gzipped) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
                gz.write(bytes);
            }
            bytes = out.toByteArray();
        }
        return new BackendServer.Raw("text/plain; charset=utf-8", bytes);
    }
}
