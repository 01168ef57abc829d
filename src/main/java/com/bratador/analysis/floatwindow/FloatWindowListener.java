/*
 * Pair of callbacks that ListenerHub's notifyShow and notifyHide invoke.
 */
package com.bratador.analysis.floatwindow;

public interface FloatWindowListener {

    void onShow();

    void onHide();
}
