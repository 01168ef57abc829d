/*
 * Vertical LinearLayout that creates a BridgeWebView and fills itself with it. It forwards page
 * start, progress, finish and error events to an optional WebViewCallback. The address lives in
 * curWebUrl: setCurWebUrl stores it, startCallback installs the callback and loads it, and refresh
 * loads it again. A load error replaces the page with a fixed error text, and SSL errors cancel
 * the request. Transparency puts both this layout and the web view on software layers with clear
 * backgrounds. onDestroy destroys the web view, nulls it and empties the address.
 */
package com.gallevex.widget.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

/**
 * @desc 封装的h5界面，对外提供响应函数方法
 */


public class DialogBridgeWebView extends LinearLayout {

    public Context context;
    public BridgeWebView webview;
    public WebViewCallback callback;
    public String curWebUrl = "";
    /**
     * Read by transparent(); it starts false, so the call made during construction changes
     * nothing.
     */
    public boolean isTransparent = false;
    /**
     * Checked in onReceivedError when a load fails; changed through setNetErrorConfig.
     */
    public NetErrorConfig netErrorConfig = NetErrorConfig.DEFAULT_BODY;

    public enum NetErrorConfig {
        DEFAULT_BODY, DEFAULT_BUTTON
    }

    public DialogBridgeWebView(Context context) {
        this(context, null);
    }

    public DialogBridgeWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DialogBridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initConfig(context);
    }

    private void initConfig(final Context context) {
        // The web view is built on the application context, while the passed context is kept in
        // the context field.
        webview = new BridgeWebView(context.getApplicationContext());
        // isTransparent is still false here, so this has no effect until setTransparent(true).
        transparent();
        WebSettings webSettings = webview.getSettings();
        webSettings.setDomStorageEnabled(true);

        //设置webclient
        webview.setWebViewClient(new BridgeWebViewClient(webview) {

            @Override
            public void onPageFinished(WebView view, String url) {
                // The callback runs before the bridge client's own handling of the finished page.
                if (callback != null) {
                    callback.onFinished(view, url);
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (callback != null) {
                    callback.onStart();
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The base client handles the error first, then the error text replaces the page.
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (NetErrorConfig.DEFAULT_BODY.equals(netErrorConfig)) {
                    // Shown as page content, so curWebUrl keeps the failed address for a later
                    // refresh.
                    view.loadDataWithBaseURL(null, "网络异常", "text/html", "UTF-8", null);
                } else {
                    view.loadDataWithBaseURL(null, "网络异常", "text/html", "UTF-8", null);
                }
                if (callback != null) {
                    // The callback still gets the original failing address after the error text is
                    // shown.
                    callback.onError(errorCode, description, failingUrl);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                // Cancelling stops the load for any certificate error.
                handler.cancel();
            }
        });

        //设置chromeClient
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress is the WebView's 0 to 100 value.
                if (callback != null)
                    callback.onProgress(newProgress);
            }
        });

        //设置dialog配置
        setVisibility(VISIBLE);
        requestFocus();
        requestFocusFromTouch();
        setOrientation(LinearLayout.VERTICAL);
        // The web view fills the layout in both directions.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        webview.setLayoutParams(params);
        if (Build.VERSION.SDK_INT >= 21) {
            // From API 21 on, mixed content is set to compatibility mode; older versions keep
            // their default.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        addView(webview);
    }

    public void setNetErrorConfig(NetErrorConfig config) {
        this.netErrorConfig = config;
    }

    /**
     * A null or empty address is ignored and curWebUrl is left as it was; a load also needs a live
     * web view.
     */
    private DialogBridgeWebView loadWebUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            curWebUrl = url;
            if (webview != null) {
                webview.loadUrl(curWebUrl);
            }
        }
        return this;
    }

    public void setTransparent(boolean transparent) {
        isTransparent = transparent;
        transparent();
    }

    private void transparent() {
        if (isTransparent) {
            // Software layers and transparent backgrounds are applied to both views, and
            // setTransparent(false) later does not undo them.
            webview.setLayerType(LAYER_TYPE_SOFTWARE, null);
            this.setBackgroundColor(Color.TRANSPARENT);
            webview.setBackgroundColor(Color.TRANSPARENT);
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
    }

    public BridgeWebView getWebview() {
        return webview;
    }

    public void onDestroy() {
        if (webview != null) {
            webview.removeAllViews();
            // Any Throwable from destroy is swallowed, so the field is still nulled and the
            // address cleared.
            try {
                webview.destroy();
            } catch (Throwable e) {
            }
            webview = null;
        }
        curWebUrl = "";
    }

    public void refresh() {
        // Reloads the stored address; after onDestroy the address is empty, so nothing loads.
        loadWebUrl(curWebUrl);
    }

    public DialogBridgeWebView setCurWebUrl(String value) {
        // Only stores the address; loading waits for startCallback or refresh.
        curWebUrl = value;
        return this;
    }

    public DialogBridgeWebView startCallback(WebViewCallback webCallback) {
        // The callback is set before loading so that this load's start and progress already reach
        // it.
        callback = webCallback;
        loadWebUrl(curWebUrl);
        return this;
    }
}
