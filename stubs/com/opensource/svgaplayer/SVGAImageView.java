// Stand-in for SVGAPlayer's SVGAImageView: shows the still frame; a play of `loops` rounds (one second each)
// ends with the callback's onFinished, loops 0 plays until stopped.
package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    public enum FillMode { Backward, Forward }

    private boolean animating;
    private int loops;
    private SVGACallback callback;
    private final Runnable finish = () -> {
        animating = false;
        if (callback != null) callback.onFinished();
    };

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAnimation() {
        animating = true;
        removeCallbacks(finish);
        if (loops > 0) postDelayed(finish, 1000L * loops);
    }

    public void stopAnimation() {
        animating = false;
        removeCallbacks(finish);
    }

    public boolean isAnimating() {
        return animating;
    }

    public void setLoops(int loops) {
        this.loops = loops;
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    /**
     * Ignored in this stub, while in SVGAPlayer the fill mode picks whether the first or last
     * frame stays shown once the animation ends.
     */
    public void setFillMode(FillMode fillMode) {
    }

    public void setClearsAfterStop(boolean clearsAfterStop) {
    }
}
