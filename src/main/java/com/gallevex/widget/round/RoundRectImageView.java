/*
 * An image view that shows its drawable clipped to a rounded rectangle, with an optional mask and
 * stroke, and ignores touches that begin outside the shape. A RoundRectHelper created in each
 * constructor holds the settings. The public setters change those settings and then call
 * invalidate, which rebuilds the path at the current size before requesting a redraw. The side
 * setters each set two corners; setLeftRadius, for instance, sets top-left and bottom-left.
 */
package com.gallevex.widget.round;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class RoundRectImageView extends AppCompatImageView {

    public RoundRectHelper roundRectHelper;

    public RoundRectImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RoundRectImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public RoundRectImageView(Context context) {
        super(context);
        init(context, null);

    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        roundRectHelper = new RoundRectHelper(this, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Rejecting the down event keeps the rest of that gesture, including click handling, away
        // from this view.
        if (roundRectHelper.dispatchTouchEvent(ev)) {
            return super.dispatchTouchEvent(ev);
        } else {
            return false;
        }
    }

    public float getRadius() {
        // Reports the bottom-left x radius from the helper's radii.
        return roundRectHelper.getRadius();
    }

    @Override
    public void invalidate() {
        // The helper is still null while the super constructor runs.
        if (roundRectHelper != null) {
            roundRectHelper.refreshRegion(this, getWidth(), getHeight());
        }
        super.invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The image is drawn into an offscreen layer, so the helper's blend modes cut only these
        // pixels. The background, drawn before onDraw, is not rounded.
        canvas.saveLayer(null, null);
        super.onDraw(canvas);
        roundRectHelper.onDrawClip(this, canvas);
        canvas.restore();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The helper rebuilds the path and region for the new size, which they need before the
        // first draw and the first touch.
        roundRectHelper.onSizeChanged(this, w, h, oldw, oldh);
    }

    public void setBottomRadius(int radius) {
        roundRectHelper.setRadiusBottomLeft(radius);
        roundRectHelper.setRadiusBottomRight(radius);
        invalidate();
    }

    public void setLeftRadius(int radius) {
        roundRectHelper.setRadiusTopLeft(radius);
        roundRectHelper.setRadiusBottomLeft(radius);
        invalidate();
    }

    public void setMaskColor(@ColorInt int color) {
        roundRectHelper.setMaskColor(color);
        invalidate();
    }

    public void setRadius(int radius) {
        // The int is widened to float and applied to all eight radius values.
        roundRectHelper.setRadius(radius);
        invalidate();
    }

    public void setRightRadius(int radius) {
        roundRectHelper.setRadiusTopRight(radius);
        roundRectHelper.setRadiusBottomRight(radius);
        invalidate();
    }

    public void setStrokeColor(@ColorInt int color) {
        roundRectHelper.setStrokeColor(color);
        invalidate();
    }

    public void setStrokeWidth(float width) {
        // The width takes effect on the next draw; zero turns the stroke off.
        roundRectHelper.setStrokeWidth(width);
        invalidate();
    }

    public void setTopRadius(int radius) {
        roundRectHelper.setRadiusTopLeft(radius);
        roundRectHelper.setRadiusTopRight(radius);
        invalidate();
    }
}
