/*
 * Camera overlay bar that inflates two buttons and routes their clicks. Capture looks up the
 * screen's CameraView at click time, asks it for a picture and hands the result to the capture
 * listener; back reports onBack(true). The host sets the listeners, and destroy() drops them so
 * that late camera results go nowhere.
 */
package com.gallevex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.gallevex.R;
import com.wonderkiln.camerakit.CameraView;
import com.wonderkiln.camerakit.CameraKitImage;

/**
 * The buttons over the camera (R.id.cameraView on the same screen): capture hands the shot to the
 * capture listener; after a shot, confirm tells the back listener.
 */
public class CameraControls extends LinearLayout {

    public interface OnCaptureImgCallBack {
        void onCapture(CameraKitImage image);
    }

    public interface OnBackCallBack {
        void onBack(boolean preButton);
    }

    private OnCaptureImgCallBack captureListener;
    private OnBackCallBack backListener;
    /**
     * Both buttons come from view_camera_controls, so that layout must contain captureButton and
     * backButton, or the constructor fails when it sets their click listeners.
     */
    private final View captureButton, backButton;

    public CameraControls(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_camera_controls, this);
        captureButton = findViewById(R.id.captureButton);
        backButton = findViewById(R.id.backButton);
        captureButton.setOnClickListener(v -> {
            // The camera is looked up from the root view on every click, so it need not be a child
            // of this bar; nothing happens if it is absent, not started, or nobody is listening.
            CameraView camera = getRootView().findViewById(R.id.cameraView);
            if (camera != null && camera.isStarted() && captureListener != null) {
                camera.captureImage(image -> {
                    // The listener is read again when the picture arrives, because destroy() may
                    // have cleared it while the capture was running.
                    OnCaptureImgCallBack listener = captureListener;
                    if (listener != null) listener.onCapture(image);
                });
            }
        });
        backButton.setOnClickListener(v -> {
            if (backListener != null) backListener.onBack(true);
        });
        // Starts in capture mode, with capture shown and back hidden.
        initUI(true, false);
    }

    public void setOnCaptureImgListener(OnCaptureImgCallBack listener) {
        captureListener = listener;
    }

    public void setOnBackListener(OnBackCallBack listener) {
        backListener = listener;
    }

    /** Shows the capture button, the confirm button, or both. */
    public void initUI(boolean showCapture, boolean showBack) {
        captureButton.setVisibility(showCapture ? VISIBLE : GONE);
        backButton.setVisibility(showBack ? VISIBLE : GONE);
    }

    public void destroy() {
        captureListener = null;
        backListener = null;
    }
}
