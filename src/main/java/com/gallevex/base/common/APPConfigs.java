package com.gallevex.base.common;

import android.content.Context;

/**
 * App-wide state: the application context (set by App at start) and whether the IM service is signed in.
 */
public class APPConfigs {
    private static final APPConfigs instance = new APPConfigs();
    private Context appContext;
    /**
     * False until setImLogin(true) is called.
     */
    private boolean imLogin;

    public static APPConfigs getInstance() {
        return instance;
    }

    public Context getAppContext() {
        return appContext;
    }

    public void setAppContext(Context appContext) {
        // Only the application context is kept, so no activity is held after it closes. A null
        // argument throws NullPointerException.
        this.appContext = appContext.getApplicationContext();
    }

    public boolean isImLogin() {
        return imLogin;
    }

    public void setImLogin(boolean imLogin) {
        this.imLogin = imLogin;
    }
}
