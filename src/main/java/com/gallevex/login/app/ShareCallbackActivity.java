/*
 * Runs one share through the QQ or Weibo SDK in its own activity and reports success or failure
 * once to a ShareCallback. startSelf parks the callback in a static field and starts the screen.
 * onCreate takes the callback over, clears the field, picks mode 1 Weibo, 2 QQ chat or 3 QZone,
 * and starts the share. The SDK's answer arrives in onActivityResult and goes through the Weibo
 * API or Tencent's dispatcher to report, which calls back and finishes.
 */
package com.gallevex.login.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.gallevex.login.util.QQUtil;
import com.gallevex.login.util.ShareCallback;
import com.gallevex.login.util.WBUtil;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

/**
 * Windowless screen that runs one QQ, QZone or Weibo share (mode 2, 3 or 1), since those SDKs answer
 * through an Activity result; it reports the outcome to the ShareCallback and closes.
 */
public class ShareCallbackActivity extends Activity {

    /**
     * Holds the callback between startSelf and onCreate, because a callback object can't travel in
     * an Intent; a second startSelf before onCreate replaces it.
     */
    private static ShareCallback pendingCallback;
    /**
     * Callback of this instance, cleared after the first report so it fires at most once.
     */
    private ShareCallback shareCallback;
    private int mode;
    /**
     * Set by WBUtil's callback once the Weibo API exists; onActivityResult needs it to decode the
     * Weibo result.
     */
    private IWBAPI iwbapi;

    /**
     * Shared by every QQ chat and QZone share: completion counts as success, while error and
     * cancel count as failure.
     */
    private final IUiListener qqListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            report(true);
        }

        @Override
        public void onError(com.tencent.tauth.UiError error) {
            report(false);
        }

        @Override
        public void onCancel() {
            report(false);
        }
    };

    public static void startSelf(Context context, int mode, String url, ShareCallback shareCallback) {
        startSelf(context, mode, url, null, null, null, shareCallback);
    }

    public static void startSelf(Context context, int mode, String url, String img, String title, String des, ShareCallback shareCallback) {
        pendingCallback = shareCallback;
        Intent intent = new Intent(context, ShareCallbackActivity.class)
                .putExtra("mode", mode).putExtra("url", url).putExtra("img", img)
                .putExtra("title", title).putExtra("des", des);
        // Starting an activity from a non-Activity context needs a new task.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareCallback = pendingCallback;
        // Cleared right away, so a later share can't pick up this callback.
        pendingCallback = null;
        Intent intent = getIntent();
        mode = intent.getIntExtra("mode", 0);
        String url = intent.getStringExtra("url");
        String img = intent.getStringExtra("img");
        // Without a title the share is a picture: url is then the image itself.
        boolean isImage = TextUtils.isEmpty(intent.getStringExtra("title")) && TextUtils.isEmpty(img);
        String title = intent.getStringExtra("title");
        String des = intent.getStringExtra("des");
        switch (mode) {
            case 1:
                if (isImage) WBUtil.shareImgtoWBInternal(this, url, api -> iwbapi = api);
                else WBUtil.shareUrltoWBInternal(this, url, img, title, des, api -> iwbapi = api);
                break;
            case 2:
                if (isImage) QQUtil.shareImgToQQChatInternal(this, url, qqListener);
                else QQUtil.shareUrlToQQChatInternal(this, url, img, title, des, qqListener);
                break;
            case 3:
                // QZone always shares a link, whatever isImage says.
                QQUtil.shareUrlToQZoneInternal(this, url, img, title, des, qqListener);
                break;
            default:
                // An unknown mode fails at once and closes the screen.
                report(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Weibo results are decoded by the IWBAPI; every other case, QQ chat and QZone included,
        // goes to Tencent's dispatcher, which calls qqListener.
        if (mode == 1 && iwbapi != null) {
            iwbapi.doResultIntent(data, new WbShareCallback() {
                @Override
                public void onComplete() {
                    report(true);
                }

                @Override
                public void onError(UiError error) {
                    report(false);
                }

                @Override
                public void onCancel() {
                    report(false);
                }
            });
        } else {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
        }
    }

    private void report(boolean success) {
        if (shareCallback != null) shareCallback.callback(success);
        // Cleared before finishing, so a second SDK answer reports nothing.
        shareCallback = null;
        finish();
    }
}
