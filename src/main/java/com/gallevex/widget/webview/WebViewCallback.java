/*
 * Optional listener for page loading; each hook is an empty default, so subclasses override only
 * what they need.
 */
package com.gallevex.widget.webview;

import android.webkit.WebView;

public abstract class WebViewCallback {
    public void onProgress(int progress) {
    }

    public void onStart() {
    }

    public void onError(int errCode, String errMsg, String url) {
    }

    public void onFinished(WebView view, String url) {
    }
}
