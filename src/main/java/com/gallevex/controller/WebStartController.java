/*
 * Opens the in-app web activity by class name, passing the URL, title, source, back flag and
 * no-title flag as extras.
 */
package com.gallevex.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class WebStartController {

    public static void startWeb(Context context, String url, boolean isBack, boolean isNoTitle) {
        // Title and from are passed as empty strings, not null, so the receiver always finds both
        // extras.
        startWeb(context, url, "", "", isBack, isNoTitle);
    }

    /**
     * Starts the web activity directly, with from left empty.
     */
    public static void newInstance(Context context, String url, String title, boolean isBack, boolean isNoTitle) {
        startWeb(context, url, title, "", isBack, isNoTitle);
    }

    public static void startWeb(Context context, String url, String title, String from, boolean isBack, boolean isNoTitle) {
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), "com.gallevex.component.activity.WebActivity");
        // Every extra is set on each call, including isBack and isNoTitle whether they are true or
        // false.
        intent.putExtra("Web", url);
        intent.putExtra("Title", title);
        intent.putExtra("from", from);
        intent.putExtra("Back", isBack);
        intent.putExtra("isNoTitle", isNoTitle);
        // Adds the new-task flag only for contexts that are not an Activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

}
