/*
 * Single-method callback handing back a result of type T, such as a scanned path or picked media;
 * the picker passes null when permission is denied.
 */
package app.media.scan;

/**
 * 扫图回调
 */

public interface ScanCallback<T> {
    void scanComplete(T path);
}
