/*
 * Draws a circular progress ring around the image of an image view. It paints a disc in the ring
 * color, then a smaller disc in the center color inset by the ring width, then the image, then a
 * round-capped arc from the top whose sweep is progress percent of a full turn. onSizeChanged sets
 * the diameter and center that onDraw reads. init takes the width, colors and progress from XML
 * attributes when they are given, and setProgress stores a new value and redraws.
 */
package com.gallevex.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 *
 * 圆环进度条
 */

public class RingProgressView extends AppCompatImageView {

    /**
     * The smaller of width and height, set in onSizeChanged so the ring fits the view; it stays 0
     * until the first size change.
     */
    public int radius2; //直径
    /**
     * 默认圆环的宽度 ： 5dp
     */
    public static final int DEFAULT_RING_WIDTH = 5;
    public static final int DEFAULT_RING_BG_CORLOR = Color.parseColor("#EAEAEA");
    public static final int DEFAULT_RING_CENTER_CORLOR = Color.parseColor("#FFFFFF");
    public static final int DEFAULT_RING_PROGRESS_CORLOR = Color.parseColor("#FF7777");
    public Paint linePaint;
    public Paint solidPaint;
    public int ringWidth; //圆环宽度
    public int ringBgColor = DEFAULT_RING_BG_CORLOR;
    public int ringCenterColor = DEFAULT_RING_CENTER_CORLOR;
    public int ringProgressColor = DEFAULT_RING_PROGRESS_CORLOR;
    public int progress;
    public int centerX; //中心点
    public int centerY;

    public RingProgressView(Context context) {
        super(context);
        init(context, null);
    }

    public RingProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RingProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * The stroke width and color of linePaint are fixed here from ringWidth and ringProgressColor,
     * so later changes to those fields do not reach the arc. solidPaint takes its colors in onDraw
     * instead.
     */
    private void init(Context context, AttributeSet attrs){
        ringWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_RING_WIDTH, getResources().getDisplayMetrics());   //外圆的宽度默认5dp
        if (attrs != null){
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.RingProgressView);
            ringWidth = a.getDimensionPixelOffset(R.styleable.RingProgressView_ringprogressview_width, ringWidth);
            ringBgColor = a.getColor(R.styleable.RingProgressView_ringprogressview_bg_color, ringBgColor);
            ringCenterColor = a.getColor(R.styleable.RingProgressView_ringprogressview_center_color, ringCenterColor);
            ringProgressColor = a.getColor(R.styleable.RingProgressView_ringprogressview_progress_color, ringProgressColor);
            progress = a.getInteger(R.styleable.RingProgressView_ringprogressview_progress, progress);
            a.recycle();
        }
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(ringWidth);
        linePaint.setColor(ringProgressColor);
        linePaint.setStrokeCap(Paint.Cap.ROUND);

        solidPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        solidPaint.setStyle(Paint.Style.FILL);
        setClickable(true);
    }

    public int getProgress(){
        return progress;
    }

    public void setProgress(int progress){
        this.progress = progress;
        invalidate();
    }

    /**
     * Example: width 100, height 80 and ring width 10 give discs of radius 40 and 30 and an arc of
     * radius 35, whose 10-wide stroke covers 30 to 40. Progress 25 sweeps 25 * 360 / 100 = 90
     * degrees clockwise from -90, the top.
     */
    @Override
    public void onDraw(Canvas canvas) {
        int radius = radius2 / 2;
        solidPaint.setColor(ringBgColor);
        canvas.drawCircle(centerX, centerY, radius, solidPaint);
        solidPaint.setColor(ringCenterColor);
        canvas.drawCircle(centerX, centerY, radius - ringWidth, solidPaint);
        super.onDraw(canvas);
        // Moves the arc radius in by half the ring width so the stroke is centered on the ring
        // band.
        radius = radius - ringWidth / 2;
        canvas.drawArc(centerX - radius, centerY - radius,centerX + radius,centerY + radius,-90,progress * 360 / 100,false,linePaint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        radius2 = w < h ? w : h;
        centerX = w / 2;
        centerY = h / 2;
    }
}
