package com.bratador.analysis;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the click counts of a tag for the bar chart (MarkActivity): POST serverHost/app/tag_chart, data = [{access_time, click}].
 * Status "1001" means the tagging tools are not signed in: the SDK login screen opens.
 */
public class BarChartUploader {
    private final Context context;
    private final ResultCallback callback;

    public BarChartUploader(Context context, ResultCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void postBarChart(ClickMarkBean bean) {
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
        HttpResponse response = HttpClient.postPhp(GlobalConfig.serverHost + "/app/tag_chart", json.toString(), GlobalConfig.encryptEnabled);
        if (response == null || !response.isSuccess()) {
            callback.onFailure("请求服务器失败!");
            return;
        }
        ServerResult result = AnalysisUtil.parseResult(response.getMsg());
        if ("true".equals(result.getStatus())) {
            callback.onSuccess(result.getMsg(), result.getData());
        } else {
            if ("1001".equals(result.getStatus())) LoginActivity.start(context, LoginActivity.LoginType.BarChartLogin);
            callback.onFailure(result.getMsg());
        }
    }
}
