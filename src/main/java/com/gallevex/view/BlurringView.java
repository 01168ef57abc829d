/*
 * Draws a blurred, veiled copy of another view. onDraw renders the target into a bitmap one eighth
 * this view's size, scales that back up through a filtering paint, and lays translucent white over
 * it. The view only redraws when invalidated, which setBlurredView does.
 */
package com.gallevex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows a blurred copy of another view (the part behind this one) under a light veil: the view is drawn
 * at 1/8 size and scaled back up with filtering.
 */
public class BlurringView extends View {

    private static final int DOWNSAMPLE = 8;
    private View blurredView;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public BlurringView(Context context) {
        this(context, null);
    }

    public BlurringView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBlurredView(View blurredView) {
        this.blurredView = blurredView;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draws nothing until a target is set and both views have been laid out.
        if (blurredView == null || blurredView.getWidth() == 0 || getWidth() == 0) return;
        // Math.max keeps the bitmap at least 1x1. For example, a 100x50 view gives a 12x6 bitmap.
        int w = Math.max(1, getWidth() / DOWNSAMPLE), h = Math.max(1, getHeight() / DOWNSAMPLE);
        Bitmap small = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(small);
        c.scale(1f / DOWNSAMPLE, 1f / DOWNSAMPLE);
        // The scale is applied first, so these offsets are in full-size pixels. getLeft and getTop
        // are each relative to their own parent.
        c.translate(blurredView.getLeft() - getLeft(), blurredView.getTop() - getTop());
        blurredView.draw(c);
        canvas.save();
        // Scaling by 8 stretches the 12x6 bitmap over 96x48 pixels; the filtering paint smooths it
        // into the blur.
        canvas.scale(DOWNSAMPLE, DOWNSAMPLE);
        canvas.drawBitmap(small, 0, 0, paint);
        canvas.restore();
        canvas.drawColor(Color.argb(0x55, 0xFF, 0xFF, 0xFF));
        // A new bitmap is made on every draw, so each one is recycled once it has been drawn.
        small.recycle();
    }
}
