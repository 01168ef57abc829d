/*
 * Lays out a RecyclerView linearly and, on smoothScrollToPosition, scrolls so that the target
 * item's center meets the center of the visible area. Each smooth scroll builds a fresh
 * CenterSmoothScroller that takes whatever SmoothScrollListener is set at that moment, so setting
 * the listener later affects only later scrolls. The scroller calls the listener on each
 * fit-distance calculation and uses its own speed per pixel.
 */
package com.gallevex.widget.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

public class CenterLayoutManager extends LinearLayoutManager {

    public SmoothScrollListener smoothScrollListener;

    public CenterLayoutManager(Context context) {
        super(context);
    }

    public CenterLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public CenterLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setSmoothScrollListener(SmoothScrollListener smoothScrollListener) {
        this.smoothScrollListener = smoothScrollListener;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        RecyclerView.SmoothScroller smoothScroller = new CenterSmoothScroller(recyclerView.getContext(), smoothScrollListener);
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    public static class CenterSmoothScroller extends LinearSmoothScroller {

        public SmoothScrollListener smoothScrollListener;

        public CenterSmoothScroller(Context context, SmoothScrollListener smoothScrollListener) {
            super(context);
            this.smoothScrollListener = smoothScrollListener;
        }

        // Distance that puts the center of the view on the center of the box.
        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            if (smoothScrollListener != null) {
                smoothScrollListener.onScroll();
            }
            // Worked example: a box of 0..1000 and a view at 1200..1400 give centers 500 and 1300,
            // so dt is -800 and the view moves 800 pixels toward the start; snapPreference is
            // ignored.
            return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
        }

        @Override
        public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // This is milliseconds per pixel: at 420 dpi it is about 0.71 ms, so a 1000 pixel run
            // takes roughly 714 ms, and raising 300 slows every scroll.
            return 300f / displayMetrics.densityDpi;
        }

    }

    public interface SmoothScrollListener {

        void onScroll();
    }

}
