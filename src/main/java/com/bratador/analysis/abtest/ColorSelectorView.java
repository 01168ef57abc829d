/*
 * Maps a touch to a colour. The view paints a full-hue strip across its width and darkens it with
 * a transparent-to-black wash down its height, so the colour chosen by a touch roughly matches the
 * colour painted under the finger. The chosen colour lives in one field, and setColor is the only
 * path that changes it.
 */
package com.bratador.analysis.abtest;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Colour picker of ABTestColorActivity: hue from left to right, brightness from top to bottom; a touch picks the colour
 * under the finger and tells the listener.
 */
public class ColorSelectorView extends View {
    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnColorChangedListener listener;
    /**
     * Stays black until setColor is called or the view is touched.
     */
    private int color = Color.BLACK;

    public ColorSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    public int getColor() {
        return color;
    }

    /**
     * Stores the colour and redraws. The listener is called only when notify is true and a
     * listener has been set.
     */
    public void setColor(int color, boolean notify) {
        this.color = color;
        if (notify && listener != null) listener.onColorChanged(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int[] hues = new int[7];
        // There are seven stops, from 0 to 360 degrees in 60-degree steps, so the strip starts and
        // ends on the same red. With null positions, the stops are spaced evenly across the width.
        for (int i = 0; i < 7; i++) hues[i] = Color.HSVToColor(new float[]{i * 60f, 1f, 1f});
        paint.setShader(new LinearGradient(0, 0, getWidth(), 0, hues, null, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        // Second pass over the same rect: it is clear at the top and black at the bottom, so
        // brightness falls from top to bottom.
        paint.setShader(new LinearGradient(0, 0, 0, getHeight(), Color.TRANSPARENT, Color.BLACK, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Before layout, the width or height is 0 and the divisions below would break; returning
        // false leaves the event unconsumed.
        if (getWidth() == 0 || getHeight() == 0) return false;
        // For example, with width 720 and x = 360, the hue is 180. The clamp keeps drags past
        // either edge inside 0..359.
        float hue = Math.max(0f, Math.min(359f, event.getX() / getWidth() * 360f));
        // For example, with height 400 and y = 100, the value is 1 - 0.25 = 0.75, and the clamp
        // holds it in 0..1.
        float value = 1f - Math.max(0f, Math.min(1f, event.getY() / getHeight()));
        setColor(Color.HSVToColor(new float[]{hue, 1f, value}), true);
        return true;
    }
}
