/*
 * Sends a tag's name, type, real tag, cross-page flag and url, with the app key, as a JSON body to
 * a server path, and reports the outcome through ResultCallback. BarChartUploader reuses post with
 * its own path and login type.
 */
package com.bratador.analysis;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Saves a named tag (MarkActivity) on the server: POST serverHost/app/save_tag.
 * Status "1001" means the tagging tools are not signed in: the SDK login screen opens.
 */
public class MarkUploader {
    private final Context context;
    private final ResultCallback callback;

    public MarkUploader(Context context, ResultCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void postMark(ClickMarkBean bean) {
        post(bean, "/app/save_tag", LoginActivity.LoginType.UploadLogin);
    }

    /**
     * This method is package-private so that subclasses in this package can pick the path and the
     * login screen type.
     */
    void post(ClickMarkBean bean, String path, LoginActivity.LoginType loginType) {
        // When offline it returns without calling the callback at all.
        if (!AnalysisUtil.isNetworkAvailable(context)) return;
        JSONObject json = new JSONObject();
        try {
            json.put("appKey", AppInfo.getAppKey());
            json.put("name", bean.getTagName());
            json.put("spot_type_id", bean.getTagType());
            json.put("real_tag", bean.getTag());
            json.put("is_cross_page", bean.getCrossPage());
            json.put("url", bean.getUrl());
        } catch (JSONException e) {
            callback.onFailure(e.toString());
            return;
        }
        HttpResponse response = HttpClient.postPhp(GlobalConfig.serverHost + path, json.toString(), GlobalConfig.encryptEnabled);
        // A null response or a non-200 status both give the same fixed failure message.
        if (response == null || !response.isSuccess()) {
            callback.onFailure("请求服务器失败!");
            return;
        }
        ServerResult result = AnalysisUtil.parseResult(response.getMsg());
        // Status is compared as a string. "1001" opens the login screen of the given type and is
        // still reported as a failure.
        if ("true".equals(result.getStatus())) {
            callback.onSuccess(result.getMsg(), result.getData());
        } else {
            if ("1001".equals(result.getStatus())) LoginActivity.start(context, loginType);
            callback.onFailure(result.getMsg());
        }
    }
}
