package com.gallevex.gallery.viewmodel;

/**
 * Call you when the data is loaded.
 */
public interface Callback<T> {
    /**
     * Data is loaded into callback.
     *
     * @param result T
     */
    void onResult(T result);
}
