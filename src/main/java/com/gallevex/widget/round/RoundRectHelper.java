/*
 * Shared engine for the rounded views. It reads the round-rect attributes into an AttrSet and
 * turns them into a rounded path inset by padding, a rect-minus-path outline and a hit region. It
 * then paints mask, stroke and corner cut-out over content already drawn on a layer. Owning views
 * call refreshRegion, directly or through onSizeChanged, because path, pathOut and region are
 * filled only there. onDrawClip expects the caller to have saved a layer first, so that the blend
 * modes act on that view's pixels alone.
 */
package com.gallevex.widget.round;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Region;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Checkable;

import com.gallevex.widget.R;

import java.util.Arrays;

public class RoundRectHelper {

    public static final PorterDuffXfermode DST_IN = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    public static final PorterDuffXfermode SRC_OVER = new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER);
    public static final PorterDuffXfermode DST_OUT = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);

    public AttrSet attrSet = new AttrSet();
    public Paint paint;
    public Path path;
    public Path pathOut;
    public Region region;

    public RoundRectHelper(View view, AttributeSet attrs) {
        Context context = view.getContext();

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundRectAttrs);

        attrSet.setMaskColor(getColorStateList(ta, R.styleable.RoundRectAttrs_mask_color, Color.TRANSPARENT));
        attrSet.setStrokeColor(getColorStateList(ta, R.styleable.RoundRectAttrs_stroke_color, Color.TRANSPARENT));
        attrSet.setStrokeWidth(ta.getDimensionPixelSize(R.styleable.RoundRectAttrs_stroke_width, 0));
        attrSet.setClipBackground(ta.getBoolean(R.styleable.RoundRectAttrs_clip_background, false));
        // radius is the fallback for each corner: with radius 8px and radius_top_left 16px, only
        // the top-left corner gets 16. All dimensions arrive as whole pixels.
        int defaultRadius = ta.getDimensionPixelSize(R.styleable.RoundRectAttrs_radius, 0);
        attrSet.setRadiusTopLeft(ta.getDimensionPixelSize(R.styleable.RoundRectAttrs_radius_top_left, defaultRadius));
        attrSet.setRadiusTopRight(ta.getDimensionPixelSize(R.styleable.RoundRectAttrs_radius_top_right, defaultRadius));
        attrSet.setRadiusBottomLeft(ta.getDimensionPixelSize(R.styleable.RoundRectAttrs_radius_bottom_left, defaultRadius));
        attrSet.setRadiusBottomRight(ta.getDimensionPixelSize(R.styleable.RoundRectAttrs_radius_bottom_right, defaultRadius));

        ta.recycle();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeCap(Paint.Cap.ROUND);
        path = new Path();
        pathOut = new Path();
    }

    private ColorStateList getColorStateList(TypedArray ta, int index, int defValue) {
        ColorStateList colorStateList = ta.getColorStateList(index);
        // getColorStateList returns a list for a color-state-list resource or a plain color. When
        // the attribute is absent, the fallback wraps the default in one entry whose empty state
        // set matches any state.
        if (colorStateList != null)
            return colorStateList;
        else
            return new ColorStateList(new int[][]{new int[]{}}, new int[]{ta.getColor(index, defValue)});
    }

    // Touches that start outside the rounded region are rejected.
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the down event is tested, in view-local coordinates truncated to ints. Later events
        // of an accepted gesture pass through even when they leave the shape.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && !region.contains((int) ev.getX(), (int) ev
                .getY()))
            return false;
        return true;
    }

    public float getRadius() {
        return attrSet.getRadiusBottomLeft();
    }

    public int getStateColor(View view, ColorStateList stateColor, int defaultColor) {
        if (stateColor != null) {
            // The four slots cover the four states checked below. copyOf trims the array to the
            // states actually set, so a pressed, checked view asks for {state_pressed,
            // state_checked}.
            int[] states = new int[4];
            int stateIndex = 0;
            if (view.isPressed()) {
                states[stateIndex++] = android.R.attr.state_pressed;
            }
            if (view.isFocused()) {
                states[stateIndex++] = android.R.attr.state_focused;
            }
            if (view.isSelected()) {
                states[stateIndex++] = android.R.attr.state_selected;
            }
            if (view instanceof Checkable && ((Checkable) view).isChecked()) {
                states[stateIndex++] = android.R.attr.state_checked;
            }
            return stateColor.getColorForState(Arrays.copyOf(states, stateIndex), defaultColor);
        } else {
            return defaultColor;
        }
    }

    public void onDrawClip(View view, Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        int maskColor = getStateColor(view, attrSet.getMaskColor(), Color.TRANSPARENT);
        // A transparent mask, which is the default, skips this fill; otherwise the color is laid
        // over the content inside the path.
        if (maskColor != Color.TRANSPARENT) {
            paint.setColor(maskColor);
            paint.setXfermode(SRC_OVER);
            canvas.drawPath(path, paint);
        }

        if (attrSet.getStrokeWidth() > 0) {
            paint.setStyle(Paint.Style.STROKE);
            // The stroke is centered on the path, and the final step cuts its outer half away.
            // Doubling the width leaves a band of strokeWidth inside the edge: a width of 4 draws
            // 8 and shows 4.
            paint.setStrokeWidth(attrSet.getStrokeWidth() * 2);
            paint.setColor(Color.WHITE);
            // The band is erased first, so a translucent stroke color shows over empty pixels
            // instead of blending with the content beneath.
            paint.setXfermode(DST_OUT);
            canvas.drawPath(path, paint);

            int strokeColor = getStateColor(view, attrSet.getStrokeColor(), Color.TRANSPARENT);
            if (strokeColor != Color.TRANSPARENT) {
                paint.setColor(strokeColor);
                paint.setXfermode(SRC_OVER);
                canvas.drawPath(path, paint);
            }

        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        // Up to API 27 keep only the inside of the path; later versions erase the outside instead.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            paint.setXfermode(DST_IN);
            canvas.drawPath(path, paint);
        } else {
            paint.setXfermode(DST_OUT);
            canvas.drawPath(pathOut, paint);
        }
        // Clearing the xfermode leaves the shared paint in normal mode for the next call.
        paint.setXfermode(null);
    }

    public void onSizeChanged(View view, int w, int h, int oldw, int oldh) {
        refreshRegion(view, w, h);
    }

    public void refreshRegion(View view, int w, int h) {
        Rect rect = new Rect(view.getPaddingLeft(), view.getPaddingTop(), w - view.getPaddingRight(), h -
                view.getPaddingBottom());
        path.reset();
        path.addRoundRect(rect.left, rect.top, rect.right, rect.bottom, attrSet.getRadii(), Path.Direction.CW);
        pathOut.reset();
        // pathOut is the full view rect minus the rounded path, which is the area the later-API
        // branch of onDrawClip erases.
        pathOut.addRect(0, -0.1f, w, h, Path.Direction.CW);
        pathOut.op(path, Path.Op.DIFFERENCE);
        region = new Region();
        Region clip = new Region(rect);
        // The region is the path rasterized within the padded rect and serves only for touch
        // tests.
        region.setPath(path, clip);
    }

    public void setMaskColor(@ColorInt int color) {
        // A single entry with an empty state set yields this color in every state.
        attrSet.setMaskColor(new ColorStateList(new int[][]{new int[]{}}, new int[]{color}));
    }

    public void setRadius(float radius) {
        attrSet.setRadius(radius);
    }

    public void setRadiusBottomLeft(int radius) {
        attrSet.setRadiusBottomLeft(radius);
    }

    public void setRadiusBottomRight(int radius) {
        attrSet.setRadiusBottomRight(radius);
    }

    public void setRadiusTopLeft(int radius) {
        attrSet.setRadiusTopLeft(radius);
    }

    public void setRadiusTopRight(int radius) {
        attrSet.setRadiusTopRight(radius);
    }

    public void setStrokeColor(@ColorInt int color) {
        attrSet.setStrokeColor(new ColorStateList(new int[][]{new int[]{}}, new int[]{color}));
    }

    public void setStrokeWidth(float width) {
        attrSet.setStrokeWidth(width);
    }

}
