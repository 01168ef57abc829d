package com.bratador.analysis;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

/**
 * Posts one event: the EventPayloadBuilder query, the stored attributes and the event's own attributes, to the
 * data gateway (startAppUrl) under the POST_NOW policy, zipped when GlobalConfig.encryptEnabled.
 */
public class EventPoster {
    private final Context context;
    private final HashMap<String, String> attributes;

    public EventPoster(Context context) {
        this(context, null);
    }

    public EventPoster(Context context, HashMap<String, String> attributes) {
        this.context = context;
        this.attributes = attributes;
    }

    public void postEvent(PlaybackEvent event) {
        String payload = EventPayloadBuilder.buildQuery(context, event) + AnalysisUtil.getAttributeQueryString()
                + AnalysisUtil.buildQueryString(attributes, true);
        if (TextUtils.isEmpty(payload)) return;
        // The event is posted only under POST_NOW with a network available.
        if (AnalysisUtil.handleReportPolicy(context) == SjkAgent.ReportPolicy.POST_NOW && AnalysisUtil.isNetworkAvailable(context)) {
            HttpResponse response = HttpClient.post(context, GlobalConfig.startAppUrl, payload, GlobalConfig.encryptEnabled);
            // The result is logged under the event name whatever the response.
            AnalysisUtil.logPostResult(event.getEventName(), response);
        } else {
            // Nothing is kept for later; the event is only logged here.
            Logger2.logError(EventPoster.class, "not POST_NOW or Network is not available");
        }
    }
}
