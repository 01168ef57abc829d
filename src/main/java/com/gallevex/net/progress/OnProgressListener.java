package com.gallevex.net.progress;

/**
 * 进度监听
 */

public interface OnProgressListener {

    /**
     * 进度
     *
     * @param progress 进度
     * @param total    总共多大
     * @param speed    网络速度
     */
    void onProgress(int progress, long total, long speed);

    /**
     * 错误回调
     *
     * @param e 异常
     */
    void onError(Throwable e);

    /**
     * 完成回调
     *
     * @param t 结果
     */
    void onCompleted(Object t);
}
