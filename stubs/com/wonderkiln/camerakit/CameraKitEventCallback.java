// Stand-in for CameraKit's CameraKitEventCallback (camera device, not on Maven Central).
package com.wonderkiln.camerakit;

public interface CameraKitEventCallback<T> {
    void callback(T event);
}
