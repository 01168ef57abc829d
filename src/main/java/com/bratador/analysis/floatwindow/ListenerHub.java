/*
 * Lazily created shared instance holding one FloatWindowListener, which each setCallback call
 * replaces; notifyShow and notifyHide forward to it and do nothing when none is set. start
 * launches FloatWindowService from the given context and ignores a null context.
 */
package com.bratador.analysis.floatwindow;

import android.content.Context;
import android.content.Intent;

import com.bratador.analysis.FloatWindowService;

/**
 * Relays show and hide events to a registered listener.
 */
public class ListenerHub {
    private FloatWindowListener callback;

    private static ListenerHub instance;

    public static ListenerHub getInstance() {
        if (instance == null)
            instance = new ListenerHub();
        return instance;
    }

    public void start(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, FloatWindowService.class);
        context.startService(intent);
    }

    public void setCallback(FloatWindowListener callback) {
        this.callback = callback;
    }

    public void notifyShow() {
        if (callback == null) return;
        callback.onShow();
    }

    public void notifyHide() {
        if (callback == null) { return; }
        callback.onHide();
    }
}
