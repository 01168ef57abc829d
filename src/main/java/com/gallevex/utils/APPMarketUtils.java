package com.gallevex.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/** Opens an app's page in an app store. */
public class APPMarketUtils {
    /** pkg: the app's package; market: the store's package, or empty for whichever store the user picks. */
    public static void launchAppDetail(Context context, String pkg, String market) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
        // Limits the intent to that store. Empty lets the system choose or ask.
        if (!TextUtils.isEmpty(market)) intent.setPackage(market);
        // Starting from a context that is not an Activity requires a new task.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // When no store handles the intent, nothing happens and the caller is not told.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no app store on this device
        }
    }
}
