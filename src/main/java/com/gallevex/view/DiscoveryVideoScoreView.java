/*
 * Draws a round score dial inside a RelativeLayout. onMeasure caches the measured size and
 * scaledDensity. onDraw then paints a translucent filled disc, a thin white ring, and a red arc
 * that sweeps progress degrees starting from the top. setProgress stores the sweep and requests a
 * redraw. onDraw depends on the fields that onMeasure fills, so before the first measure the dial
 * has zero size and draws nothing visible.
 */
package com.gallevex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

import com.gallevex.R;

/**
 * 类描述：视频频道打分View
 */
public class DiscoveryVideoScoreView extends RelativeLayout {
    public float scaledDensity;//缩放密度
    public int width;
    public int height;
    /**
     * The sweep in degrees, drawn clockwise from the twelve o'clock position; the documented range
     * is 0–360.
     */
    public int progress;// 弧度进度 angle
    public DiscoveryVideoScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewGroups skip onDraw by default; without this call the dial would never be painted.
        setWillNotDraw(false);
    }

    //canvas坐标系中心点在当前view的左上角
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centerX = width / 2;
        int centerY = height / 2;
        // The radius is taken from the width alone, so the dial assumes a square view; for
        // example, 100×100 gives centre (50,50) and radius 50.
        int radius = width / 2;
        Paint paint = new Paint();
        paint.setAntiAlias(true);//抗尖齿化
        //绘制背景 -- 透明的灰色圆
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getContext().getResources().getColor(R.color.transparent4cw));
        canvas.drawCircle(centerX, centerY, radius, paint);
        //绘制底层白色圆环
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1.5f * scaledDensity);
        paint.setColor(getContext().getResources().getColor(R.color.colorWhite));
        // The ring is inset by its stroke width so it stays inside the disc; for example, at
        // density 2 the stroke is 3 px and a radius of 50 becomes 47.
        canvas.drawCircle(centerX, centerY, (float) radius - paint.getStrokeWidth(), paint);
        //绘制有度数的圆环
        paint.setStrokeWidth(2 * scaledDensity);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(getContext().getResources().getColor(R.color.color_FF3E3E));
        // The arc's oval is inset by the 2×density stroke on every side. A start angle of -90
        // places the arc at the top, and a positive sweep runs clockwise.
        canvas.drawArc(new RectF(0 + paint.getStrokeWidth(), 0 + paint.getStrokeWidth(),
                width - paint.getStrokeWidth(),
                height - paint.getStrokeWidth()), -90, progress, false, paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        scaledDensity = dm.scaledDensity;
    }

    /**
     * 设置进度
     *
     * @param v
     *            v的范围在0-360之间
     */
    public void setProgress(int v) {
        progress = v;
        setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
        invalidate();
    }
}
