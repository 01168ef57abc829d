/*
 * Wraps a ViewPager in a FrameLayout and advances it with a Runnable that posts itself again
 * through this view. Every post goes through schedule(), which removes the pending one first, so
 * at most one advance is queued. It posts only while autoPlay is on and the view is attached. A
 * touch-down cancels the advance, a release or cancel schedules it again, and detaching cancels
 * it.
 */
package com.gallevex.widget.viewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Banner pager: with auto play on it turns to the next page every 3 seconds (wrapping to the first) while
 * shown and not touched.
 */
public class AutoScrollViewPager extends FrameLayout {

    private static final long INTERVAL = 3000;
    private final ViewPager viewPager;
    private boolean autoPlay;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = viewPager.getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                // The modulo wraps from the last page to the first; with 4 pages, page 3 goes to
                // 0.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % adapter.getCount());
            }
            // It reschedules even with fewer than two pages, so an adapter set later starts
            // turning without another call.
            schedule();
        }
    };

    public AutoScrollViewPager(Context context) {
        this(context, null);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setAdapter(PagerAdapter adapter) {
        viewPager.setAdapter(adapter);
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        schedule();
    }

    private void schedule() {
        removeCallbacks(next);
        // Before attachment nothing is posted; onAttachedToWindow calls schedule again.
        if (autoPlay && isAttachedToWindow()) postDelayed(next, INTERVAL);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // Touches are watched here, before the child pager handles them, so the timer pauses for
        // the whole touch, swipes included.
        if (action == MotionEvent.ACTION_DOWN) removeCallbacks(next);
        else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) schedule();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
