/*
 * Slides a view inside a FrameLayout across its parent by animating its left margin. It starts
 * from minus the view's own width, so the view begins just off the left edge, and runs to the
 * parent's width over 2000 ms, restarting forever. Both widths are read in the constructor, so the
 * views must already be laid out. cancelAnim and startAnim both put the margin back at the start.
 */
package com.gallevex.utils;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 飞机动画管理者
 */
public class FlightAnimManager {
    public View view;
    public ValueAnimator animator;
    public int initValue;

    public FlightAnimManager(final View view, View parent) {
        this.view = view;
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        initValue = -view.getWidth();
        animator = ValueAnimator.ofInt(initValue, parent.getWidth());
        animator.setDuration(2000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                params.leftMargin = (int) animation.getAnimatedValue();
                view.requestLayout();
            }
        });
    }

    /**
     * 停止
     */
    public void cancelAnim() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
            reset();
        }
    }

    /**
     * 复位
     */
    public void reset() {
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        params.leftMargin = initValue;
        view.requestLayout();
    }

    /**
     * 开始、继续
     */
    public void startAnim() {
        if (animator != null && !animator.isRunning()) {
            reset();
            animator.start();
        }
    }
}
