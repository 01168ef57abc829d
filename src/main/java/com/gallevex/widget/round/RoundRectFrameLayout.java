/*
 * A FrameLayout whose children are drawn inside a rounded rectangle, with an optional mask and
 * stroke, and which refuses touches that begin outside that shape. Each constructor creates a
 * RoundRectHelper from the XML attributes. The helper's path is rebuilt on size changes and on
 * each invalidate, then used by dispatchDraw and dispatchTouchEvent.
 */
package com.gallevex.widget.round;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class RoundRectFrameLayout extends FrameLayout {

    public RoundRectHelper roundRectHelper;

    public RoundRectFrameLayout(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public RoundRectFrameLayout(@NonNull Context context,
                                @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RoundRectFrameLayout(@NonNull Context context,
                                @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public RoundRectFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        roundRectHelper = new RoundRectHelper(this, attrs);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Children draw into an offscreen layer, so the helper's blend modes erase only this
        // view's pixels. The background is painted before dispatchDraw and stays outside the
        // layer.
        canvas.saveLayer(null, null);
        super.dispatchDraw(canvas);
        roundRectHelper.onDrawClip(this, canvas);
        canvas.restore();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Rejecting the down event means this view receives none of the rest of that gesture.
        if (roundRectHelper.dispatchTouchEvent(ev)) {
            return super.dispatchTouchEvent(ev);
        } else {
            return false;
        }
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
        super.onDraw(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        roundRectHelper.onSizeChanged(this, w, h, oldw, oldh);
    }

    public void setStrokeColor(@ColorInt int color) {
        roundRectHelper.setStrokeColor(color);
        // invalidate also rebuilds the path before the redraw, although only the color changed.
        invalidate();
    }

}
