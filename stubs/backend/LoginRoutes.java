// Stands in for the app's backend: sign-in and user endpoints (HttpLoginPostAPI, IAppApi.getUserInfo, getMyValue).
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.UUID;

public class LoginRoutes {
    static final String[] EDITABLE = {"nickname", "avatar", "birthday", "lunarBirthday", "gender", "bgimg", "phone", "lifeShowName"};

    static void register(BackendServer s) {
        Store store = s.store;
        // HttpLoginPostAPI.login: password sign-in, or WeChat's (loginType 1, WeChatRoutes.user); a new token replaces the old one.
        s.route("/api/v1/user/login", r -> {
            Store.User u = "1".equals(r.get("loginType")) ? WeChatRoutes.user(s, r) : store.byAccount(r.need("account"));
            if (u == null || !"1".equals(r.get("loginType")) && !u.password.equals(r.get("password")))
                throw new BackendServer.ApiError(BackendServer.WRONG_PASSWORD, "账号或密码错误");
            u.token = UUID.randomUUID().toString().replace("-", "");
            return userInfo(store, u, true);
        });
        // UserAgreementActivity's pages on the H5 host: the user agreement and the privacy policy.
        s.route("/agreement", r -> page("用户协议", "使用本应用即表示您同意本协议。"));
        s.route("/privacy", r -> page("隐私政策", "我们只为提供服务而使用您的信息。"));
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

    static BackendServer.Raw page(String title, String line) {
        return new BackendServer.Raw("text/html; charset=utf-8", ("<html><head><title>" + title + "</title></head><body><h1>" + title
                + "</h1><p>" + line + "</p></body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8));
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
