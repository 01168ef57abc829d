/*
 * Streams a file as a request body in 2 KB chunks and posts progress messages to a
 * ProgressHandler. Size and name are captured when the body is built, and contentLength reports
 * that captured size. Read or write failures are not rethrown; they are posted as message 2 to the
 * same listener.
 */
package com.gallevex.net;

import android.os.Handler;
import android.os.Message;

import com.gallevex.net.progress.OnProgressListener;
import com.gallevex.net.progress.ProgressHandler;
import com.gallevex.net.progress.ProgressInfo;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class FileRequestBody extends RequestBody {

    //缓冲区  2kb
    public static final int SEGMENT_SIZE = 2048;

    /**
     * One object is mutated and re-sent with every progress message, not copied.
     */
    public ProgressInfo progressInfo;

    public OnProgressListener progressListener;

    public final MediaType mediaType;

    public Handler handler;

    public FileRequestBody(File file, MediaType mediaType, OnProgressListener listener) {

        this.mediaType = mediaType;

        this.progressInfo = new ProgressInfo();

        progressInfo.setFile(file);

        // Captured once, so contentLength and the percentage both use the size at construction
        // time.
        progressInfo.setFileSize(file.length());

        progressInfo.setFileName(file.getName());

        handler = new ProgressHandler();

        progressListener = listener;
    }

    @Override
    public long contentLength() {
        return progressInfo.getFileSize();
    }

    @Override
    public MediaType contentType() {
        return mediaType;
    }

    @Override
    public void writeTo(BufferedSink sink) {


        Source source = null;
        try {

            source = Okio.source(progressInfo.getFile());

            long total = 0;
            long read;

            long startTime = System.currentTimeMillis();
            int progress = 0;

            // Reads straight into the sink's buffer, and the flush then pushes each chunk out.
            while ((read = source.read(sink.buffer(), SEGMENT_SIZE)) != -1) {
                total += read;

                sink.flush();

                progress = (int) (total * 100 / progressInfo.getFileSize());

                // A plain Buffer sink reports nothing, and otherwise a message is sent only when
                // the whole percent changes. Example: a 10,000-byte file sends at 20, 40, 61, 81
                // and 100 percent.
                if (sink instanceof Buffer || progress == progressInfo.getProgress()) {
                    continue;
                }

                // Elapsed time in whole seconds, raised to 1 so the speed division never divides
                // by zero. Speed is the average bytes per second since the start.
                long time = (System.currentTimeMillis() - startTime) / 1000;
                if (time == 0) {
                    time = 1;
                }
                long speed = total / time;

                //update ui , send message to main thread
                progressInfo.setSpeed(speed);
                progressInfo.setCurrentSize(total);
                progressInfo.setProgress(progress);
                // Message 0 carries a progress update.
                handler.obtainMessage(0, new ProgressHandler.ProgressContainer(progressInfo, progressListener)).sendToTarget();
            }

        } catch (Exception e) {
            // Message 2 carries the exception. The method returns normally afterwards.
            Message msg = handler.obtainMessage(2, new ProgressHandler.ProgressContainer(e, progressListener));
            msg.sendToTarget();
        } finally {
            Util.closeQuietly(source);
        }
    }
}
