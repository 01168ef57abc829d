/*
 * Sends a crash event to the start-app URL, with a payload made of the EventPayloadBuilder query
 * followed by the stored custom attributes. It posts only when the report policy is POST_NOW and a
 * network is available; otherwise the crash is logged and dropped, not queued.
 */
package com.bratador.analysis;

import android.content.Context;
import android.text.TextUtils;

public class CrashReporter {
  public Context context;

  public CrashReporter(Context context) {

    this.context = context;
  }

  private String buildCrashInfo(PlaybackEvent promotionEvent) {
    return new StringBuilder().append(EventPayloadBuilder.buildQuery(context, promotionEvent)).append(AnalysisUtil.getAttributeQueryString()).toString();
  }

  /**
   * 上传异常信息至服务器
   *
   * @param promotionEvent promotionEvent
   */
  public void postCrashInfo(PlaybackEvent promotionEvent) {
    Logger2.debug(CrashReporter.class, "postCrashInfoKv ");
    promotionEvent.setEventType("error");
    String data = buildCrashInfo(promotionEvent);

    if (TextUtils.isEmpty(data)) {
      return;
    }

    // handleReportPolicy also applies the stored policy as it reads it.
    if (AnalysisUtil.handleReportPolicy(context) == SjkAgent.ReportPolicy.POST_NOW
        && AnalysisUtil.isNetworkAvailable(context)) {
      HttpResponse response = HttpClient.post(context, "" + GlobalConfig.startAppUrl, data, GlobalConfig.encryptEnabled);
      AnalysisUtil.logPostResult(promotionEvent.getEventName(), response);
    } else {
      Logger2.logError(CrashReporter.class, "not POST_NOW or Network is not available");
    }
  }
}
