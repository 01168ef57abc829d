// Stand-in for the Meishe SDK's NvsStreamingContext (a capture and effects engine): the device is Android's camera
// (Robolectric's camera shadow under test); the preview is not drawn, effects are kept, not rendered, and a recording
// is a clip holding the camera stand-in's still frame (a JPEG), with the duration reported as it runs.
package com.meicam.sdk;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NvsStreamingContext {
    public static final int STREAMING_ENGINE_STATE_STOPPED = 0, STREAMING_ENGINE_STATE_CAPTUREPREVIEW = 1,
            STREAMING_ENGINE_STATE_CAPTURERECORDING = 2;
    /** Microseconds between two duration reports while recording. */
    static final long TICK_US = 40_000;
    private static final List<String> BUILTIN = Arrays.asList("Beauty", "Sharpen", "Lut", "Color Property", "Vignette");
    private static NvsStreamingContext instance;

    public interface CaptureDeviceCallback {
        void onCaptureDeviceCapsReady(int deviceIndex);

        void onCaptureDevicePreviewResolutionReady(int deviceIndex);

        void onCaptureDevicePreviewStarted(int deviceIndex);

        void onCaptureDeviceError(int deviceIndex, int errorCode);

        void onCaptureDeviceStopped(int deviceIndex);

        void onCaptureDeviceAutoFocusComplete(int deviceIndex, boolean succeeded);

        void onCaptureRecordingFinished(int deviceIndex);

        void onCaptureRecordingError(int deviceIndex);
    }

    public interface CaptureRecordingDurationCallback {
        void onCaptureRecordingDuration(int deviceIndex, long duration);
    }

    public interface CaptureRecordingStartedCallback {
        void onCaptureRecordingStarted(int deviceIndex);
    }

    public static class CaptureDeviceCapability {
        public boolean supportFlash;
        public boolean supportAutoFocus;
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<NvsCaptureVideoFx> fxs = new ArrayList<>();
    private CaptureDeviceCallback deviceCallback;
    private CaptureRecordingDurationCallback durationCallback;
    private CaptureRecordingStartedCallback startedCallback;
    private int state, device;
    private boolean flash;
    private String recordPath;
    private long recordStart;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (state != STREAMING_ENGINE_STATE_CAPTURERECORDING) return;
            if (durationCallback != null) durationCallback.onCaptureRecordingDuration(device, (SystemClock.uptimeMillis() - recordStart) * 1000);
            if (state == STREAMING_ENGINE_STATE_CAPTURERECORDING) handler.postDelayed(this, TICK_US / 1000);
        }
    };

    public static synchronized NvsStreamingContext getInstance() {
        if (instance == null) instance = new NvsStreamingContext();
        return instance;
    }

    public void setCaptureDeviceCallback(CaptureDeviceCallback callback) {
        deviceCallback = callback;
    }

    public void setCaptureRecordingDurationCallback(CaptureRecordingDurationCallback callback) {
        durationCallback = callback;
    }

    public void setCaptureRecordingStartedCallback(CaptureRecordingStartedCallback callback) {
        startedCallback = callback;
    }

    public int getCaptureDeviceCount() {
        return Camera.getNumberOfCameras();
    }

    public boolean connectCapturePreviewWithLiveWindow(NvsLiveWindow liveWindow) {
        return liveWindow != null;
    }

    public int getStreamingEngineState() {
        return state;
    }

    public boolean startCapturePreview(final int deviceIndex, int resolutionGrade, int flags, Object aspectRatio) {
        if (deviceIndex < 0 || deviceIndex >= getCaptureDeviceCount()) return false;
        if (state == STREAMING_ENGINE_STATE_CAPTURERECORDING) stopRecording();
        device = deviceIndex;
        state = STREAMING_ENGINE_STATE_CAPTUREPREVIEW;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (deviceCallback == null) return;
                deviceCallback.onCaptureDeviceCapsReady(deviceIndex);
                deviceCallback.onCaptureDevicePreviewStarted(deviceIndex);
            }
        });
        return true;
    }

    /** A back camera has a flash and focuses; a front one has neither. */
    public CaptureDeviceCapability getCaptureDeviceCapability(int deviceIndex) {
        if (deviceIndex < 0 || deviceIndex >= getCaptureDeviceCount()) return null;
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(deviceIndex, info);
        CaptureDeviceCapability capability = new CaptureDeviceCapability();
        capability.supportFlash = capability.supportAutoFocus = info.facing == Camera.CameraInfo.CAMERA_FACING_BACK;
        return capability;
    }

    public boolean isFlashOn() {
        return flash;
    }

    public void toggleFlash(boolean on) {
        flash = on;
    }

    public void startAutoFocus(RectF rect) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (deviceCallback != null) deviceCallback.onCaptureDeviceAutoFocusComplete(device, true);
            }
        });
    }

    public boolean startRecording(String path) {
        if (state != STREAMING_ENGINE_STATE_CAPTUREPREVIEW) return false;
        state = STREAMING_ENGINE_STATE_CAPTURERECORDING;
        recordPath = path;
        recordStart = SystemClock.uptimeMillis();
        if (startedCallback != null) startedCallback.onCaptureRecordingStarted(device);
        handler.postDelayed(tick, TICK_US / 1000);
        return true;
    }

    /** Ends the clip: the file is written now, holding the camera's still frame. */
    public void stopRecording() {
        if (state != STREAMING_ENGINE_STATE_CAPTURERECORDING) return;
        state = STREAMING_ENGINE_STATE_CAPTUREPREVIEW;
        handler.removeCallbacks(tick);
        boolean written;
        try (OutputStream out = new FileOutputStream(recordPath)) {
            written = frame().compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            written = false;
        }
        if (deviceCallback == null) return;
        if (written) deviceCallback.onCaptureRecordingFinished(device);
        else deviceCallback.onCaptureRecordingError(device);
    }

    /** The camera stand-in's picture: a 9:16 still, grey from the back camera, lighter from the front one. */
    private Bitmap frame() {
        Bitmap bitmap = Bitmap.createBitmap(180, 320, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(device == 0 ? Color.DKGRAY : Color.LTGRAY);
        return bitmap;
    }

    public NvsVideoFrameRetriever createVideoFrameRetriever(String path) {
        return new java.io.File(path).isFile() ? new NvsVideoFrameRetriever(path) : null;
    }

    public NvsCaptureVideoFx appendBeautyCaptureVideoFx() {
        return append(new NvsCaptureVideoFx("Beauty", ""));
    }

    /** Null for a name that is not one of the engine's builtin effects. */
    public NvsCaptureVideoFx appendBuiltinCaptureVideoFx(String name) {
        return BUILTIN.contains(name) ? append(new NvsCaptureVideoFx(name, "")) : null;
    }

    public NvsCaptureVideoFx appendPackagedCaptureVideoFx(String packageId) {
        return append(new NvsCaptureVideoFx("", packageId));
    }

    private NvsCaptureVideoFx append(NvsCaptureVideoFx fx) {
        fxs.add(fx);
        return fx;
    }

    public int getCaptureVideoFxCount() {
        return fxs.size();
    }

    public NvsCaptureVideoFx getCaptureVideoFxByIndex(int index) {
        return index >= 0 && index < fxs.size() ? fxs.get(index) : null;
    }

    public boolean removeCaptureVideoFx(int index) {
        if (index < 0 || index >= fxs.size()) return false;
        fxs.remove(index);
        return true;
    }

    public void removeAllCaptureVideoFx() {
        fxs.clear();
    }

    public void stop() {
        stopRecording();
        if (state != STREAMING_ENGINE_STATE_STOPPED && deviceCallback != null) deviceCallback.onCaptureDeviceStopped(device);
        state = STREAMING_ENGINE_STATE_STOPPED;
        flash = false;
    }
}
