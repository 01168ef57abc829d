/*
 * RxJava observer that forwards each ProgressInfo to an OnProgressListener. On error or completion
 * it disposes the stored subscription before reporting the outcome.
 */
package com.gallevex.net.progress;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 进度
 */
public class ProgressObserver implements Observer<ProgressInfo> {

    public final OnProgressListener progressListener;

    /**
     * Set in onSubscribe and null before it, which is why both terminal handlers check for null.
     */
    public Disposable disposable;

    public ProgressObserver(OnProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    public void onSubscribe(Disposable d) {
        this.disposable = d;
    }

    @Override
    public void onNext(ProgressInfo progressInfo) {
        progressListener.onProgress(progressInfo.getProgress(), progressInfo.getFileSize(), progressInfo.getSpeed());
    }

    @Override
    public void onError(Throwable e) {
        if (null != disposable && !disposable.isDisposed()) {
            disposable.dispose();
        }
        progressListener.onError(e);
    }

    @Override
    public void onComplete() {
        if (null != disposable && !disposable.isDisposed()) {
            disposable.dispose();
        }
        // Completion reports a fixed success string, not a result value.
        progressListener.onCompleted("成功！");
    }

}
