package com.gallevex.view.floatview;

/**
 * Lets callers attach a FloatViewListener without knowing the concrete button.
 */
public interface IFloatView {
    void setFloatViewListener(FloatViewListener listener);
}
