// Stands in for the app's backend: sign-in and user endpoints (HttpLoginPostAPI, IAppApi.getUserInfo, getMyValue).
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.UUID;

public class LoginRoutes {
    static final String[] EDITABLE = {"nickname", "avatar", "birthday", "lunarBirthday", "gender", "bgimg", "phone", "lifeShowName"};

    static void register(BackendServer s) {
        Store store = s.store;
        // HttpLoginPostAPI.login: password sign-in; a new token replaces the old one.
        s.route("/api/v1/user/login", r -> {
            Store.User u = store.byAccount(r.need("account"));
            if (u == null || !u.password.equals(r.get("password")))
                throw new BackendServer.ApiError(BackendServer.WRONG_PASSWORD, "账号或密码错误");
            u.token = UUID.randomUUID().toString().replace("-", "");
            return userInfo(store, u, true);
        });
        // HttpLoginPostAPI.editUserInfo: the fields sent are stored; the others stay.
        s.route("/api/v1/user/edit", r -> {
            Store.User u = r.user();
            for (String k : EDITABLE) if (r.get(k) != null) u.profile.put(k, r.get(k));
            if (r.get("lifeShowName") != null) u.profile.put("isEditLifeShowName", true);
            return "ok";
        });
        // IAppApi.getUserInfo(uid): a user's info (the caller's own when no uid field is sent).
        s.route("/api/v1/member/info", r -> {
            r.user();
            Store.User u = store.users.get(r.need("uid"));
            if (u == null) throw new BackendServer.ApiError(BackendServer.BAD_REQUEST, "用户不存在");
            return userInfo(store, u, false);
        });
        // IAppApi.getMyValue: the caller's counts: whom they follow, their fans, their points.
        s.route("/api/v2/my/home", r -> {
            Store.User u = r.user();
            long fans = s.discovery.follows.values().stream().filter(f -> f.contains(u.uid)).count();
            return new JSONObject().fluentPut("following", s.discovery.follows.getOrDefault(u.uid, java.util.Set.of()).size())
                    .fluentPut("followers", fans).fluentPut("integral", s.credit.of(u.uid).integral);
        });
    }

    /** A user as LoginResponseBean / UserInfoBean read it, with the current family (homeId) when there is one. */
    static JSONObject userInfo(Store store, Store.User u, boolean withToken) {
        JSONObject o = new JSONObject(u.profile);
        o.put("uid", u.uid);
        o.put("account", u.account);
        if (withToken) o.put("token", u.token);
        Store.Family f = u.homeId == null ? null : store.families.get(u.homeId);
        o.put("hasFamily", f != null);
        if (f != null) {
            o.put("homeId", f.id);
            o.put("familyName", f.name);
            o.put("role", f.roles.get(u.uid));
            o.put("familyUserNum", f.roles.size());
        }
        return o;
    }
}
