/*
 * Builds one reusable animation for a focus-rectangle view: a 500 ms overshooting shrink from 1.5
 * times to normal scale, played together with a 1500 ms alpha track that stays opaque and fades to
 * zero at the end. startAnim restarts the set with at most one caller listener; after clear
 * cancels and drops the set, startAnim does nothing.
 */
package com.gallevex.gallery.animator;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.OvershootInterpolator;

public class AutoFocuseAnimatorManager {

    public AnimatorSet animatorSet;

    public AutoFocuseAnimatorManager(final View focuseRectView) {
        animatorSet = new AnimatorSet();
        // Four evenly spaced keyframes split 1500 ms into three 500 ms segments, so the fade runs
        // only from 1000 ms to 1500 ms.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(focuseRectView, "alpha", 1f, 1f, 1f, 0f)
                .setDuration(1500);
        ValueAnimator scaleAnimator = ValueAnimator.ofFloat(1.5f, 1f)
                .setDuration(500);
        scaleAnimator.setInterpolator(new OvershootInterpolator());
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                focuseRectView.setScaleX(value);
                focuseRectView.setScaleY(value);
            }
        });

        animatorSet.playTogether(scaleAnimator, alphaAnimator);
    }

    public void clear() {
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
    }

    public void startAnim(Animator.AnimatorListener listener) {
        if (animatorSet == null)
            return;
        animatorSet.cancel();
        // Listeners from earlier calls are dropped so only the current caller is notified.
        animatorSet.removeAllListeners();
        if (listener != null)
            animatorSet.addListener(listener);

        animatorSet.start();
    }
}
