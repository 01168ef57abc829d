/*
 * Callback interface for closing a view or changing its mode with an object and a scale.
 */
package com.gallevex.gallery.api.recorder;

public interface MeiSheListener {

    void closeView();

    void changeMode(int mode, Object o, int scale);
}
