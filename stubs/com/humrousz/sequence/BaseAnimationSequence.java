// Stands in for the FrameSequence library (com.humrousz.sequence): a decoded animation, here its first frame.
package com.humrousz.sequence;

import android.graphics.Bitmap;

public class BaseAnimationSequence {
    final Bitmap frame;

    BaseAnimationSequence(Bitmap frame) { this.frame = frame; }
}
