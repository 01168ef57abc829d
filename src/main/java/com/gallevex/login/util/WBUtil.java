/*
 * Shares images and links to Weibo through the Weibo SDK, in the same two stages as QQUtil. The
 * public methods check for an installed Weibo client package, show a toast and stop if it is
 * missing, and otherwise start ShareCallbackActivity with mode 1 for both image and link shares.
 * The Internal methods get a bitmap from thumbImage and register a new IWBAPI with an AuthInfo.
 * They give it to the optional ProvideWBAPI before sending, then call shareMessage. No file is
 * written: an image share sets the bitmap on an ImageObject, and a link share stores it as PNG
 * bytes in the WebpageObject thumbnail.
 */
package com.gallevex.login.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.gallevex.login.app.ShareCallbackActivity;
import com.gallevex.net.glide.GlideUtil;
import com.gallevex.util.AppToast;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class WBUtil {

    /**
     * Used as the app key in each AuthInfo built by the Internal methods.
     */
    public static final String APP_ID = "YOUR_WEIBO_APP_KEY";
    /**
     * Passed as the redirect URL of every AuthInfo.
     */
    public static final String REDIRECT_URL = "http://www.sina.com";

    static public byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        // A null bitmap yields an empty array rather than null.
        if (bmp == null) return new byte[0];

        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality of 100 has no effect on the output.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        // When needRecycle is true, the source bitmap is recycled and cannot be drawn again. The
        // link share passes false and keeps it.
        if (needRecycle) {
            bmp.recycle();
        }

        // Bytes are copied out before closing; closing a ByteArrayOutputStream does not discard
        // its buffer.
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    //是否安装微博客户端
    public static boolean isWeiboIAvilible(Context context) {
        final PackageManager packageManager = context.getApplicationContext().getPackageManager();
        // A null package manager counts as not installed.
        if (packageManager == null) return false;
        final List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        for (int i = 0; i < packageInfos.size(); i++) {
            String pkgName = packageInfos.get(i).packageName;
            // Lower-casing with a fixed English locale makes the match case-insensitive and
            // independent of the device language.
            if ("com.sina.weibo".equals(pkgName.toLowerCase(Locale.ENGLISH))) {
                return true;
            }
        }
        return false;
    }

    public static void shareImgToWB(Context context, String imgUrl) {
        shareImgToWB(context, imgUrl, (ShareCallback) null);
    }

    public static void shareImgToWB(Context context, String imgUrl, ShareCallback shareCallback) {
        if (!isWeiboIAvilible(context)) {
            AppToast.showShortText(context, "您没有安装微博客户端");
            return;
        }
        // Mode 1 is also used by shareUrlToWB, so both Weibo share kinds go through the same
        // activity code.
        ShareCallbackActivity.startSelf(context, 1, imgUrl, shareCallback);
    }

    //缩略图
    public static void thumbImage(Context context, final int thumbSize, String imgUrl, final Callback callback) {
        // Unlike the QQUtil version, the 1024 cap applies for every thumbSize and the bitmap is
        // passed on directly instead of being saved.
        GlideUtil.loadThumbnail(context, imgUrl, thumbSize, new GlideUtil.OnLoadCallback() {
            @Override
            public void callback(Bitmap resource) {

                if (resource.getWidth() > 1024 || resource.getHeight() > 1024) {
                    // Caps the longer side at 1024 and keeps the ratio with integer division. For
                    // example, 2048x1536 becomes 1024x768, and 600x1800 becomes 341x1024.
                    resource = Bitmap.createScaledBitmap(resource, resource.getWidth() > resource.getHeight() ? 1024 : resource.getWidth() * 1024 / resource.getHeight(), resource.getWidth() > resource.getHeight() ? resource.getHeight() * 1024 / resource.getWidth() : 1024, false);
                }

                if (callback != null)
                    callback.complete(resource);
            }
        });
    }

    public static void shareImgtoWBInternal(final Context context, final String imgUrl, final ProvideWBAPI provideWBAPI) {

        // Size 0 loads the full image, which is then capped at 1024.
        thumbImage(context, 0, imgUrl, new Callback() {
            @Override
            public void complete(Bitmap resource) {
                AuthInfo mAuthInfo = new AuthInfo(context, APP_ID, REDIRECT_URL, "");
                // A new API instance is created and registered for every share.
                IWBAPI iwbapi = WBAPIFactory.createWBAPI(context);
                iwbapi.registerApp(context, mAuthInfo);
                // The provider receives the registered instance before shareMessage runs, so the
                // caller holds the same object that sends the message.
                if (provideWBAPI != null) provideWBAPI.provide(iwbapi);
                iwbapi.setLoggerEnable(true);

                WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

                ImageObject imageObject = new ImageObject();
                imageObject.setImageData(resource);

                weiboMessage.imageObject = imageObject;
                iwbapi.shareMessage(weiboMessage, true);
            }
        });
    }

    public static void shareUrlToWB(Context context, String articleUrl, String imgUrl, String title, String des) {
        shareUrlToWB(context, articleUrl, imgUrl, title, des, null);
    }

    public static void shareUrlToWB(Context context, String articleUrl, String imgUrl, String title, String des, ShareCallback shareCallback) {
        if (!isWeiboIAvilible(context)) {
            AppToast.showShortText(context, "您没有安装微博客户端");
            return;
        }
        ShareCallbackActivity.startSelf(context, 1, articleUrl, imgUrl, title, des, shareCallback);
    }

    public static void shareUrltoWBInternal(final Context context, final String articleUrl, final String imgUrl, final String title, final String des, final ProvideWBAPI provideWBAPI) {
        thumbImage(context, 100, imgUrl, new Callback() {
            @Override
            public void complete(Bitmap resource) {
                AuthInfo mAuthInfo = new AuthInfo(context, APP_ID, REDIRECT_URL, "");
                IWBAPI iwbapi = WBAPIFactory.createWBAPI(context);
                iwbapi.registerApp(context, mAuthInfo);
                if (provideWBAPI != null) provideWBAPI.provide(iwbapi);
                iwbapi.setLoggerEnable(true);

                // 1. 初始化微博的分享消息
                WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

                // 用WebpageObject对象来创建BaseMediaObject对象
                WebpageObject mediaObject = new WebpageObject();
                // A fresh random UUID gives each link message its own identifier.
                mediaObject.identify = UUID.randomUUID().toString();

                mediaObject.title = title;
                mediaObject.description = des;

                mediaObject.actionUrl = articleUrl;

                // The 100-size thumbnail is converted to PNG bytes without being recycled.
                mediaObject.thumbData = bmpToByteArray(resource, false);
                mediaObject.defaultText = "分享到微博";
                weiboMessage.mediaObject = mediaObject;

                iwbapi.shareMessage(weiboMessage, true);
            }
        });
    }

    /**
     * Given the registered IWBAPI of each Internal share, before the message is sent.
     */
    public interface ProvideWBAPI {
        void provide(IWBAPI iwIbapi);
    }

    /**
     * Receives the loaded bitmap, already capped at 1024 on its longer side.
     */
    public interface Callback {
        void complete(Bitmap resource);
    }
}
