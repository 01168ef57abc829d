/*
 * A TextureView whose measured width follows a stored width-to-height ratio, while its height
 * comes from the parent's height spec. setAspectRatio stores the ratio and requests a layout,
 * which runs onMeasure again so the new ratio is applied.
 */
package com.gallevex.gallery.api.recorder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;

/**
 * 一个 [TextureView] 允许我们设定预期的比率，这在预览不同大小的摄像头的时候被使用在活动中。
 */
public class AutoFitTextureView extends TextureView {

    // 真实的比率
    public int mRatioWidth = 0;
    public int mRatioHeight = 0;

    public AutoFitTextureView(Context context) {
        this(context, null);
    }

    public AutoFitTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoFitTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Default measuring runs first, so a zero ratio keeps the standard size. For ratio 9:16
        // and height 1920, width is 9*1920/16 = 1080, and integer division drops any remainder.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int mHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        if(mRatioWidth != 0 && mRatioHeight != 0){
            int mWidth = mRatioWidth*mHeight / mRatioHeight;
            setMeasuredDimension(mWidth,mHeight);
        }
    }

    /**
     * 设置给定的宽高比
     * width：相对窗口比例宽
     * height：相对窗口长度的高
     */
    public void setAspectRatio(int width, int height) {
        // Zero is accepted and switches measuring back to the default; only negative values throw.
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Size cannot be negative.");
        }
        mRatioWidth = width;
        mRatioHeight = height;
        requestLayout();
    }

}
