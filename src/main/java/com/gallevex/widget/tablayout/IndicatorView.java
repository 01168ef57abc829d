/*
 * Draws the tab indicator as one horizontal round-capped line whose ends are set through refresh.
 * The line's thickness and vertical centre follow the view's height, which onSizeChanged
 * recomputes, so the owning layout controls thickness by sizing this view.
 */
package com.gallevex.widget.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

/**
 * tablayout指示器
 */

public class IndicatorView extends View {

    public static final int DEFAULT_COLOR = Color.RED;

    public Paint paint;

    /**
     * Line endpoints in this view's own x coordinates, written by refresh.
     */
    public float startX, endX;

    public int centerY;

    public IndicatorView(Context context) {
        super(context);
        init(context, null);
    }

    public IndicatorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public IndicatorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public IndicatorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(DEFAULT_COLOR);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawLine(startX, centerY, endX, centerY, paint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerY = h / 2;
        // A stroke as thick as the view, centred on h / 2, fills the full height; for example, h =
        // 12 gives y = 6 and a width of 12.
        paint.setStrokeWidth(h);
    }

    public void refresh(float startX, float endX) {
        this.startX = startX;
        this.endX = endX;
        invalidate();
    }

}
