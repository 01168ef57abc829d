/*
 * Draws the rounded image from RoundRectImageView, then, while hasGradient is set, paints a black
 * gradient over the lower half of the view. setHasGradient only flips the flag and invalidates,
 * and onDraw does the rest on the next frame.
 */
package com.gallevex.widget.imageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

/**
 * Rounded image that can darken its lower half with a gradient, so white text over it stays readable.
 */
public class GradientImageView extends RoundRectImageView {

    private final Paint gradientPaint = new Paint();
    private boolean hasGradient;

    public GradientImageView(Context context) {
        this(context, null);
    }

    public GradientImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHasGradient(boolean hasGradient) {
        this.hasGradient = hasGradient;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasGradient) return;
        // The shader is built again on every draw from the current height, so it follows size
        // changes. It runs from fully transparent black at mid-height to black with alpha 0x99
        // (153 of 255) at the bottom edge.
        gradientPaint.setShader(new LinearGradient(0, getHeight() / 2f, 0, getHeight(), 0x00000000, 0x99000000, Shader.TileMode.CLAMP));
        canvas.drawRect(0, getHeight() / 2f, getWidth(), getHeight(), gradientPaint);
    }
}
