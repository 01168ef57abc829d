package com.gallevex;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.gallevex.bean.AlbumFile;
import com.gallevex.util.UploadManager;
import com.gallevex.util.log.LogUtil;

import java.util.ArrayList;

/**
 * Uploads the picked media of extra "FileList" through UploadManager, each file under its local id
 * (uniquePic), which the posts that name these files refer to; stops when nothing is left to upload.
 */
public class UploadService extends Service {

    public static void startSelf(Context context, ArrayList<AlbumFile> files) {
        context.startService(new Intent(context, UploadService.class).putParcelableArrayListExtra("FileList", files));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or an empty list uploads nothing and stops the service unless uploads are
        // still running.
        ArrayList<AlbumFile> files = intent == null ? null : intent.getParcelableArrayListExtra("FileList");
        if (files == null || files.isEmpty()) {
            stopIfIdle();
            return START_NOT_STICKY;
        }
        UploadManager.getInstance().upload(this, files, (uniqueId, progress, mediaType, id, url, coverUrl) -> {
            LogUtil.d("upload " + uniqueId + ": " + progress);
            // Progress 100 marks a finished file and -1 a failed one. Either may be the last, so
            // the service stops once nothing is uploading.
            if (progress == 100 || progress == -1) stopIfIdle();
        });
        // Not sticky, so the system does not restart the service after its process is killed.
        return START_NOT_STICKY;
    }

    private void stopIfIdle() {
        if (UploadManager.getInstance().getUploadingCount() == 0) stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
