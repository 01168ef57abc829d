// Stands in for the app's backend: the in-memory data of the backend stand-in (users, families, uploads).
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class Store {
    public static class User {
        public final String uid, account;
        public String password, token, homeId;
        /** Profile fields under the names the app's UserInfoBean reads (nickname, avatar, gender, bgimg, ...). */
        public final JSONObject profile = new JSONObject();

        User(String uid, String account) { this.uid = uid; this.account = account; }
    }

    public static class Family {
        public final String id;
        public String name, cover;
        /** Members in joining order: uid to role ("2" admin, "1" member, as the app reads roles). */
        public final Map<String, String> roles = new LinkedHashMap<>();

        Family(String id) { this.id = id; }
    }

    public static class Upload {
        public final String name, type;
        public final byte[] data;

        public Upload(String name, String type, byte[] data) { this.name = name; this.type = type; this.data = data; }
    }

    public final Map<String, User> users = new ConcurrentHashMap<>();
    public final Map<String, Family> families = new ConcurrentHashMap<>();
    public final Map<String, Upload> uploads = new ConcurrentHashMap<>();
    /** Family-book drafts (status 0) and letters (status 1) by id, under the names BookEntity reads. */
    public final Map<Integer, JSONObject> books = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger(10000);

    public String newId() { return String.valueOf(ids.incrementAndGet()); }

    public synchronized User addUser(String account, String password, String name) {
        if (byAccount(account) != null) throw new BackendServer.ApiError(BackendServer.BAD_REQUEST, "账号已存在");
        User u = new User(newId(), account);
        u.password = password;
        u.profile.put("nickname", name);
        u.profile.put("phone", account);
        u.profile.put("avatar", "");
        u.profile.put("gender", "0");
        u.profile.put("accountType", "1");
        u.profile.put("isEditLifeShowName", false);
        users.put(u.uid, u);
        return u;
    }

    public User byAccount(String account) {
        for (User u : users.values()) if (u.account.equals(account)) return u;
        return null;
    }

    public User byToken(String token) {
        if (token == null || token.isEmpty()) return null;
        for (User u : users.values()) if (token.equals(u.token)) return u;
        return null;
    }

    public List<Family> familiesOf(String uid) {
        List<Family> list = new ArrayList<>();
        for (Family f : families.values()) if (f.roles.containsKey(uid)) list.add(f);
        list.sort((a, b) -> Integer.compare(Integer.parseInt(a.id), Integer.parseInt(b.id)));
        return list;
    }
}
