/*
 * Starts the guide-upload-photo activity by class name within the app's package.
 */
package com.gallevex.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class GuideUploadPhotoController {
    public static void startGuideUploadPhoto(Context context) {
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), "com.gallevex.gallery.ui.GuideUploadPhotoActivity");
        // The new-task flag is needed only when the context is not an Activity, for example an
        // application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
