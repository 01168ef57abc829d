// Stands in for WeChat's web API (https://api.weixin.qq.com, a sign-in service, reached through the proxy's CONNECT
// over BackendServer's TLS): a code WeChat's client handed to the app buys an openid and access token once;
// sns/userinfo answers that user's nickname and avatar. Also the backend's WeChat sign-in (user/login, loginType 1).
package backend;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class WeChatRoutes {
    public static class State {
        /** Codes WeChat's client handed out (code to openid), tokens issued (token to openid), users' nicknames by openid. */
        final Map<String, String> codes = new ConcurrentHashMap<>(), tokens = new ConcurrentHashMap<>(), nicknames = new ConcurrentHashMap<>();

        /** WeChat's client signs its user in: the code it hands to the app. */
        public String issue(String code, String openid, String nickname) {
            codes.put(code, openid);
            nicknames.put(openid, nickname);
            return code;
        }
    }

    static void register(BackendServer s) {
        // This stub ignores appid, secret and grant_type, unlike WeChat, which checks them.
        s.route("api.weixin.qq.com/sns/oauth2/access_token", r -> {
            String openid = s.weChat.codes.remove(String.valueOf(r.get("code")));
            if (openid == null) return answer(new JSONObject().fluentPut("errcode", 40029).fluentPut("errmsg", "invalid code"));
            String token = UUID.randomUUID().toString();
            // Tokens here never expire, unlike WeChat's, which lapse after the 7200 seconds
            // answered.
            s.weChat.tokens.put(token, openid);
            return answer(new JSONObject().fluentPut("access_token", token).fluentPut("expires_in", 7200).fluentPut("openid", openid)
                    .fluentPut("refresh_token", UUID.randomUUID().toString()).fluentPut("scope", "snsapi_userinfo"));
        });
        s.route("api.weixin.qq.com/sns/userinfo", r -> {
            String openid = s.weChat.tokens.get(String.valueOf(r.get("access_token")));
            if (openid == null || !openid.equals(r.get("openid")))
                return answer(new JSONObject().fluentPut("errcode", 40001).fluentPut("errmsg", "invalid credential"));
            return answer(new JSONObject().fluentPut("openid", openid).fluentPut("nickname", s.weChat.nicknames.get(openid))
                    .fluentPut("sex", 0).fluentPut("headimgurl", ""));
        });
    }

    /** user/login with loginType 1: the user of the openid (account) with a token WeChat issued for it (password), registered on first sign-in. */
    static Store.User user(BackendServer s, BackendServer.Req r) {
        String openid = r.need("account");
        if (!openid.equals(s.weChat.tokens.get(String.valueOf(r.get("password")))))
            throw new BackendServer.ApiError(BackendServer.WRONG_PASSWORD, "微信授权失败");
        Store.User u = s.store.byAccount(openid);
        return u != null ? u : s.store.addUser(openid, UUID.randomUUID().toString(), s.weChat.nicknames.get(openid));
    }

    private static BackendServer.Raw answer(JSONObject o) {
        return new BackendServer.Raw("application/json; charset=utf-8", o.toJSONString().getBytes(StandardCharsets.UTF_8));
    }
}
