/*
 * Offers WeChat, QQ and Weibo sharing from bottom share dialogs built with ADialog on the
 * dialog_share layout. It also offers direct WeChat calls that pass the scene to WXUtil as an int:
 * 0 for chat and 1 for Moments. Dialog buttons route to the methods here, to QQUtil or to WBUtil.
 * The WeChat methods that take a ShareCallback store it in the ShareCallbackHolder singleton
 * before sending, because WXUtil is given no callback. QQ and Weibo receive the callback as an
 * argument instead. The holder has one slot, so each stored callback replaces the previous one.
 */
package com.gallevex.login.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.gallevex.base.R;
import com.gallevex.base.common.MobAgentUtils;
import com.gallevex.base.common.sp.APPSharedUtils;
import com.cyteno.dialog.common.ADialog;

/**
 * 分享工具类
 */

public class ShareUtils {

    public static final String TAG = "ShareUtils";

    public static void shareImgTo(final Context context, final String imagePath) {
        // The image dialog hides the community and Qzone buttons and wires only the WeChat,
        // Moments, QQ and cancel buttons. The QQ button casts context to Activity, so context must
        // be an Activity or tapping it throws ClassCastException.
        ADialog.newBuilder()
                .with(context)
                .size(1f, -2f)
                .viewVisible(R.id.communityTv, View.GONE)
                .viewVisible(R.id.qqZoneTv, View.GONE)
                .layoutId(R.layout.dialog_share)
                .viewClickListener(R.id.wechatTv, (view, dialog) ->
                        shareImgToWechat(context, imagePath))
                .viewClickListener(R.id.wechatMomentsTv, (view, dialog) ->
                        shareImgToWechatMoments(context, imagePath))
                .viewClickListener(R.id.qqTv, (view, dialog) ->
                        QQUtil.shareImgToQQChat((Activity) context, imagePath))
                .viewClickListener(R.id.cancelTV, null)
                .outsideTouchable(false)
                .gravity(Gravity.BOTTOM)
                .show();
    }

    public static void shareImgToWechat(Context context, Bitmap bitmap) {
        // Scene 0 sends to a WeChat chat; this bitmap overload and the path overload below differ
        // only in the image source.
        WXUtil.sendImageWithThumbnail(context, 0, bitmap);
    }

    public static void shareImgToWechat(Context context, String path) {
        WXUtil.sendImageWithThumbnail(context, 0, path);
    }

    /**
     * WXSceneSession = 0,  WXSceneTimeline = 1, * WXSceneFavorite = 2, * WXSceneSpecifiedContact = 3
     */
    public static void shareImgToWechatMoments(Context context, Bitmap bitmap) {
        // Scene 1 posts to Moments.
        WXUtil.sendImageWithThumbnail(context, 1, bitmap);
    }

    /**
     * * WXSceneSession = 0,
     * * WXSceneTimeline = 1,
     * * WXSceneFavorite = 2,
     * * WXSceneSpecifiedContact = 3
     */
    public static void shareImgToWechatMoments(Context context, String path) {
        WXUtil.sendImageWithThumbnail(context, 1, path);
    }

    /**
     * WXSceneSession = 0,  WXSceneTimeline = 1, * WXSceneFavorite = 2, * WXSceneSpecifiedContact = 3
     */
    public static void shareUrlToWechat(Context context, String url, Object thumbData, String title, String des, final ShareCallback shareCallback) {
        // Stored before sending, so a reader of the holder finds this callback; a later share with
        // a callback overwrites it.
        ShareCallbackHolder.getInstance().setShareCallback(shareCallback);
        // An empty or null description falls back to the title; with des "" and title "Trip", both
        // fields are "Trip".
        WXUtil.sendMsgWithThumbnail(context, 0, url, thumbData, title, TextUtils.isEmpty(des) ? title : des);
    }

    /**
     * * WXSceneSession = 0,
     * * WXSceneTimeline = 1,
     * * WXSceneFavorite = 2,
     * * WXSceneSpecifiedContact = 3
     */
    public static void shareUrlToWechatMoments(Context context, String url, Object thumbData, String title, String des, final ShareCallback shareCallback) {
        ShareCallbackHolder.getInstance().setShareCallback(shareCallback);
        WXUtil.sendMsgWithThumbnail(context, 1, url, thumbData, title, TextUtils.isEmpty(des) ? title : des);
    }

    public static void inviteFamiliesToWechat(Context context, String appellationId, String familyName) {
        // Reads the invite URL from APPSharedUtils and delegates.
        inviteFamiliesToWechat(context, APPSharedUtils.getInviteFamiliesUrl(context), appellationId, familyName);
    }

