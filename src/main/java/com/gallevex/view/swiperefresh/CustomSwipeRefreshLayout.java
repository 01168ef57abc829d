/*
 * Records the down point, and once a move runs sideways past the touch slop it stops intercepting
 * for the rest of that gesture, leaving it to the children. setOnRefreshListener keeps its own
 * reference so onTouchEvent can report pull distance and release to a listener of the nested
 * OnRefreshListener. Both methods share startY, so distances count from the last down.
 */
package com.gallevex.view.swiperefresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Pull-to-refresh layout that leaves mostly sideways drags to its children (pagers, horizontal lists).
 * A listener of its own OnRefreshListener also hears how far a pull has gone and when it is let go.
 */
public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {

    private final int touchSlop;
    private float startX, startY;
    private boolean horizontalDrag;
    private SwipeRefreshLayout.OnRefreshListener listener;

    public interface OnRefreshListener extends SwipeRefreshLayout.OnRefreshListener {
        void onPullDown(float distance);

        void onPullUp();
    }

    public CustomSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The device's scaled minimum distance before a move counts as a drag.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                // Reset on every down so each gesture is judged afresh.
                horizontalDrag = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once a gesture is marked sideways it stays so until the next down.
                if (horizontalDrag) return false;
                float dx = Math.abs(ev.getX() - startX), dy = Math.abs(ev.getY() - startY);
                // With slop 8, a move of dx 20, dy 5 is sideways; dx 20, dy 30 is left to the base
                // class.
                if (dx > touchSlop && dx > dy) {
                    horizontalDrag = true;
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        super.setOnRefreshListener(listener);
        // Kept so onTouchEvent can check whether it also implements the extended interface.
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (listener instanceof OnRefreshListener) {
            int action = ev.getActionMasked();
            // A down at y 100 and a move at y 250 reports 150; moving above the start gives
            // negative values.
            if (action == MotionEvent.ACTION_MOVE) ((OnRefreshListener) listener).onPullDown(ev.getY() - startY);
            else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) ((OnRefreshListener) listener).onPullUp();
        }
        return super.onTouchEvent(ev);
    }
}
