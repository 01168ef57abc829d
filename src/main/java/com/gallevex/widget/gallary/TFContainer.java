/*
 * Forces its height to four thirds of its width, making a 3 : 4 box.
 */
package com.gallevex.widget.gallary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 宽高比 3 : 4 容器
 */
public class TFContainer extends FrameLayout{
    public TFContainer(Context context) {
        super(context);
    }

    public TFContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TFContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A width of 300 gives an exact height of 400; integer division rounds down, so a width of
        // 301 also gives 401.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(widthMeasureSpec) * 4 / 3, View.MeasureSpec.EXACTLY));
    }
}
