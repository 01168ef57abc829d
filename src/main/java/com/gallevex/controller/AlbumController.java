/*
 * Starts the album activity by class name inside the app's own package, passing the isGoApp flag
 * as an extra.
 */
package com.gallevex.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class AlbumController {
    public static void startAlbum(Context context) {
        startAlbum(context, false);
    }

    public static void startAlbum(Context context, boolean isGoApp) {
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), "com.gallevex.gallery.ui.AlbumActivity");
        // A context that is not an Activity cannot start an activity without
        // FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("isGoApp", isGoApp);
        context.startActivity(intent);
    }
}
