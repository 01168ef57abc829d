/*
 * Delivers progress and failure events to an OnProgressListener on the main thread. A message
 * whose obj is a ProgressContainer with a listener is handled by the callback, which uses what to
 * choose between onError and onProgress. Any other message returns false and falls through to
 * handleMessage.
 */
package com.gallevex.net.progress;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class ProgressHandler extends Handler {
    public static final int LOADING = 0;
    /**
     * Only LOADING and FAILED call the listener; any other what is still consumed, returning true,
     * when a listener is set.
     */
    public static final int FAILED = 2;

    public ProgressHandler() {
        super(Looper.getMainLooper(), (msg) -> {
            if (msg != null && msg.obj != null && msg.obj instanceof ProgressContainer) {
                if (((ProgressContainer) msg.obj).progressListener == null) {
                    return false;
                }
                ProgressContainer progressContainer = (ProgressContainer) msg.obj;
                switch (msg.what) {
                    case FAILED:
                        // For FAILED, obj must be a Throwable or this cast throws.
                        progressContainer.progressListener.onError((Throwable) progressContainer.obj);
                        break;
                    case LOADING:
                        // For LOADING, an obj that is not a ProgressInfo is skipped without a
                        // callback.
                        if (progressContainer.obj != null && progressContainer.obj instanceof ProgressInfo) {
                            ProgressInfo progressInfo = (ProgressInfo) progressContainer.obj;
                            progressContainer.progressListener.onProgress(progressInfo.getProgress(), progressInfo.getFileSize(), progressInfo.getSpeed());
                        }
                        break;
                }
                return true;
            }
            return false;
        });
    }

    /**
     * 进度信息容器
     */
    public static class ProgressContainer {
        /**
         * Pairs the payload, a ProgressInfo or a Throwable, with the listener that should receive
         * it.
         */
        public OnProgressListener progressListener;
        public Object obj;

        public ProgressContainer(Object obj, OnProgressListener progressListener) {
            this.obj = obj;
            this.progressListener = progressListener;
        }
    }
}
