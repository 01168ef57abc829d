// Stand-in for the Meishe SDK's NvsVideoFrameRetriever: reads the frame back from a clip the stand-in engine recorded.
package com.meicam.sdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class NvsVideoFrameRetriever {
    private final String path;

    NvsVideoFrameRetriever(String path) {
        this.path = path;
    }

    /** The stand-in's clips hold one still frame (the camera stand-in's picture), so every time gives it, scaled to the height. */
    public Bitmap getFrameAtTimeWithCustomVideoFrameHeight(long time, int height) {
        Bitmap frame = BitmapFactory.decodeFile(path);
        if (frame == null || height <= 0) return frame;
        return Bitmap.createScaledBitmap(frame, Math.max(1, frame.getWidth() * height / frame.getHeight()), height, true);
    }

    public void release() {
    }
}
