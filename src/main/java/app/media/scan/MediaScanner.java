package app.media.scan;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Looper;

import java.io.File;

/**
 * 扫描文件，触发媒体库更新
 */

public class MediaScanner {


    /**
     * One connection per scanner; reuse the scanner only for a single scan at a time.
     */
    public final MediaScannerConnection connection;
    public File file;
    public ScanCallback<String> callback;

    public MediaScanner(Context context) {
        connection = new MediaScannerConnection(context, new MediaScannerConnection.MediaScannerConnectionClient() {

            @Override
            public void onScanCompleted(String path, Uri uri) {

                // Disconnects after the first result, so each connect scans one file.
                connection.disconnect();

                // The callback runs on the scanner's binder thread, which may have no Looper, yet
                // callers queue fragment transactions on it.
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }

                if (callback != null) {
                    callback.scanComplete(path);
                }

                // loop() blocks this thread from here on and returns only if the looper is quit.
                Looper.loop();
            }

            @Override
            public void onMediaScannerConnected() {
                // An empty MIME type lets the scanner infer it from the file extension.
                connection.scanFile(file.getAbsolutePath(), "");
            }
        });
    }

    public void scan(File file, ScanCallback<String> callback) {
        // Null arguments are ignored, and no callback ever fires.
        if (file == null || callback == null) {
            return;
        }

        this.file = file;
        this.callback = callback;
        this.connection.connect();
    }
}
