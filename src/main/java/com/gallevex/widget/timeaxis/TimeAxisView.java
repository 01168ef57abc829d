/*
 * Draws one node of a time axis: a stroked circle with line segments leading to and from it along
 * the view's longer side. The axis is vertical when the view is taller than wide and horizontal
 * otherwise. onSizeChanged fixes that orientation, sets the circle radius to half the shorter side
 * and, unless an offset was given, places the circle center at pointGravity of the axis length.
 * onDraw then uses lineStyle to draw the segment before the circle, after it, both or neither,
 * leaving a gap of one radius on each side of the center. Setters update the paints or fields and
 * post a redraw.
 */
package com.gallevex.widget.timeaxis;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.gallevex.widget.R;

public class TimeAxisView extends View {

    /**
     * Default colors and sizes; the sizes are in dp and are converted to pixels in init.
     */
    public static final int POINT_COLOR = Color.parseColor("#F6BF87");
    public static final int LINE_COLOR = Color.parseColor("#FFEDDB");
    public static final float LINE_WIDTH = 1.0f;
    public static final float POINT_STROKE_WIDTH = 1.5f;
    public static final float POINT_GRAVITY = 0.5f;
    public static final int LINE_STYLE = TimeAsixStyle.BOTH;
    public int pointColor = POINT_COLOR;
    public float pointStrokeWidth = POINT_STROKE_WIDTH;

    public int lineColor = LINE_COLOR;
    public float lineWidth;
    public float lineOffset;
    public float pointGravity = 0.5f;
    public int lineStyle = LINE_STYLE;

    public Paint pointPaint;
    public Paint linePaint;
    public float radius = 0;
    /**
     * True when the axis runs vertically; set in onSizeChanged before the first draw.
     */
    public boolean origintation = true;

    public TimeAxisView(Context context) {
        super(context);
        init(context, null);
    }

    public TimeAxisView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TimeAxisView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Converts 1dp to pixels and truncates it, so 2.625 at density 2.625 becomes 2.0; a width
        // given in XML keeps its fraction.
        lineWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, LINE_WIDTH, getResources().getDisplayMetrics());
        if (null != attrs) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.TimeAxisView);
            lineColor = ta.getColor(R.styleable.TimeAxisView_timeaxis_line_color, lineColor);
            lineWidth = ta.getDimension(R.styleable.TimeAxisView_timeaxis_line_width, lineWidth);
            // lineOffset starts at 0, which onSizeChanged treats as unset and replaces with a
            // position based on gravity.
            lineOffset = ta.getDimension(R.styleable.TimeAxisView_timeaxis_line_offset, lineOffset);
            lineStyle = ta.getInt(R.styleable.TimeAxisView_timeaxis_line_style, lineStyle);

            pointColor = ta.getColor(R.styleable.TimeAxisView_timeaxis_point_color, pointColor);
            // pointGravity is a fraction of the axis length; the default 0.5 centers the circle.
            pointGravity = ta.getFloat(R.styleable.TimeAxisView_timeaxis_point_gravity, pointGravity);

            ta.recycle();
        }

        pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointPaint.setStyle(Paint.Style.STROKE);
        // The stroke width always comes from the 1.5dp constant because no attribute is read for
        // it.
        pointStrokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, POINT_STROKE_WIDTH, getResources().getDisplayMetrics());
        pointPaint.setStrokeWidth(pointStrokeWidth);
        pointPaint.setColor(pointColor);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(lineWidth);
        linePaint.setColor(lineColor);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        //绘制线
        switch (lineStyle) {
            // START draws from the axis start to the circle's near edge at lineOffset minus
            // radius; for example, height 100, offset 50 and radius 10 draw from 0 to 40.
            case TimeAsixStyle.START:
                if (origintation) {
                    canvas.drawLine(getWidth() / 2, 0, getWidth() / 2, lineOffset - radius, linePaint);
                } else {
                    canvas.drawLine(0, getHeight() / 2, lineOffset - radius, getHeight() / 2, linePaint);
                }
                break;
            // END draws from the circle's far edge at lineOffset plus radius to the axis end; with
            // the same numbers that is 60 to 100.
            case TimeAsixStyle.END:
                if (origintation) {
                    canvas.drawLine(getWidth() / 2, lineOffset + radius, getWidth() / 2, getHeight(), linePaint);
                } else {
                    canvas.drawLine(lineOffset + radius, getHeight() / 2, getWidth(), getHeight() / 2, linePaint);
                }
                break;
            // BOTH draws both segments, leaving a gap one diameter wide around the circle.
            case TimeAsixStyle.BOTH:
                if (origintation) {
                    canvas.drawLine(getWidth() / 2, 0, getWidth() / 2, lineOffset - radius, linePaint);
                    canvas.drawLine(getWidth() / 2, lineOffset + radius, getWidth() / 2, getHeight(), linePaint);
                } else {
                    canvas.drawLine(0, getHeight() / 2, lineOffset - radius, getHeight() / 2, linePaint);
                    canvas.drawLine(lineOffset + radius, getHeight() / 2, getWidth(), getHeight() / 2, linePaint);
                }
                break;
            // NONE and any unknown value draw no line, but the circle below is still drawn.
            case TimeAsixStyle.NONE:
            default:

        }
        //绘制 点
        if (origintation) {
            // The radius is reduced by half the stroke width so the outer edge of the stroke stays
            // within radius; for example, radius 10 and stroke 3 give 8.5.
            canvas.drawCircle(getWidth() / 2, lineOffset, radius - pointStrokeWidth / 2, pointPaint);
        } else {
            canvas.drawCircle(lineOffset, getHeight() / 2, radius - pointStrokeWidth / 2, pointPaint);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A square view counts as horizontal because w < h is false.
        origintation = w < h;
        // The integer division happens before widening to float, so an odd shorter side of 21
        // gives radius 10.
        radius = (w < h ? w : h) / 2;

        // Computed only while the offset is zero, so an offset from XML or setLineOffset is kept,
        // and once computed the offset is also kept on later size changes.
        if (lineOffset == 0) {
            // getHeight and getWidth already hold the new size here; for example, height 200 and
            // gravity 0.5 put the center at 100.
            lineOffset = (origintation ? getHeight() : getWidth()) * pointGravity;
        }
    }

    public void setLineColor(int color) {
        this.lineColor = color;
        linePaint.setColor(lineColor);
        postInvalidate();
    }

    /**
     * The offset is in pixels along the axis and takes effect on the next draw without a layout
     * pass.
     */
    public void setLineOffset(int offset) {
        this.lineOffset = offset;
        postInvalidate();
    }

    public void setLineStyle(int style) {
        this.lineStyle = style;
        postInvalidate();
    }

    /**
     * The value is used directly as pixels, unlike the dp default.
     */
    public void setLineWidth(int linewidth) {
        this.lineWidth = linewidth;
        linePaint.setStrokeWidth(lineWidth);
        postInvalidate();
    }

    public void setPointColor(int pointColor) {
        this.pointColor = pointColor;
        pointPaint.setColor(pointColor);
        postInvalidate();
    }

    /**
     * Gravity is read only in onSizeChanged while the offset is zero, so this moves the circle
     * only on a later size change with no offset set.
     */
    public void setPointGravity(float pointGravity) {
        this.pointGravity = pointGravity;
        postInvalidate();
    }
}
