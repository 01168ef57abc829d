/*
 * Opens the message activity by class name within the app's own package.
 */
package com.gallevex.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class MessageController {
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), "com.gallevex.component.activity.MessageActivity");
        // FLAG_ACTIVITY_NEW_TASK is added only for non-Activity contexts, which need it to start
        // an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
