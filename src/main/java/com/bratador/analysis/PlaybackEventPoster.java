/*
 * Sends one playback event to GlobalConfig.startAppUrl immediately. The payload is the event's
 * query string followed by the shared attribute query. The post is made only when the report
 * policy is POST_NOW and the network is available; otherwise the event is logged and not sent.
 */
package com.bratador.analysis;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;

public class PlaybackEventPoster
{
    public static JSONArray pendingEvents = new JSONArray();
    public Context context;

    public PlaybackEventPoster(Context context){
        this.context = context;
    }

    private String buildPayload(PlaybackEvent playbackRecord)
    {
        return EventPayloadBuilder.buildQuery(this.context, playbackRecord) +
                AnalysisUtil.getAttributeQueryString();
    }

    public void postPlaybackEvent(PlaybackEvent playbackRecord){
        Logger2.debug(PlaybackEventPoster.class, "postPlaybackEventInfoKV ");
        String payload = buildPayload(playbackRecord);
        // An empty payload ends the call before any policy or network check.
        if (TextUtils.isEmpty(payload)) return;

        // 判断上传策略
        if (AnalysisUtil.handleReportPolicy(this.context) == SjkAgent.ReportPolicy.POST_NOW
                && AnalysisUtil.isNetworkAvailable(this.context))
        {
            HttpResponse response = HttpClient.post(this.context, "" + GlobalConfig.startAppUrl, payload, GlobalConfig.encryptEnabled);
            AnalysisUtil.logPostResult(playbackRecord.getEventName(), response);
        }
        else
        {
            Logger2.logError(PlaybackEventPoster.class, "postPlaybackEventInfoKV  not POST_NOW or Network is not available");
        }
    }
}
