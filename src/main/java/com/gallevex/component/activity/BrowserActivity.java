/*
 * Starts through newInstance with the URL as the extra url and shows it in a WebView built in
 * code, with JavaScript on.
 */
package com.gallevex.component.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** A plain browser screen: it loads the given URL and follows its links itself. */
public class BrowserActivity extends Activity {

    public static void newInstance(Activity activity, String url) {
        activity.startActivity(new Intent(activity, BrowserActivity.class).putExtra("url", url));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView rather than handing them
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
