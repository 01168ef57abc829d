package com.gallevex.view.floatview;

/**
 * Callbacks from the floating button: tap, double tap and long press.
 */
public interface FloatViewListener {
    void onClick();

    void onDoubleClick();

    void onClose();
}
