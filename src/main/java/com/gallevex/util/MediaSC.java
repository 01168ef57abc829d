/*
 * Scans one file into the media store and reports the path back on the main thread. scan stores
 * the file and callback and then connects. On connection the stored file is scanned, and on
 * completion the connection is closed and the callback is posted to the main looper.
 */
package com.gallevex.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

public class MediaSC {

    /**
     * 媒体扫描链接
     */
    public final MediaScannerConnection msc;

    /**
     * 被扫描的文件
     */
    public File file;

    /**
     * 扫描完成后的回调
     */
    public Callback<String> callback;

    public MediaSC(Context context) {
        super();
        msc = new MediaScannerConnection(context, new MediaScannerConnection.MediaScannerConnectionClient() {
            @Override
            public void onMediaScannerConnected() {
                // Reads the file set by scan, so scan must store it before connect; an empty MIME
                // type is passed.
                msc.scanFile(MediaSC.this.file.getAbsolutePath(), "");
            }

            @Override
            public void onScanCompleted(String path, Uri uri) {
                msc.disconnect();
	            // The completion callback arrives on a binder thread, so it is handed to the main
	            // thread, where the caller's work can post and show.
	            new Handler(Looper.getMainLooper()).post(() -> {
                    if(MediaSC.this.callback!=null){
                        MediaSC.this.callback.scanComplete(path);
                    }
                });

            }
        });
    }

    public void scan(File file, Callback<String> callback) {
        // A null file or callback makes the call do nothing.
        if (file == null || callback == null) {
            return;
        }
        this.file = file;
        this.callback = callback;

        // A second scan before completion replaces the file and callback that the connection
        // listener reads.
        msc.connect();
    }

    public interface Callback<T> {
        void scanComplete(String path);
    }
}
