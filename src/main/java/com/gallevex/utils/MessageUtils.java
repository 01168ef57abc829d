package com.gallevex.utils;

import android.content.Context;

import com.gallevex.controller.WebStartController;

/**
 * Opens the page a message, channel or card points at, in the app's web page; source names where it came from.
 */
public class MessageUtils {
    public static void openMessageDetail(Context context, String source, String url) {
        WebStartController.startWeb(context, url, "", source, true, false);
    }

    public static void openDetail(Context context, String source, String url) {
        openMessageDetail(context, source, url);
    }
}
