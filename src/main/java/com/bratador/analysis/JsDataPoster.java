package com.bratador.analysis;

import android.content.Context;

import java.util.HashMap;

/**
 * Posts an event that a web page sent through the "SjkMobile" bridge: its key/value map overrides the built query.
 */
public class JsDataPoster {
    private final Context context;

    public JsDataPoster(Context context) {
        this.context = context;
    }

    public void postJsData(HashMap<String, String> jsData) {
        // The attribute query string is appended after the query that the page's map has
        // overridden.
        String payload = EventPayloadBuilder.buildQuery(context, jsData) + AnalysisUtil.getAttributeQueryString();
        // Posts only when the policy is POST_NOW and a network is up; otherwise this method sends
        // nothing.
        if (AnalysisUtil.handleReportPolicy(context) == SjkAgent.ReportPolicy.POST_NOW && AnalysisUtil.isNetworkAvailable(context)) {
            AnalysisUtil.logPostResult("js", HttpClient.post(context, GlobalConfig.startAppUrl, payload, GlobalConfig.encryptEnabled));
        }
    }
}
