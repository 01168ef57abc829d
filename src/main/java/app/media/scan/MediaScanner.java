/*
 * Asks the system media scanner to index one file and reports the scanned path on the main thread.
 * scan stores the file and callback and then connects. Once connected, the file is submitted. When
 * the scan completes, the connection is closed and the callback runs. The file and callback live
 * in fields, so a second scan before completion replaces them.
 */
package app.media.scan;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

/**
 * 扫描文件，触发媒体库更新
 */

public class MediaScanner {


    public final MediaScannerConnection connection;
    public File file;
    public ScanCallback<String> callback;

    public MediaScanner(Context context) {
        connection = new MediaScannerConnection(context, new MediaScannerConnection.MediaScannerConnectionClient() {

            @Override
            public void onScanCompleted(final String path, Uri uri) {

                // Disconnects once the single file has been scanned.
                connection.disconnect();

                // The scanner answers on a binder thread, yet callers show toasts, start screens and
                // queue fragment transactions from the callback, so it is delivered on the main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.scanComplete(path);
                        }
                    }
                });
            }

            @Override
            public void onMediaScannerConnected() {
                // Runs only after connect is called from scan, which has already set file; an
                // empty MIME type is passed.
                connection.scanFile(file.getAbsolutePath(), "");
            }
        });
    }

    public void scan(File file, ScanCallback<String> callback) {
        // A null file or callback returns quietly, and no callback is called.
        if (file == null || callback == null) {
            return;
        }

        this.file = file;
        this.callback = callback;
        this.connection.connect();
    }
}
