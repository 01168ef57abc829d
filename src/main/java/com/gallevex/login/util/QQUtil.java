/*
 * Shares images and links to QQ chat or Qzone through the Tencent SDK, in two stages. The public
 * share methods check that the QQ client package is installed. If it is missing they show a toast
 * and stop; otherwise they start ShareCallbackActivity with a mode code (2 for chat, 3 for Qzone),
 * the share data and the callback. The Internal methods do the sending: thumbImage loads the
 * picture through GlideUtil, saves it as a JPEG in the external cache directory and passes the
 * File on. The method then fills a Bundle with QQShare keys and calls a new Tencent instance with
 * the caller's IUiListener.
 */
package com.gallevex.login.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.gallevex.login.app.ShareCallbackActivity;
import com.gallevex.net.glide.GlideUtil;
import com.gallevex.util.AppToast;
import com.gallevex.util.BitmapUtil;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class QQUtil {

    /**
     * Passed to Tencent.createInstance in each of the three Internal share methods.
     */
    public static final String APP_ID = "YOUR_QQ_APP_ID";
    /**
     * Sent under SHARE_TO_QQ_APP_NAME for chat shares only; the Qzone bundle does not include it.
     */
    public static final String APP_NAME = "示例应用";

    //验证 QQ 客户端
    public static boolean isQQClientAvailable(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        // Flags of 0 return the basic package list, which is scanned one entry at a time for an
        // exact, case-sensitive package name match.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        // A null list is treated the same as the client not being installed.
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    //分享图片
    public static void shareImgToQQChat(final Activity activity, final String imgUrl) {
        shareImgToQQChat(activity, imgUrl, (ShareCallback) null);
    }

    //分享图片
    public static void shareImgToQQChat(final Activity activity, final String imgUrl, final ShareCallback shareCallback) {

        // The check runs before the activity starts, so a missing client ends with the toast alone
        // and the callback is never handed on.
        if (!isQQClientAvailable(activity)) {
            AppToast.showShortText(activity, "您没有安装QQ客户端");
            return;
        }

        // Mode 2 is the same code shareUrlToQQChat uses; Qzone uses 3 and the Weibo helper uses 1.
        ShareCallbackActivity.startSelf(activity, 2, imgUrl, shareCallback);
    }

    //缩略图
    public static void thumbImage(Context context, final int thumbSize, String imgUrl, final Callback callback) {
        // The thumbSize value goes to GlideUtil, and the saved file is passed to callback only
        // after GlideUtil delivers a bitmap.
        GlideUtil.loadThumbnail(context, imgUrl, thumbSize, new GlideUtil.OnLoadCallback() {
            @Override
            public void callback(Bitmap resource) {
                // Only a size of 0, the full-image case, gets the extra cap below; with 100 the
                // bitmap is saved exactly as loaded.
                if (thumbSize == 0) {
                    if (resource.getWidth() > 1024 || resource.getHeight() > 1024) {
                        // Scales the longer side to 1024 and keeps the aspect ratio using integer
                        // division. For example, 3000x2000 becomes 1024x682 (2000*1024/3000), and
                        // 1500x4000 becomes 384x1024. A square such as 2000x2000 takes the second
                        // branch and ends as 1024x1024.
                        resource = Bitmap.createScaledBitmap(resource, resource.getWidth() > resource.getHeight() ? 1024 : resource.getWidth() * 1024 / resource.getHeight(), resource.getWidth() > resource.getHeight() ? resource.getHeight() * 1024 / resource.getWidth() : 1024, false);
                    }
                }
                // The millisecond timestamp gives each share its own file name. Files are not
                // removed here, so they accumulate in the cache directory.
                File file = new File(context.getExternalCacheDir(), "qq_" + System.currentTimeMillis() + ".jpg");
                BitmapUtil.saveBitmap(resource, file);
                // The image is written even when no callback is given.
                if (callback != null)
                    callback.complete(file);
            }
        });
    }

    /**
     * Loads the full image (size 0, capped at 1024) and sends an image-only share that points QQ
     * at the cached file's absolute path.
     */
    public static void shareImgToQQChatInternal(final Activity activity, String imgUrl, final IUiListener iUiListener) {
        thumbImage(activity, 0, imgUrl, new Callback() {
            @Override
            public void complete(File file) {
                final Bundle params = new Bundle();
                params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE);
                params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, file.getAbsolutePath());
                params.putString(QQShare.SHARE_TO_QQ_APP_NAME, APP_NAME);

                // The third argument is the app's package name plus a fixed ".fileProvider"
                // suffix, so it follows whatever package id the app is built with.
                Tencent.createInstance(APP_ID, activity.getApplicationContext(), activity.getPackageName() + ".fileProvider")
                        .shareToQQ(activity, params, iUiListener);
            }
        });
    }

    //分享链接
    public static void shareUrlToQQChat(final Activity activity, final String articleUrl, final String imgUrl, final String title, final String des) {
        shareUrlToQQChat(activity, articleUrl, imgUrl, title, des, (ShareCallback) null);
    }

    //分享链接
    public static void shareUrlToQQChat(final Activity activity, final String articleUrl, final String imgUrl, final String title, final String des, final ShareCallback shareCallback) {
        if (!QQUtil.isQQClientAvailable(activity)) {
            AppToast.showShortText(activity, "您没有安装QQ客户端");
            return;
        }
        ShareCallbackActivity.startSelf(activity, 2, articleUrl, imgUrl, title, des, shareCallback);
    }

    //分享链接
    public static void shareUrlToQQChatInternal(final Activity activity, final String articleUrl, final String imgUrl, final String title, final String des, final IUiListener iUiListener) {
        // Size 100 keeps the link preview image small.
        thumbImage(activity, 100, imgUrl, new Callback() {
            @Override
            public void complete(File file) {

                final Bundle params = new Bundle();
                // The default share type carries title, summary and target URL, and the saved
                // thumbnail is attached by its local path.
                params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
                params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
                params.putString(QQShare.SHARE_TO_QQ_SUMMARY, des);
                params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, articleUrl);

                params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, file.getAbsolutePath());

                params.putString(QQShare.SHARE_TO_QQ_APP_NAME, APP_NAME);

                Tencent.createInstance(APP_ID, activity.getApplicationContext(), activity.getPackageName() + ".fileProvider")
                        .shareToQQ(activity, params, iUiListener);
            }
        });
    }

    public static void shareUrlToQZoneInternal(final Activity activity, final String articleUrl, final String imgUrl, final String title, final String des, final IUiListener iUiListener) {
        thumbImage(activity, 100, imgUrl, new Callback() {
            @Override
            public void complete(File file) {

                final Bundle params = new Bundle();
                // Qzone reuses the QQShare keys for type, title, summary and URL, but takes images
                // as a string list under the QzoneShare key; that list holds only the one cached
                // file.
                params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
                params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
                params.putString(QQShare.SHARE_TO_QQ_SUMMARY, des);
                params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, articleUrl);
                ArrayList<String> list = new ArrayList<>();
                list.add(file.getAbsolutePath());
                params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, list);

                Tencent.createInstance(APP_ID, activity.getApplicationContext(), activity.getPackageName() + ".fileProvider")
                        .shareToQzone(activity, params, iUiListener);
            }
        });
    }

    //分享链接到QZone
    public static void shareUrlToQZone(final Activity activity, final String articleUrl, final String imgUrl, final String title, final String des) {
        shareUrlToQZone(activity, articleUrl, imgUrl, title, des, (ShareCallback) null);
    }

    //分享链接到QZone
    public static void shareUrlToQZone(final Activity activity, final String articleUrl, final String imgUrl, final String title, final String des, final ShareCallback shareCallback) {
        if (!QQUtil.isQQClientAvailable(activity)) {
            AppToast.showShortText(activity, "您没有安装QQ客户端");
            return;
        }
        // Mode 3 marks a Qzone share.
        ShareCallbackActivity.startSelf(activity, 3, articleUrl, imgUrl, title, des, shareCallback);
    }


    /**
     * Receives the JPEG file that thumbImage has written.
     */
    public interface Callback {
        void complete(File file);
    }
}
