/*
 * Mutable holder for the camera chosen for recording, together with its recording size and preview
 * size; values are stored as given, without validation.
 */
package com.gallevex.gallery.api.recorder;

import android.util.Size;

/**
 * 视频拍摄的相机信息记录
 */

public class VideoCameraInfo {
    public String cameraId;             //相机的Id
    public Size videoSize;              //录制视频的尺寸
    public Size prewviewSize;           //预览尺寸

    public VideoCameraInfo() {
    }

    /**
     * android.util.Size is immutable, so the stored sizes cannot change after being passed in.
     */
    public VideoCameraInfo(String cameraId, Size videoSize, Size prewviewSize) {
        this.cameraId = cameraId;
        this.videoSize = videoSize;
        this.prewviewSize = prewviewSize;
    }

    public String getCameraId() {
        return cameraId;
    }

    public Size getPrewviewSize() {
        return prewviewSize;
    }

    public Size getVideoSize() {
        return videoSize;
    }

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    public void setPrewviewSize(Size prewviewSize) {
        this.prewviewSize = prewviewSize;
    }

    public void setVideoSize(Size videoSize) {
        this.videoSize = videoSize;
    }
}
