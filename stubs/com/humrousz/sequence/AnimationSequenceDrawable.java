// Stands in for the FrameSequence library (com.humrousz.sequence): a drawable of an animation, drawing its first frame.
package com.humrousz.sequence;

import android.graphics.drawable.BitmapDrawable;

public class AnimationSequenceDrawable extends BitmapDrawable {
    public static final int LOOP_FINITE = 1, LOOP_INF = 2, LOOP_DEFAULT = 3;
    private int loopBehavior = LOOP_DEFAULT;

    public AnimationSequenceDrawable(BaseAnimationSequence sequence) { super(null, sequence.frame); }

    public void setLoopBehavior(int loopBehavior) { this.loopBehavior = loopBehavior; }
}
