// Stand-in for SVGAPlayer's SVGAVideoEntity: the parsed animation, held as one still frame and its size.
package com.opensource.svgaplayer;

import android.graphics.Bitmap;

import com.opensource.svgaplayer.utils.SVGARect;

public class SVGAVideoEntity {
    public final Bitmap frame;

    public SVGAVideoEntity(Bitmap frame) {
        this.frame = frame;
    }

    public SVGARect getVideoSize() {
        return new SVGARect(0, 0, frame.getWidth(), frame.getHeight());
    }
}
