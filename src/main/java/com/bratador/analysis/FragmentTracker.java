package com.bratador.analysis;

import android.content.Context;

/**
 * Page tracking behind SjkAgent.onResume/onPause/onFragmentResume/onFragmentPause: a resume makes the page current
 * and posts a "view" event, a pause posts a "leave" event with the time spent on the page.
 */
public class FragmentTracker {
    private final Context context;

    public FragmentTracker(Context context) {
        this.context = context;
    }

    public void onResume(Context ctx) {
        // The page must be made current first, so the view event carries the new page and its
        // start time.
        AnalysisUtil.updateActivityPage(ctx);
        post(ctx, "view", AnalysisUtil.getCurrentActivityPage(), AnalysisUtil.getCurrentActivityPageStartTime());
    }

    public void onPause(Context ctx) {
        // Pause reads the same current page, so it must run before the next resume replaces that
        // page.
        post(ctx, "leave", AnalysisUtil.getCurrentActivityPage(), AnalysisUtil.getCurrentActivityPageStartTime());
    }

    /** The fragment page was made current by SjkAgent.onFragmentResume (AnalysisUtil.setCurrentFragmentPage). */
    public void onFragmentResume(Context ctx) {
        post(ctx, "view", AnalysisUtil.getCurrentFragmentPage(), AnalysisUtil.getCurrentFragmentPageStartTime());
    }

    public void onFragmentPause(Context ctx) {
        post(ctx, "leave", AnalysisUtil.getCurrentFragmentPage(), AnalysisUtil.getCurrentFragmentPageStartTime());
    }

    private void post(Context ctx, String type, String page, long startTime) {
        PageRecord record = new PageRecord();
        record.setPageId(page);
        record.setStartTime(startTime);
        record.setReferrer(AnalysisUtil.getReferPage());
        // Only leave events carry time on the page, e.g. start 10000 and now 25000 give 15000 ms.
        record.setDuration("leave".equals(type) ? System.currentTimeMillis() - startTime : 0L);
        PlaybackEvent event = new PlaybackEvent();
        event.setEventType(type);
        event.setPage(record);
        // When the caller passes null, the constructor's context is used.
        new EventPoster(ctx == null ? context : ctx).postEvent(event);
    }
}
