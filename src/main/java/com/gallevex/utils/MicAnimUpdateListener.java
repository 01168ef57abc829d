/*
 * Sets each animated int from startMicAnim as the record button's width. This needs the manager's
 * recordVoiceLl to be set and its layout params to be RelativeLayout params.
 */
package com.gallevex.utils;

import android.animation.ValueAnimator;
import android.widget.RelativeLayout;

public class MicAnimUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final DiscoveryCommentInputManager manager;

    public MicAnimUpdateListener(DiscoveryCommentInputManager manager){
        this.manager = manager;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) manager.recordVoiceLl.getLayoutParams();
        layoutParams.width = (Integer) animation.getAnimatedValue();
        manager.recordVoiceLl.setLayoutParams(layoutParams);
    }
}
