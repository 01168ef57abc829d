/*
 * Reports an app start by building a signed query for an event of type "startapp" and posting it
 * to GlobalConfig.startAppUrl. The post is made only when the report policy is POST_NOW and the
 * network is available; otherwise the miss is logged and nothing is queued here.
 */
package com.bratador.analysis;

import android.content.Context;
import android.text.TextUtils;

import com.bratador.analysis.SjkAgent.ReportPolicy;

public class StartAppReporter {
    public Context context; // 上下文

    /**
     * 构造函数
     */
    public StartAppReporter(Context context) {
        this.context = context;
    }


    /**
     * 构造初始化参数
     */
    private String buildSignedParams(PlaybackEvent playbackEvent) {
        return EventPayloadBuilder.buildQuery(context, playbackEvent) + AnalysisUtil.getAttributeQueryString();
    }

    /**
     * Post启动app
     */
    public void postStartAppData() {
        Logger2.debug(StartAppReporter.class, "postStartAppDataKv ");
        PlaybackEvent playbackEvent = new PlaybackEvent();
        playbackEvent.setEventType("startapp");
        String content = buildSignedParams(playbackEvent);

        // An empty query means there is nothing to send, so the method returns before the policy
        // and network checks.
        if (TextUtils.isEmpty(content)) {
            return;
        }

        ReportPolicy policy = AnalysisUtil.handleReportPolicy(context);
        if (policy == SjkAgent.ReportPolicy.POST_NOW && AnalysisUtil.isNetworkAvailable(context)) {
            HttpResponse response = HttpClient.post(context, GlobalConfig.startAppUrl + "", content,GlobalConfig.encryptEnabled);
            // The result is only logged; a failed post is not retried here.
            AnalysisUtil.logPostResult(playbackEvent.getEventType(), response);

        } else {
            Logger2.logError(StartAppReporter.class, "not POST_NOW or Network is not available");
        }
    }
}
