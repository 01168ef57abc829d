// Stands in for the FrameSequence library (com.humrousz.sequence, JitPack only): a factory that decodes an animated image stream.
package com.humrousz.sequence;

import android.graphics.BitmapFactory;

import java.io.InputStream;

public class BaseSequenceFactory {
    /** Decodes the stream's first frame (the stand-in does not animate). */
    public BaseAnimationSequence createSequence(InputStream in) {
        return new BaseAnimationSequence(BitmapFactory.decodeStream(in));
    }
}
