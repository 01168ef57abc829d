/*
 * Clips its children to a rounded square and can tint them with a mask colour. The square comes
 * from measuring the height with the width spec, and the clip and mask are applied in dispatchDraw
 * around the children's drawing.
 */
package com.cyteno.media.widget.corner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Square frame (as tall as it is wide) with rounded corners, and a colour mask drawn over its children.
 */
public class SquareRCFrameLayout extends FrameLayout {

    private final Path path = new Path();
    private final RectF rect = new RectF();
    private final float radius;
    private int maskColor;

    public SquareRCFrameLayout(Context context) {
        this(context, null);
    }

    public SquareRCFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fixed at 4 dp in pixels (8 px at density 2.0), with no setter.
        radius = 4 * getResources().getDisplayMetrics().density;
        // ViewGroups skip their own drawing by default; clearing the flag lets this view take part
        // in its own draw pass.
        setWillNotDraw(false);
    }

    public void setMaskColor(int maskColor) {
        this.maskColor = maskColor;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec twice measures the height like the width, so an exact width of
        // 300 gives a 300×300 frame.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        path.reset();
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(path);
        super.dispatchDraw(canvas);
        // Drawn after the children and before restore, so the tint covers them only inside the
        // rounded clip. A value of 0 (transparent) means no mask.
        if (maskColor != 0) canvas.drawColor(maskColor);
        canvas.restore();
    }
}
