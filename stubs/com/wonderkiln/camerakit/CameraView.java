// Stand-in for CameraKit's CameraView (camera device, not on Maven Central): no camera; a capture hands back a frame filled grey.
package com.wonderkiln.camerakit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CameraView extends FrameLayout {
    private boolean started;
    private int facing;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignored in this stub; CameraKit's own CameraView applies zoom, crop and flash settings.
     */
    public void setZoom(float zoom) {
    }

    public void setCropOutput(boolean cropOutput) {
    }

    public void setFlash(int flash) {
    }

    public void setFacing(int facing) {
        this.facing = facing;
    }

    public boolean isFacingFront() {
        return facing == 1;
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    /** The stand-in frame, the size of the view (640x480 before layout), handed to the callback. */
    public void captureImage(CameraKitEventCallback<CameraKitImage> callback) {
        Bitmap frame = Bitmap.createBitmap(Math.max(getWidth(), 480), Math.max(getHeight(), 640), Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.GRAY);
        callback.callback(new CameraKitImage(frame));
    }
}
