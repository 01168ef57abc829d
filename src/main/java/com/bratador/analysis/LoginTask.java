/*
 * Posts the app key, phone number and password to the server's /app/login endpoint and reports the
 * outcome through a ResultCallback. On a "true" status, the session_id from the data is stored in
 * ConfigStore as the login token, and dispatchPair receives the message and data. Any other status
 * sends the server's message to dispatchText. No network, or an unsuccessful response, sends a
 * fixed failure text instead.
 */
package com.bratador.analysis;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginTask
{
    public Context context;
    public ResultCallback callback;
    public String tel;
    public String password;

    public LoginTask(Context context, String tel, String password, ResultCallback callback)
    {
        this.context = context;
        this.tel = tel;
        this.password = password;
        this.callback = callback;
    }

    public void login()
    {
        Logger2.debug(SjkAgent.class, "Call postLogin");

        // With no network it reports the failure through the callback.
        if (AnalysisUtil.isNetworkAvailable(context))
        {
            JSONObject json = null;
            try {
                json = buildLoginParams();
            } catch (JSONException e) {
                Logger2.logError(ConfigUpdater.class, e.toString());
            }
            // Whether the body is encrypted follows GlobalConfig.encryptEnabled.
            HttpResponse response = HttpClient.postPhp(GlobalConfig.serverHost + "/app/login", json.toString(), GlobalConfig.encryptEnabled);

            try {
                if (response != null && response.isSuccess())
                {
                    ServerResult result = AnalysisUtil.parseResult(response.getMsg());

                    String status = result.getStatus();
                    String msg = result.getMsg();
                    String data = result.getData();

                    if ("true".equals(status)) {
                        // Stored as "ci_session=" plus the id, the form of a cookie pair. The
                        // token is saved before dispatchPair runs, so the callback can already
                        // read it.
                        String sessionId = new JSONObject(data).getString("session_id");
                        ConfigStore.getInstance().putString(ConfigStore.ConfigKey.LOGIN_TOKEN, "ci_session=" + sessionId);
                        callback.dispatchPair(msg, data);
                    } else {
                        callback.dispatchText(msg);
                    }
                }
                else
                {
                    callback.dispatchText("请求服务器失败!");
                }
            }catch (Exception e){
                Logger2.logError(ConfigUpdater.class, e.toString());
            }
        }
        else
        {
            callback.dispatchText("请求服务器失败!");
        }
    }

    public JSONObject buildLoginParams() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("appKey", AppInfo.getAppKey());
        json.put("tel", tel);
        json.put("password", password);
        return json;
    }
}
