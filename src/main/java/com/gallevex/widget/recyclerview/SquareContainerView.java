/*
 * A FrameLayout that measures itself and its children against a height spec taken from the width,
 * so the result is square.
 */
package com.gallevex.widget.recyclerview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class SquareContainerView extends FrameLayout {
    public SquareContainerView(@NonNull Context context) {
        this(context, null, 0);
    }

    public SquareContainerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareContainerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Height is forced to the measured width so the view stays square.
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec takes the size carried by the width spec, in EXACTLY mode. A width spec
        // of EXACTLY 300 therefore makes both sides 300, and children are measured against a
        // height of 300.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.EXACTLY));
    }
}
