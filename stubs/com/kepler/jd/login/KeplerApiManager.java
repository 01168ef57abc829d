// Stand-in for JD Kepler: there is no JD app here, so opening a page reports status 3 (no JD app) with its URL.
package com.kepler.jd.login;

import android.content.Context;

import com.kepler.jd.Listener;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;

public class KeplerApiManager {
    private static final KeplerApiManager INSTANCE = new KeplerApiManager();

    public static KeplerApiManager getWebViewService() { return INSTANCE; }

    public void openAppWebViewPage(Context context, String url, KeplerAttachParameter param, Listener.OpenAppAction action) {
        action.onStatus(3, url);
    }
}
