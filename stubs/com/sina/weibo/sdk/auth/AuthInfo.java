// Stand-in for the Weibo SDK's AuthInfo (com.sina.weibo.sdk.auth): the app key the share is made for.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
    public final String appKey;

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        // Here redirectUrl and scope are dropped, while the Weibo SDK's AuthInfo keeps them.
        this.appKey = appKey;
    }
}
