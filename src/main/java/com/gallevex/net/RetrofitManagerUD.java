package com.gallevex.net;

import android.graphics.Point;

import com.gallevex.net.consumer.JsonConsumer;
import com.gallevex.net.download.DownloadOnSubscribe;
import com.gallevex.net.progress.OnProgressListener;
import com.gallevex.net.progress.ProgressInfo;
import com.gallevex.net.progress.ProgressObserver;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Uploads and downloads over {@link NetFileApi}: answers go to the consumers on the main thread,
 * progress to the listener on the main thread too.
 */
public class RetrofitManagerUD {
    /**
     * A single shared instance, built when the class loads.
     */
    private static final RetrofitManagerUD INSTANCE = new RetrofitManagerUD();

    public static RetrofitManagerUD getInstance() {
        return INSTANCE;
    }

    private NetFileApi api() {
        // A new service proxy on each call, from whatever Retrofit RetrofitManager returns at that
        // time.
        return RetrofitManager.getRetrofit().create(NetFileApi.class);
    }

    private static <T> void on(Observable<T> o, Consumer<T> next, Consumer<Throwable> error) {
        // The request runs on io threads, and both consumers run on the main thread. The
        // Disposable is not kept, so a request runs to its end even after the caller has gone.
        o.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(next, error);
    }

    public <T> void uploadFileCommon(Map<String, Object> params, JsonConsumer<T> consumer, Consumer<Throwable> error) {
        // Without a listener, no upload progress is reported.
        uploadFileCommon(params, null, consumer, error);
    }

    /** Multipart upload to the common upload path; a File value is sent as a file part. */
    public <T> void uploadFileCommon(Map<String, Object> params, OnProgressListener listener, JsonConsumer<T> consumer, Consumer<Throwable> error) {
        on(api().uploadFileCommon(BodyUtil.convertToMultiPart(params, listener)), consumer, error);
    }

    /** Base64 upload (form field) with the corner points found automatically. */
    public <T> void uploadBase64Common(Map<String, Object> params, Point[] points, JsonConsumer<T> consumer, Consumer<Throwable> error) {
        on(api().uploadBase64Common(params, toStrings(points)), consumer, error);
    }

    /** Old-photo repair: the crop as base64, the upload's unique code and the corner points set by hand. */
    public <T> void uploadOldPhoto(String base64, String uniCode, Point[] points, JsonConsumer<T> consumer, Consumer<Throwable> error) {
        // Fixed fields of every old-photo upload; only the image and uniCode change between calls.
        Map<String, Object> params = new HashMap<>();
        params.put("file", base64);
        params.put("extend", "jpg");
        params.put("drive", "oss");
        params.put("client", "2");
        params.put("oldPhotoUniCode", uniCode);
        on(api().uploadOldPhoto(params, toStrings(points)), consumer, error);
    }

    /** Single file upload, progress and the answer's text to the listener. */
    public void uploadFile(File file, OnProgressListener listener) {
        // The listener gets both the answer's text and any error. Nothing is sent to a separate
        // error consumer.
        on(api().uploadFile(BodyUtil.convertToPart(file, listener)), body -> listener.onCompleted(body.string()), listener::onError);
    }

    /** Downloads url into destFile; the listener hears progress, then onCompleted or onError. */
    public void donwloadFile(String url, File destFile, OnProgressListener listener) {
        // DownloadOnSubscribe writes destFile on an io thread. Progress and the final result reach
        // the listener on the main thread.
        api().downloadFile(url)
                .flatMap(body -> Observable.create(new DownloadOnSubscribe(body, destFile, new ProgressInfo())))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressObserver(listener));
    }

    private static String[] toStrings(Point[] points) {
        // Null points give an empty array, never null.
        if (points == null) return new String[0];
        String[] out = new String[points.length];
        // Each point becomes "x,y" in the same order; e.g. Point(12, 40) gives "12,40".
        for (int i = 0; i < points.length; i++) out[i] = points[i].x + "," + points[i].y;
        return out;
    }
}
