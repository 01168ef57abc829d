package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gallevex.testutil.Backend;

import org.junit.Test;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class BackendServerTest {
    private final OkHttpClient http = new OkHttpClient();
    private String token = "";

    private JSONObject post(String path, String... fields) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < fields.length; i += 2) form.add(fields[i], fields[i + 1]);
        Request req = new Request.Builder().url("http://dev.app.apphost.example" + path + "?token=" + token).post(form.build()).build();
        try (Response r = http.newCall(req).execute()) {
            return JSON.parseObject(r.body().string());
        }
    }

    @Test
    public void signInThenCreateAndListFamily() throws Exception {
        String uid = Backend.get().addUser("13800000001", "secret1", "Alice");
        assertEquals(403, post("/api/v1/family/lists").getIntValue("code"));
        assertEquals(BackendServer.WRONG_PASSWORD, post("/api/v1/user/login", "account", "13800000001", "password", "nope").getIntValue("code"));
        JSONObject user = post("/api/v1/user/login", "account", "13800000001", "password", "secret1").getJSONObject("data");
        assertEquals(uid, user.getString("uid"));
        token = user.getString("token");
        assertNotNull(token);
        String familyId = post("/api/v1/family/create", "name", "Home").getJSONObject("data").getString("familyId");
        JSONObject listed = post("/api/v1/family/lists").getJSONArray("data").getJSONObject(0);
        assertEquals(familyId, listed.getString("familyId"));
        assertEquals("Home", listed.getString("familyName"));
    }
}
