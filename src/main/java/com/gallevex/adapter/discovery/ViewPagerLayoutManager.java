/*
 * Lays out a RecyclerView as a linear list and attaches a PagerSnapHelper, so a scroll comes to
 * rest on one item. Both scroll methods save their last delta in drift, so the detach callback can
 * report which way the list was moving. When scrolling goes idle, the snapped view becomes the
 * selected page, and an attach that leaves a single child reports the first layout.
 */
package com.gallevex.adapter.discovery;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A list that pages one full-screen item at a time and tells its listener when the first page is
 * laid out, when a page settles, and when a page leaves the screen.
 */
public class ViewPagerLayoutManager extends LinearLayoutManager {
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private OnViewPagerListener listener;
    /**
     * Holds the sign-bearing delta of the last vertical or horizontal scroll. The detach listener
     * reads it, so it must be set before the superclass scrolls and detaches views.
     */
    private int drift;

    public ViewPagerLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public void setOnViewPagerListener(OnViewPagerListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttachedToWindow(final RecyclerView view) {
        super.onAttachedToWindow(view);
        snapHelper.attachToRecyclerView(view);
        view.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View v) {
                // Fires when this attach leaves exactly one child, which is the case for the first
                // page laid into an empty list. It fires again whenever the child count drops back
                // to one at an attach.
                if (listener != null && getChildCount() == 1) listener.onInitComplete();
            }

            @Override
            public void onChildViewDetachedFromWindow(View v) {
                // Passes drift >= 0 as the direction flag. A drift of 0, before any scroll, falls
                // in the non-negative case.
                if (listener != null) listener.onPageRelease(drift >= 0, getPosition(v));
            }
        });
    }

    @Override
    public void onScrollStateChanged(int state) {
        if (state == RecyclerView.SCROLL_STATE_IDLE && listener != null) {
            View snap = snapHelper.findSnapView(this);
            if (snap != null) {
                int pos = getPosition(snap);
                // The second argument is true only for the last adapter position. For example,
                // with 10 items, pos 9 gives true and pos 8 gives false.
                listener.onPageSelected(pos, pos == getItemCount() - 1);
            }
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        drift = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        drift = dx;
        return super.scrollHorizontallyBy(dx, recycler, state);
    }
}