    public static void inviteFamiliesToWechat(Context context, String url, String appellationId, String familyName) {
        // Both values are required; if either is empty, nothing is sent and no analytics event is
        // logged.
        if (TextUtils.isEmpty(appellationId) || TextUtils.isEmpty(familyName)) {
            return;
        }
        // Logs the share_invite_families event with type 3 before sending, the same event
        // inviteFamilies2ToWechat logs.
        MobAgentUtils.addAgent(context, 3, "share_invite_families");
        // An empty thumbnail and no stored callback are used. ShareCallbackHolder is left
        // untouched, so it still holds whatever an earlier share put there.
        WXUtil.sendMsgWithThumbnail(context, 0, url, "", "加入咱们家庭：" + familyName, "记录、分享家庭生活。微信照片一键上传，永久私密保存，不占空间。");
    }

    public static void inviteFamilies2ToWechat(Context context, String familyName, String appellationId) {
        // Only the family name is checked; appellationId is appended to the URL as is, so a null
        // becomes the text "null".
        if (TextUtils.isEmpty(familyName)) {
            return;
        }
        MobAgentUtils.addAgent(context, 3, "share_invite_families");
        // The id is joined with "&", so the stored invite URL is expected to already have a query
        // part; for example, "...?a=1" becomes "...?a=1&appellationId=7".
        WXUtil.sendMsgWithThumbnail(context, 0, APPSharedUtils.getInviteFamiliesUrl(context) + "&appellationId=" + appellationId, "", familyName, "这是我给咱家建立的网上的家，只有邀请的家人才能进来。点击接受邀请。");
    }

    public static void shareUrlToWechat(Context context, String url, String content, final ShareCallback shareCallback) {
        ShareCallbackHolder.getInstance().setShareCallback(shareCallback);
        // URL and content are joined with no separator, so "u" and "c" send the text "uc".
        WXUtil.sendTextMsg(context,0,url+content);
    }

    public static void shareUrlToWechatMoments(Context context, String url, String content, final ShareCallback shareCallback) {
        ShareCallbackHolder.getInstance().setShareCallback(shareCallback);
        WXUtil.sendTextMsg(context,1,url+content);
    }

    public static void shareMiniProgramToWechat(Context context, String miniAppId, String miniAppPath, String imgUrl, Object thumbData, String nickName, String des, final ShareCallback shareCallback) {
        ShareCallbackHolder.getInstance().setShareCallback(shareCallback);
        // An empty description falls back to nickName, following the same rule as the link shares.
        WXUtil.sendMiniProgramWithThumbnail(context, miniAppId, miniAppPath, imgUrl, thumbData, nickName, TextUtils.isEmpty(des) ? nickName : des);
    }

    public static void shareUrlTo(final Context context, final String url, final String imgUrl, final String title, final String des, final String miniAppId, final String miniAppPath, final ShareCallback shareCallback) {
        ADialog.newBuilder()
                .with(context)
                .size(1f, -2f)
                .layoutId(R.layout.dialog_share)
                .viewVisible(R.id.communityTv, View.GONE)
                .viewClickListener(R.id.wechatTv, (v, d) -> {
                    // The plain link is sent only when both mini-program fields are null; if
                    // either one is set, the chat button sends a mini-program instead. The Moments
                    // button always sends a link.
                    if (miniAppId == null && miniAppPath == null) {
                        ShareUtils.shareUrlToWechat(context, url, imgUrl, title, des, shareCallback);
                    } else {
                        ShareUtils.shareMiniProgramToWechat(context, miniAppId, miniAppPath, url, imgUrl, title, des, shareCallback);
                    }
                })
                .viewClickListener(R.id.wechatMomentsTv, (v, d) -> ShareUtils.shareUrlToWechatMoments(context, url, imgUrl, title, des, shareCallback))
                .viewClickListener(R.id.weiboTv, (v, d) -> WBUtil.shareUrlToWB(context, url, imgUrl, title, des, null))
                .viewClickListener(R.id.qqTv, (v, d) -> QQUtil.shareUrlToQQChat((Activity) context, url, imgUrl, title, des, shareCallback))
                .viewClickListener(R.id.qqZoneTv, (v, d) -> QQUtil.shareUrlToQZone((Activity) context, url, imgUrl, title, des, shareCallback))
                .viewClickListener(R.id.cancelTV, null)
                .outsideTouchable(false)
                .gravity(Gravity.BOTTOM)
                .show();
    }

    public static void shareUrlTo(final Context context, final String url, final String imgUrl, final String title, final String des, final ShareCallback shareCallback) {
        // Passes null mini-program fields, so the WeChat chat button always sends a plain link.
        shareUrlTo(context, url, imgUrl, title, des, null, null, shareCallback);
    }

    /**
     * An eagerly created singleton with one mutable, unsynchronized slot for the pending WeChat
     * share callback.
     */
    public static class ShareCallbackHolder {
        public static final ShareCallbackHolder INSTANCE = new ShareCallbackHolder();

        /**
         * Public as well as exposed through the accessors, so code can read or replace it
         * directly.
         */
        public ShareCallback shareCallback;

        public static ShareCallbackHolder getInstance() {
            return INSTANCE;
        }

        public ShareCallback getShareCallback() {
            return shareCallback;
        }

        public void setShareCallback(ShareCallback shareCallback) {
            this.shareCallback = shareCallback;
        }
    }

}
