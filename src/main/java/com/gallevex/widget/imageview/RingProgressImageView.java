/*
 * Draws the image with a ring over it: a full background circle, plus a progress arc in another
 * color that starts at twelve o'clock. The ring width comes from a 5dp default and the colors from
 * fixed defaults, and XML attributes override all three. These values are set into two stroke
 * paints once at construction. setProgress stores a percentage and requests a redraw, and onDraw
 * reads that percentage to size the arc.
 */
package com.gallevex.widget.imageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import android.support.v7.widget.AppCompatImageView;

import com.gallevex.widget.R;

public class RingProgressImageView extends AppCompatImageView {

    public static final int DEFAULT_RING_WIDTH = 5;
    public static final int DEFAULT_RING_BG_CORLOR = Color.parseColor("#EAEAEA");
    public static final int DEFAULT_RING_PROGRESS_CORLOR = Color.parseColor("#FF7777");

    public int ringWidth, ringBgColor = DEFAULT_RING_BG_CORLOR, ringProgressColor = DEFAULT_RING_PROGRESS_CORLOR;
    public Paint ringBgPaint, ringProgressPaint;
    /**
     * Percentage of the ring to fill; onDraw maps it onto 360 degrees.
     */
    public int progress;

    public RingProgressImageView(Context context) {
        super(context);
        init(context, null);
    }

    public RingProgressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RingProgressImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // The default is converted to pixels first, so an XML width, when present, replaces it.
        ringWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_RING_WIDTH, getResources().getDisplayMetrics());
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.RingProgressImageView);
            ringWidth = ta.getDimensionPixelOffset(R.styleable.RingProgressImageView_ringprogressimageview_width, ringWidth);
            ringBgColor = ta.getColor(R.styleable.RingProgressImageView_ringprogressimageview_bg_color, ringBgColor);
            ringProgressColor = ta.getColor(R.styleable.RingProgressImageView_ringprogressimageview_progress_color, ringProgressColor);
            // Releases the styled attribute array once all three values are read.
            ta.recycle();
        }
        ringBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringBgPaint.setStyle(Paint.Style.STROKE);
        ringBgPaint.setStrokeWidth(ringWidth);
        ringBgPaint.setColor(ringBgColor);
        ringProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringProgressPaint.setStyle(Paint.Style.STROKE);
        ringProgressPaint.setStrokeWidth(ringWidth);
        ringProgressPaint.setColor(ringProgressColor);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // postInvalidate queues the redraw, so progress can be updated from a non-UI thread.
        postInvalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Uses the smaller side so the ring fits in non-square views.
        int width = getWidth() < getHeight() ? getWidth() : getHeight();
        // The radius is half the side minus half the stroke, because strokes are centered on the
        // path; this keeps the ring's outer edge inside the smaller side.
        canvas.drawCircle(getWidth()/2, getHeight()/2, (width - ringWidth)/2, ringBgPaint);
        // The arc's box matches the circle above, and -90 starts it at the top; the sweep uses
        // integer math, so progress 33 gives 11880 / 100 = 118 degrees.
        canvas.drawArc((getWidth()-width+ringWidth)/2, (getHeight()-width+ringWidth)/2,
                (getWidth()+width-ringWidth)/2, (getHeight()+width-ringWidth)/2, -90, 360*progress/100, false, ringProgressPaint);
    }
}
