/*
 * Draws the image inside a rounded-rect clip, then strokes the border outside that clip, so the
 * border is never hidden by the image. The rect and path fields are reused on every draw.
 */
package com.cyteno.media.widget.corner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * Image clipped to rounded corners, with an optional border of strokeWidth pixels.
 */
public class RCImageView extends AppCompatImageView {

    private final Path path = new Path();
    private final RectF rect = new RectF();
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float radius;
    private int strokeWidth;

    public RCImageView(Context context) {
        this(context, null);
    }

    public RCImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The default radius is 4 dp in pixels; at density 2.0, that is 8 px.
        radius = 4 * getResources().getDisplayMetrics().density;
        strokePaint.setStyle(Paint.Style.STROKE);
        // The border is white unless setStrokeColor changes it, and it is drawn only after
        // setStrokeWidth sets a width above 0.
        strokePaint.setColor(Color.WHITE);
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        strokePaint.setStrokeWidth(strokeWidth);
        invalidate();
    }

    public void setStrokeColor(int color) {
        strokePaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        path.reset();
        // Rebuilt on each draw, so changes to the size or radius apply without extra calls.
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // save and restore confine the clip to the image, leaving the border below free to draw.
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
        if (strokeWidth > 0) {
            // The stroke is centred on its outline, so insetting by half the width keeps it inside
            // the view; a width of 4 gives an inset of 2 on each side.
            rect.inset(strokeWidth / 2f, strokeWidth / 2f);
            canvas.drawRoundRect(rect, radius, radius, strokePaint);
        }
    }
}
