// Stand-in for the Weibo SDK's WBAPIFactory (com.sina.weibo.sdk.openapi), a sharing service: a share hands its
// message to the Weibo client (package com.sina.weibo) for a result; doResultIntent reports that result.
package com.sina.weibo.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.share.WbShareCallback;

public class WBAPIFactory {
    public static final int REQUEST_SHARE = 10001;

    public static IWBAPI createWBAPI(final Context context) {
        return new IWBAPI() {
            private AuthInfo authInfo;

            @Override
            public void registerApp(Context c, AuthInfo info) {
                authInfo = info;
            }

            // Does nothing in this stub, while the Weibo SDK turns its own log output on or off
            // with this flag.
            @Override
            public void setLoggerEnable(boolean enable) {
            }

            @Override
            public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
                Intent intent = new Intent("com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY").setPackage("com.sina.weibo")
                        .putExtra("appKey", authInfo == null ? null : authInfo.appKey);
                if (message.mediaObject != null) {
                    intent.putExtra("title", message.mediaObject.title).putExtra("actionUrl", message.mediaObject.actionUrl);
                }
                if (message.imageObject != null) intent.putExtra("imageData", message.imageObject.imageData);
                if (context instanceof Activity) ((Activity) context).startActivityForResult(intent, REQUEST_SHARE);
                else context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }

            @Override
            public void doResultIntent(Intent data, WbShareCallback callback) {
                if (data == null) callback.onCancel();
                else if (data.hasExtra("error")) callback.onError(new UiError(-1, data.getStringExtra("error")));
                else callback.onComplete();
            }
        };
    }
}
