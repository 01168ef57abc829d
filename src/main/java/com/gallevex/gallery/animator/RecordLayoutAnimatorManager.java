/*
 * Drives a ring-progress record control through three things: its scale, between 1 and 0.8356, a
 * downward translation of 60 dp, and the ring's percentage. toggleScaleWithTranslate plays scale
 * and translation together to move the control between its rest position and a shrunken lowered
 * one, while scale changes size alone. Both call clearAnimator first so earlier animators are
 * cancelled before new ones start. updateProgress turns a playback position into a percentage and
 * calls the stored ProgressListener once the position reaches the duration; clearProgress zeroes
 * the ring and returns the control to rest if it is lowered.
 */
package com.gallevex.gallery.animator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.animation.OvershootInterpolator;

import com.gallevex.widget.RingProgressView;

public class RecordLayoutAnimatorManager {
    public AnimatorSet animatorSet;
    public final float minScaleValue;
    public final float srcScaleValue;
    public final float translateDistance;
    public ValueAnimator scaleAnimator;
    public ValueAnimator translateAnimator;

    public final RingProgressView recordLayout;

    public RecordLayoutAnimatorManager(Context context, RingProgressView layout) {
        recordLayout = layout;
        // The shrunken scale used while the control is lowered or scaled down.
        minScaleValue = 0.8356f;
        srcScaleValue = 1f;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // 60 dp in pixels; at a density of 2 this is 120 px.
        translateDistance = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, metrics);
        // Sets scale to 1 only; translation keeps whatever the view already has.
        reset();
    }

    private ValueAnimator initScaleAnim(float value, float value2, Animator.AnimatorListener listener) {
        ValueAnimator animator = ValueAnimator.ofFloat(value, value2).setDuration(300);
        // The overshoot briefly carries the scale past its target, below 0.8356 when shrinking or
        // above 1 when growing.
        animator.setInterpolator(new OvershootInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                recordLayout.setScaleX(value);
                recordLayout.setScaleY(value);
            }
        });

        if (listener != null)
            animator.addListener(listener);
        return animator;
    }

    private void reset() {
        recordLayout.setScaleX(srcScaleValue);
        recordLayout.setScaleY(srcScaleValue);
    }

    /**
     * Each animator is cancelled only if running, then dropped, so any later start builds new
     * ones.
     */
    public void clearAnimator() {
        if (animatorSet != null) {
            if (animatorSet.isRunning()) {
                animatorSet.cancel();
            }
            animatorSet = null;
        }
        if (scaleAnimator != null) {
            if (scaleAnimator.isRunning()) {
                scaleAnimator.cancel();
            }
            scaleAnimator = null;
        }
        if (translateAnimator != null) {
            if (translateAnimator.isRunning()) {
                translateAnimator.cancel();
            }
            translateAnimator = null;
        }
    }

    /**
     * Returns true when the control was lowered and a return animation started, and false when it
     * is already at rest with a translation of 0 or less.
     */
    public boolean clearProgress() {
        recordLayout.setProgress(0);
        if (recordLayout.getTranslationY() > 0) {
            toggleScaleWithTranslate(false,null);
            return true;
        }
        return false;
    }

    public ValueAnimator initTranslateAnim(float value, float value2, Animator.AnimatorListener listener) {
        ValueAnimator animator = ValueAnimator.ofFloat(value, value2).setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                recordLayout.setTranslationY(value);
            }
        });

        if (listener != null)
            animator.addListener(listener);
        return animator;
    }

    public ProgressListener progressListener;

    public interface ProgressListener {
        void onComplete();
    }

    /**
     * Replaces the stored listener on each call; if the control is lowered it grows back to full
     * size while staying lowered, with an end callback that takes no action, and returns true.
     */
    public boolean initThenStartProgress(ProgressListener progressListener) {
        this.progressListener = progressListener;
        if (recordLayout.getTranslationY() > 0) {
            scale(true,new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                }
            });
            return true;
        }
        return false;
    }

    public void scale(boolean show, Animator.AnimatorListener listener) {
        clearAnimator();
        // Starting from the current scale means an interrupted animation continues from where it
        // stopped; show grows toward 1, and hiding shrinks toward the minimum.
        if (show)
            scaleAnimator = initScaleAnim(recordLayout.getScaleX(), srcScaleValue, listener);
        else
        scaleAnimator = initScaleAnim(recordLayout.getScaleX(), minScaleValue, listener);
        scaleAnimator.start();

    }

    public void toggleScaleWithTranslate(boolean show, Animator.AnimatorListener listener) {
        clearAnimator();
        animatorSet = new AnimatorSet();
        // Showing lowers and shrinks the control; hiding raises it back to 0 and restores full
        // size.
        if (show) {
            scaleAnimator = initScaleAnim(recordLayout.getScaleX(), minScaleValue, null);
            translateAnimator = initTranslateAnim(recordLayout.getTranslationY(), translateDistance, null);
        } else {
            scaleAnimator = initScaleAnim(recordLayout.getScaleX(), srcScaleValue, null);
            translateAnimator = initTranslateAnim(recordLayout.getTranslationY(), 0, null);
        }

        animatorSet.playTogether(scaleAnimator, translateAnimator);
        if (listener != null)
            animatorSet.addListener(listener);
        animatorSet.start();

    }

    public void updateProgress(long currPosition, long duration) {
        // Needs initThenStartProgress to have stored a listener first; the callback fires on every
        // call at or past the duration, and a duration of 0 with a non-negative position lands
        // here before any division.
        if (currPosition >= duration) {
            progressListener.onComplete();
            return;
        }
        if (recordLayout != null) {
            // Multiplying before dividing keeps integer precision: 1500 of 6000 gives 150000 /
            // 6000 = 25 percent.
            recordLayout.setProgress((int) (currPosition * 100 / (duration)));
        }
    }
}
