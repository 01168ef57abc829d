package com.gallevex.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.gallevex.bean.AlbumFile;

import java.util.ArrayList;

/**
 * Guide screens are named by string, so renaming or moving one of those classes fails only at run
 * time.
 */
public class UserGuideController {

    /** The check-in guide for new users. */
    public static void startUserGuidePCard(Context context) {
        start(context, new Intent().setClassName(context.getPackageName(), "com.gallevex.component.activity.UserGuidePCard1"));
    }

    /**
     * The guide that follows a new user's first post: invites the family to see it. files are the
     * posted pictures (may be null).
     */
    public static void startUserGuideInvalidNew(Context context, ArrayList<AlbumFile> files, boolean isNew) {
        Intent intent = new Intent().setClassName(context.getPackageName(), "com.gallevex.login.app.UserGuideActivity2");
        // With null files the extra is left out, so the guide reads FileList as absent.
        if (files != null) intent.putParcelableArrayListExtra("FileList", files);
        intent.putExtra("isNew", isNew);
        start(context, intent);
    }

    private static void start(Context context, Intent intent) {
        // Android needs a new task when starting from a context that is not an Activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
