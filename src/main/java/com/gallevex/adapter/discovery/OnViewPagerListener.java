package com.gallevex.adapter.discovery;

/**
 * 滑动翻页监听
 */
public interface OnViewPagerListener {

    /**
     * 初始化完成
     */
    void onInitComplete();

    /**
     * 释放监听
     * @param isNext 方向
     * @param position
     */
    void onPageRelease(boolean isNext, int position);

    /**
     * 选中监听以及滑动到底部监听
     * @param position
     * @param isBottom
     */
    void onPageSelected(int position, boolean isBottom);
}
