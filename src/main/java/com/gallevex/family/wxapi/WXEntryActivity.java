/*
 * Receives WeChat's callbacks. onCreate and onNewIntent pass each incoming intent to
 * WXUtil.registCallback with this activity as the event handler, which leads to onReq or onResp. A
 * response goes first to WXUtil.parseResult. A share response then reports success to the share
 * callback held by ShareUtils, and a mini-program response sends a local broadcast. The screen
 * closes after every request or response.
 */
package com.gallevex.family.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.gallevex.login.util.ShareCallback;
import com.gallevex.login.util.ShareUtils;
import com.gallevex.login.util.WXUtil;
import com.gallevex.receiver.MessageReceiver;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * WeChat's callback screen: WeChat answers the app's requests (sign-in, share) here, and the answer is
 * handed to {@link WXUtil#parseResult}, a share's answer to the share's callback.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXUtil.registCallback(this, getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest callback intent.
        setIntent(intent);
        WXUtil.registCallback(this, intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        WXUtil.parseResult(this, new WXUtil.ParseResultHandler(this), resp);
        ShareCallback callback = ShareUtils.ShareCallbackHolder.getInstance().getShareCallback();
        // Success means errCode ERR_OK, so a cancel or failure reports false; only share responses
        // reach the callback, and only when one is held.
        if (resp instanceof SendMessageToWX.Resp && callback != null) callback.callback(resp.errCode == BaseResp.ErrCode.ERR_OK);
        if (resp instanceof WXLaunchMiniProgram.Resp) LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(MessageReceiver.MINIPROGRAM_BACK_RECEIVED_ACTION));
        finish();
    }
}
