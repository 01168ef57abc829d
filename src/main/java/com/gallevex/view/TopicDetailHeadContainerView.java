/*
 * Stores the height this frame measures while its first-load flag is set, for callers of
 * getHeaderHeight(). After setFirstLoad(false), later measure passes are still logged but no
 * longer change the stored value.
 */
package com.gallevex.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.gallevex.util.log.LogUtil;

/**
 * 话题详情头部容器
 */
public class TopicDetailHeadContainerView extends FrameLayout {

    /**
     * Stays 0 until the first measure pass. Because onMeasure can run several times, it holds the
     * last height measured while isFirstLoad was true.
     */
    public int headerHeight = 0;

    /**
     * 是否是首次加载
     */
    public boolean isFirstLoad = true;


    public TopicDetailHeadContainerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public int getHeaderHeight() {
        return headerHeight;
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        LogUtil.d("TopicDetailHeadContainerView measureHeight: " + getMeasuredHeight()
                + " scale: " + getResources().getDisplayMetrics().scaledDensity);

        if (isFirstLoad) {
            headerHeight = getMeasuredHeight();
        }
    }

    public void setFirstLoad(boolean firstLoad) {
        isFirstLoad = firstLoad;
    }
}
