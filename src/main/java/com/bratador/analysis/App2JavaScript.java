package com.bratador.analysis;

import android.content.Context;

/**
 * The object SjkAgent.trackWebView puts into web pages as "SjkMobile". (The methods the pages call belong to the
 * WebActivity bridge job and are not written yet.)
 */
public class App2JavaScript {
    private final Context context;

    public App2JavaScript(Context context) {
        this.context = context;
    }
}
