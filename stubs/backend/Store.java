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
        /** The user who switched into this care account (to switch back), and the latest news with its time (s). */
        public String assistUid, event;
        public long eventTime;
        /** A care account's managers per family: familyId to the uids that may sign in as it and edit it. */
        public final Map<String, List<String>> managers = new ConcurrentHashMap<>();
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

    /** A voice chat room; mics holds the uids on its seats in order. */
    public static class Room {
        public final int id;
        public String category, title, uid, coverImg, bgImg, shareUrl;
        public final List<String> mics = java.util.Collections.synchronizedList(new ArrayList<>());

        public Room(int id) { this.id = id; }
    }

    public static class Upload {
        public final String name, type;
        public final byte[] data;

        public Upload(String name, String type, byte[] data) { this.name = name; this.type = type; this.data = data; }
    }

    public final Map<String, User> users = new ConcurrentHashMap<>();
    public final Map<String, Family> families = new ConcurrentHashMap<>();
    public final Map<String, Upload> uploads = new ConcurrentHashMap<>();
    public final Map<Integer, Room> rooms = new ConcurrentHashMap<>();
    /** Voice room categories: id to name. */
    public final Map<String, String> roomCategories = new LinkedHashMap<>();
    /** uid to the uids that user blacked, latest first. */
    public final Map<String, List<String>> blacklists = new ConcurrentHashMap<>();
    /** Sent blessings and urges: familyId, from uid, to uid, text (urges: position). */
    public final List<String[]> blessings = new java.util.concurrent.CopyOnWriteArrayList<>(), urges = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** The camera's beauty presets and Meishe assets {id, name, cover, type, aspectRatio, categoryId, version, packageUrl}. */
    public final List<JSONObject> skinCares = new java.util.concurrent.CopyOnWriteArrayList<>();
    public final List<JSONObject> cameraAssets = new java.util.concurrent.CopyOnWriteArrayList<>();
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

    /** Seeds a family: the first uid is its admin, the others members; it becomes each one's current family. */
    public synchronized Family addFamily(String name, String... uids) {
        Family f = new Family(newId());
        f.name = name;
        for (String uid : uids) {
            f.roles.put(uid, f.roles.isEmpty() ? "2" : "1");
            users.get(uid).homeId = f.id;
        }
        families.put(f.id, f);
        return f;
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

    public List<String> blacklist(String uid) {
        return blacklists.computeIfAbsent(uid, k -> java.util.Collections.synchronizedList(new ArrayList<>()));
    }

    /** Records a user's latest news (shown in the family's recent list). */
    public void news(User u, String event) {
        u.event = event;
        u.eventTime = System.currentTimeMillis() / 1000;
    }

    /** Takes a user out of a family; the current family moves to another of theirs, if any. */
    public void leave(Family f, User u) {
        f.roles.remove(u.uid);
        if (f.id.equals(u.homeId)) {
            List<Family> left = familiesOf(u.uid);
            u.homeId = left.isEmpty() ? null : left.get(0).id;
        }
    }

    public List<Family> familiesOf(String uid) {
        List<Family> list = new ArrayList<>();
        for (Family f : families.values()) if (f.roles.containsKey(uid)) list.add(f);
        list.sort((a, b) -> Integer.compare(Integer.parseInt(a.id), Integer.parseInt(b.id)));
        return list;
    }
}
