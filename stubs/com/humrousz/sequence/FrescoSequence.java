// Stands in for the FrameSequence library (com.humrousz.sequence): the decoder factory by image type.
package com.humrousz.sequence;

public class FrescoSequence {
    public static final int WEBP = 1, GIF = 2;

    public static BaseSequenceFactory getSequenceFactory(int type) { return new BaseSequenceFactory(); }
}
