package com.gallevex.gallery.viewmodel.loader;

import java.util.List;

/**
 * Receives the result of a media scan on the main thread.
 */
public interface Callback<T> {
    /**
     * The callback func.
     *
     * @param list list
     */
    void onScanCallback(List<T> list);
}
