package com.bratador.analysis;

import android.content.Context;

/**
 * Fetches the click counts of a tag for the bar chart (MarkActivity): POST serverHost/app/tag_chart, data = [{access_time, click}].
 * Status "1001" means the tagging tools are not signed in: the SDK login screen opens.
 */
public class BarChartUploader extends MarkUploader {

    public BarChartUploader(Context context, ResultCallback callback) {
        super(context, callback);
    }

    public void postBarChart(ClickMarkBean bean) {
        // BarChartLogin is passed so that a 1001 reply opens login for this chart request.
        post(bean, "/app/tag_chart", LoginActivity.LoginType.BarChartLogin);
    }
}
