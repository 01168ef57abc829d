/*
 * Starts the upload service by class name in the app's package, with the files to upload placed
 * under FileList.
 */
package com.gallevex.controller;

import android.content.Context;
import android.content.Intent;

import com.gallevex.bean.AlbumFile;

import java.util.ArrayList;

public class UploadStartController {

    public static void startUpload(Context context, AlbumFile albumFile) {
        Intent uploadIntent = new Intent();
        uploadIntent.setClassName(context.getPackageName(), "com.gallevex.UploadService");
        ArrayList<AlbumFile> files = new ArrayList<>();
        files.add(albumFile);
        if (files.size() > 0) {
            uploadIntent.putParcelableArrayListExtra("FileList", files);
        }
        // The single-file form always starts the service, since its list holds one entry.
        context.startService(uploadIntent);
    }

    public static void startUpload(Context context, ArrayList<AlbumFile> files) {
        Intent uploadIntent = new Intent();
        uploadIntent.setClassName(context.getPackageName(), "com.gallevex.UploadService");
        // An empty list starts no service, and a null list throws at size().
        if (files.size() > 0) {
            uploadIntent.putParcelableArrayListExtra("FileList", files);
            context.startService(uploadIntent);
        }
    }
}
