/*
 * Copies an OkHttp response body into a local file while reporting download progress through an
 * RxJava observable. subscribe reads the body stream in 1 KiB chunks, writes each chunk to the
 * file, and updates the single shared ProgressInfo. It emits that same instance whenever the
 * whole-number percentage changes. The stream ends with onComplete after the file is flushed, or
 * with onError after the exception is stored on the ProgressInfo; the file stream is closed in
 * every case.
 */
package com.gallevex.net.download;

import com.gallevex.net.progress.ProgressInfo;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.ResponseBody;

public class DownloadOnSubscribe implements ObservableOnSubscribe<ProgressInfo> {
    public final ResponseBody responseBody;
    public final File destFile;
    public final ProgressInfo progressInfo;

    public DownloadOnSubscribe(ResponseBody responseBody, File destFile, ProgressInfo progressInfo) {
        this.responseBody = responseBody;
        this.progressInfo = progressInfo;
        this.destFile = destFile;
    }

    @Override
    public void subscribe(ObservableEmitter<ProgressInfo> e) throws Exception {
        FileOutputStream out = null;
        try {
            byte[] bytes = new byte[1024];
            int len = -1;
            long fileSize = responseBody.contentLength();
            InputStream is = responseBody.byteStream();
            progressInfo.setFile(destFile);
            progressInfo.setFileSize(fileSize);
            int preProgress = 0, progress = 0;
            long sum = 0, startTime = System.currentTimeMillis();
            out = new FileOutputStream(destFile);
            while ((len = is.read(bytes)) > 0) {
                out.write(bytes, 0, len);
                sum += len;
                // Whole percent done, e.g. 3072 bytes read of 10240 gives 30.
                progress = (int) (sum * 100 / fileSize);
                long passTime = (System.currentTimeMillis() - startTime) / 1000;
                // Elapsed time is floored to seconds and raised to 1 inside the first second, so
                // the speed in bytes per second never divides by zero; at 500 ms with 4096 bytes
                // read it reports 4096.
                passTime = passTime == 0 ? 1 : passTime;
                long speed = sum / passTime;
                if (progress > 0 && progress != preProgress) {
                    progressInfo.setSpeed(speed);
                    preProgress = progress;
                    progressInfo.setProgress(progress);
                    progressInfo.setCurrentSize(sum);
                    e.onNext(progressInfo);
                }
            }
            out.flush();
            progressInfo.setFile(destFile);
            e.onComplete();
        } catch (Exception err) {
            progressInfo.setErrorMsg(err);
            e.onError(err);
        }finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception err) {
                    err.printStackTrace();
                }
            }
        }
    }
}
